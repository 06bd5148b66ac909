/*
 * Filter panel that builds one BasicFilterSelectItemView for each child of a FilterItem, stacks
 * them with divider lines and collects the ids selected across them. Each row reports selections
 * back here as its ItemSelectionListener. This view keeps selectedIds and broadcasts
 * onCategoryChanged to every row so the rows clear their grid selections. setData rebuilds the
 * rows from scratch and drops any earlier selection. Reset broadcasts -1, and commit passes the
 * list to the callback if one is set.
 */
package com.android.appshopping.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

import java.util.ArrayList;

public class AttributeTwoLevelFilterView extends RelativeLayout implements View.OnClickListener, FilterTypeListener, ItemSelectionListener{

	/**
	 * Static, so one value is shared by every instance: setFilterType on any panel changes the
	 * mode that getSelectType and onItemSelected see for all of them.
	 */
	private static int 								selectType = -1;
	private ArrayList<BasicFilterSelectItemView> itemViews;
	private FilterItem                  		data;
	private LinearLayout					    itemContainer;
	private ArrayList<Integer>                  selectedIds = new ArrayList<Integer>();
	private Context context;
	private AttributeSet attrs;
	private Button                      resetButton;
	private Button						commitButton;
	private FilterResultCallback		callback;
	
	public AttributeTwoLevelFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.product_attribute_two_level_filter_layout,this);
		itemContainer = (LinearLayout) findViewById(R.id.attribute_two_level_select_view);
		resetButton = (Button) findViewById(R.id.attribute_two_level_filter_btn_reset);
		resetButton.setOnClickListener(this);
		commitButton = (Button) findViewById(R.id.attribute_two_level_filter_btn_commit);
		commitButton.setOnClickListener(this);
		this.context = context;
		this.attrs   = attrs;
		itemViews = new ArrayList<BasicFilterSelectItemView>();
	}
	/**
	 * Requires data and its children to be set. Margins scale with AppUtils.getLcdMetrics; for
	 * example, a factor of 2 gives a 40px left margin and 20px top and bottom margins, with a 2px
	 * divider indented 36px.
	 */
	private void buildItems(){
		for (int i = 0; i < data.getChildren().size(); i++) {
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			itemParams.setMargins(
					(int) (AppUtils.getLcdMetrics(context) * 20), 
				    (int) (AppUtils.getLcdMetrics(context) * 10),
					0, 
					(int) (AppUtils.getLcdMetrics(context) * 10));
			
			BasicFilterSelectItemView itemView = new BasicFilterSelectItemView(context, attrs);
			itemView.setData(data.getChildren().get(i));
			itemView.setCallback(this);
			if(!itemViews.contains(itemView))
				itemViews.add(itemView);
			itemContainer.addView(itemView, itemParams);
			// Divider line below each item
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					(int) (1 * AppUtils.getLcdMetrics(context)));
			lineParams.leftMargin = (int) (18 * AppUtils.getLcdMetrics(context));
			LinearLayout line = new LinearLayout(context);
			line.setBackgroundColor(context.getResources().getColor(R.color.product_filter_div_color));
			itemContainer.addView(line, lineParams);
		}
		
	}
	public static int getSelectType(){
		return selectType;
	}
	@Override
	public void onItemSelected(int id) {
		Log.i("AttributeTwoLevelFilterView", "add id =" + id);
		// Mode 6 is single-choice: the list is replaced by the new id, and that id is broadcast so
		// the other rows can react. Any other mode appends without checking for duplicates.
		if (selectType == 6 )
		{
			selectedIds.clear();
			selectedIds.add(id);
			onCategoryChanged(id);
		} else {
			selectedIds.add(id);
		}
	}
	@Override
	public void onItemDeselected(int id) {
		if (selectedIds.contains(id)) {
			// Integer.valueOf selects remove(Object). Without it, remove(int) would treat the id
			// as an index, so an id of 5 would remove the sixth element.
			selectedIds.remove(Integer.valueOf(id));
			onCategoryChanged(id);
		}
	}
	@Override
	public void onCategoryChanged(int id) {
		Log.i("AttributeTwoLevelFilterView", "clean clearId = "+id);
		for (FilterTypeListener itemView : itemViews) {
			itemView.onCategoryChanged(id);
		}
		// Only -1 empties the whole list; any other id is just forwarded to the rows.
		if (id == -1 ) selectedIds.clear();
		
	}

	/**
	 * Returns the live list rather than a copy, so later selections change what the caller holds.
	 */
	public ArrayList<Integer> getResultData() {
		return this.selectedIds;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.attribute_two_level_filter_btn_reset:
    		onCategoryChanged(-1);
    		break;
    	case R.id.attribute_two_level_filter_btn_commit:
    		if(callback!=null)callback.onResult(selectedIds);
    		break;
    	}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	public void setAttributeSelectCallback(FilterResultCallback callback){
		this.callback = callback;
	}

	public void setData(FilterItem data) {
		this.data = data;
		itemContainer.removeAllViews();
		itemViews.clear();
		selectedIds.clear();
		buildItems();
	}
	@Override
	public void setFilterType(int filterType) {
		// Only rows that already exist receive the type, because buildItems does not apply it to
		// new rows; call this after setData.
		this.selectType = filterType;
		for (BasicFilterSelectItemView itemView : itemViews) {
			itemView.setFilterType(filterType);
		}
	}

}
