/*
 * Fabric filter panel that combines five sections: use, technology and elastic as
 * BasicFilterSelectItemView rows, and texture and component as FilterSelectItem groups. Row
 * selections reach the per-section id lists through callback objects built around this view.
 * Texture and component keep their own selected ids and report through fabricCallback. clearOthers
 * resets every section except the one it names, clearAll resets all five, and getResultData
 * gathers the five lists in a fixed order.
 */
package com.android.appshopping.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.appshopping.R;

import java.util.ArrayList;

public class FabricView extends LinearLayout {

	int filterType = -1;
	BasicFilterSelectItemView useView, technologyView, elasticView;
	private FilterSelectItem componentView;
	private FilterSelectItem textureView;
	ArrayList<Integer> useIds = new ArrayList<Integer>();
	ArrayList<Integer> technologyIds = new ArrayList<Integer>();
	ArrayList<Integer> elasticIds = new ArrayList<Integer>();
	private SelectionCallback filterResultCallback;
	/**
	 * Field initializers run before the constructor body, so these callbacks already exist when
	 * the constructor registers them.
	 */
	ItemSelectionListener useCallback = new FabricUseCallback(this);
	ItemSelectionListener technologyCallback = new FabricTechnologyCallback(this);
	ItemSelectionListener elasticCallback = new FabricElasticCallback(this);
	IdSelectionCallback fabricCallback = new FabricIdCallbackAdapter(this);
	private LinearLayout useLine;
	private LinearLayout technologyLine;
	private LinearLayout componentLine;
	private LinearLayout textureLine;
	private LinearLayout elasticLine;
	
	public FabricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.product_filter_fabricview_layout, this);
		useView = (BasicFilterSelectItemView) findViewById(R.id.product_list_fabric_use);
		useView.setCallback(useCallback);
		textureView = (FilterSelectItem) findViewById(R.id.product_list_fabric_texture);
		textureView.setFabricViewSelectCallback(fabricCallback);
		// Texture gets 3 and component gets 2, and each group passes its id to
		// fabricCallback.onIdSelected. The same numbers are the texture and component cases of
		// clearOthers.
		textureView.setID(3);
		technologyView = (BasicFilterSelectItemView) findViewById(R.id.product_list_fabric_technology);
		technologyView.setCallback(technologyCallback);
		elasticView = (BasicFilterSelectItemView) findViewById(R.id.product_list_fabric_elastic);
		elasticView.setCallback(elasticCallback);
		componentView = (FilterSelectItem) findViewById(R.id.product_list_fabric_component);
		componentView.setFabricViewSelectCallback(fabricCallback);
		useLine = (LinearLayout) findViewById(R.id.product_list_fabric_use_line);
		technologyLine = (LinearLayout) findViewById(R.id.product_list_fabric_technology_line);
		componentLine = (LinearLayout) findViewById(R.id.product_list_fabric_component_line);
		textureLine = (LinearLayout) findViewById(R.id.product_list_fabric_texture_line);
		elasticLine = (LinearLayout) findViewById(R.id.product_list_fabric_elastic_line);
		componentView.setID(2);
	}
	/**
	 * Sends -1 to every section so the rows collapse and their grids clear. Texture and component
	 * clear their own lists on -1, which is why only the three local lists are cleared here.
	 */
	public void clearAll() {
		useView.onCategoryChanged(-1);
		textureView.onCategoryChanged(-1);
		technologyView.onCategoryChanged(-1);
		componentView.onCategoryChanged(-1);
		elasticView.onCategoryChanged(-1);
		
		useIds.clear();
		technologyIds.clear();
		elasticIds.clear();
	}
	/**
	 * Section codes are 0 use, 1 technology, 2 component, 3 texture and 4 elastic. Each case
	 * leaves the named section's view and list alone, and any other value does nothing.
	 */
	public void clearOthers(int clearId) {
		switch(clearId){
		case 0:
			textureView.onCategoryChanged(-1);
			technologyView.onCategoryChanged(-1);
			componentView.onCategoryChanged(-1);
			elasticView.onCategoryChanged(-1);
			technologyIds.clear();
			elasticIds.clear();
			break;
		case 1:
			useView.onCategoryChanged(-1);
			textureView.onCategoryChanged(-1);
			componentView.onCategoryChanged(-1);
			elasticView.onCategoryChanged(-1);
			useIds.clear();
			elasticIds.clear();
			break;
		case 2:
			useView.onCategoryChanged(-1);
			textureView.onCategoryChanged(-1);
			technologyView.onCategoryChanged(-1);
			elasticView.onCategoryChanged(-1);
			useIds.clear();
			technologyIds.clear();
			elasticIds.clear();
			break;
		case 3:
			useView.onCategoryChanged(-1);
			technologyView.onCategoryChanged(-1);
			componentView.onCategoryChanged(-1);
			elasticView.onCategoryChanged(-1);
			useIds.clear();
			technologyIds.clear();
			elasticIds.clear();
			break;
		case 4:
			useView.onCategoryChanged(-1);
			textureView.onCategoryChanged(-1);
			technologyView.onCategoryChanged(-1);
			componentView.onCategoryChanged(-1);
			useIds.clear();
			technologyIds.clear();
			break;
		}
	}
	public void setData(FilterItem useData, FilterItem textureData,FilterItem technologyData, FilterItem componentData, FilterItem elasticData) {
		useView.setData(useData);
		textureView.setData(textureData);
		technologyView.setData(technologyData);
		componentView.setData(componentData);
		elasticView.setData(elasticData);
		// A null section gets its divider set INVISIBLE, which keeps its space; the section view
		// hides itself through its own setData.
		if(useData == null)
			useLine.setVisibility(View.INVISIBLE);
		if(textureData == null)
			textureLine.setVisibility(View.INVISIBLE);
		if(technologyData == null)
			technologyLine.setVisibility(View.INVISIBLE);
		if(componentData == null)
			componentLine.setVisibility(View.INVISIBLE);
		if(elasticData == null)
			elasticLine.setVisibility(View.INVISIBLE);
	}

	/**
	 * Order is use, texture, technology, component, elastic. These are the live lists, so later
	 * selections show through.
	 */
	public ArrayList<ArrayList<Integer>> getResultData() {
		ArrayList<ArrayList<Integer>> result = new ArrayList<ArrayList<Integer>>();
		result.add(useIds);
		
		result.add(textureView.getResultData());
		result.add(technologyIds);
		result.add(componentView.getResultData());
		result.add(elasticIds);
		return result;
	}
	
	public void setFilterSelectResultCallback(SelectionCallback callback){
		filterResultCallback = callback;
		// Setting the callback also makes the elastic row visible.
		elasticView.setVisibility(View.VISIBLE);
		textureView.setFilterSelectResultCallback(filterResultCallback);
		componentView.setFilterSelectResultCallback(filterResultCallback);
	}


	/**
	 * The type is stored here and forwarded to all five sections.
	 */
	public void setFilterType(int filterType) {
		this.filterType = filterType;
		useView.setFilterType(filterType);
		textureView.setFilterType(filterType);
		technologyView.setFilterType(filterType);
		componentView.setFilterType(filterType);
		elasticView.setFilterType(filterType);
	}
}
