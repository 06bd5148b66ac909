/*
 * Expandable filter group made of a header, with a name and an indicator icon, and a container
 * holding one BasicFilterSelectItemView for each child of a FilterItem, separated by dividers. The
 * group is the ItemSelectionListener for its rows. It keeps selectedIds, applies selection rules
 * that depend on filterType and broadcasts onCategoryChanged back to the rows. setData rebuilds
 * the rows from scratch. setShowTitle chooses between a collapsible header and a container that is
 * always shown, and it also decides where the dividers go.
 */
package com.android.appshopping.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

import java.util.ArrayList;

public class FilterSelectItem extends LinearLayout implements FilterTypeListener, ItemSelectionListener {

	/**
	 * Typed as FilterTypeListener so clear signals and the filter type can be broadcast without
	 * knowing the row type.
	 */
	private ArrayList<FilterTypeListener> itemViews;
	private FilterItem                  	  data;
	private SelectionCallback filterResultCallback;
	private IdSelectionCallback fabricCallback;
	private RelativeLayout staticView;
	private LinearLayout   containerView;
	private TextView nameView;
	private ImageView indicatorView;
	private boolean expanded = false;
	private boolean bShowTitle = true;
	private ArrayList<Integer>                  selectedIds = new ArrayList<Integer>();
	private Context context;
	private AttributeSet attrs;
	/**
	 * Sent to fabricCallback when an item is picked in types 1, 2 and 4; stays -1 until setID is
	 * called.
	 */
	private int id = -1;
	private int filterType = -1;
 	
	public FilterSelectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.product_filter_select_item, this);
		containerView = (LinearLayout) findViewById(R.id.product_filter_select_item_parent_view);
		nameView = (TextView) findViewById(R.id.product_filter_select_item_name);
		indicatorView = (ImageView) findViewById(R.id.product_filter_select_item_indicate_img);
		staticView = (RelativeLayout) findViewById(R.id.product_filter_select_item_static_view);
		staticView.setOnClickListener(new ItemClickListener(this));
		this.context = context;
		this.attrs   = attrs;
		itemViews = new ArrayList<FilterTypeListener>();
	}
	
	/**
	 * bShowTitle is read while building, so call setShowTitle before setData. Example with two
	 * children: with a title the order is line, item, line, item; without one it is item, line,
	 * item, line.
	 */
	private void buildItems(){
		nameView.setText(data.getLabel());
		for(int i = 0 ; i < data.getChildren().size();i++){
			// With a title the divider goes above each item, otherwise below it
			if (bShowTitle){
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
					    (int) (1 * AppUtils.getLcdMetrics(context)));
				
				lineParams.leftMargin = (int) (18 * AppUtils.getLcdMetrics(context));
				LinearLayout line = new LinearLayout(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.product_filter_div_color));
				containerView.addView(line, lineParams);
			}
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			itemParams.setMargins((int) (AppUtils.getLcdMetrics(context) * 20), (int) (AppUtils.getLcdMetrics(context) * 10),
					0, (int) (AppUtils.getLcdMetrics(context) * 10));
			
			BasicFilterSelectItemView itemView = new BasicFilterSelectItemView(context, attrs);
			itemView.setData(data.getChildren().get(i));
			itemView.setCallback(this);
			if(!itemViews.contains(itemView))
				itemViews.add(itemView);
			containerView.addView(itemView, itemParams);
			if (!bShowTitle){
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
					    (int) (1 * AppUtils.getLcdMetrics(context)));
				
				lineParams.leftMargin = (int) (18 * AppUtils.getLcdMetrics(context));
				LinearLayout line = new LinearLayout(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.product_filter_div_color));
				containerView.addView(line, lineParams);
			}
			
			
		}
	}
	
	public void toggleExpand() {
		expanded = !expanded;
		if ( expanded) {
			indicatorView.setImageResource(R.drawable.product_filter_indicat_icon_exp);
			containerView.setVisibility(View.VISIBLE);
		} else {
			indicatorView.setImageResource(R.drawable.product_filter_indicat_icon_close);
			containerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemSelected(int id) {
		Log.i("FilterSelectItem", "add id =" + id);
		Log.i("FilterSelectItem", "type = " + filterType);
		// Types 0, 1, 2 and 4 are single-choice: the new id replaces the list and is broadcast.
		// Types 1, 2 and 4 first report this group's id to fabricCallback. Any other type appends.
		if (filterType == 0)
		{
			selectedIds.clear();
			selectedIds.add(id);
			onCategoryChanged(id);
		} else if(filterType == 4 || filterType == 1||filterType == 2){
			if (fabricCallback != null)
				fabricCallback.onIdSelected(this.id);
			selectedIds.clear();
			selectedIds.add(id);
			onCategoryChanged(id);
		}else {
			selectedIds.add(id);
		}
	}

	@Override
	public void onItemDeselected(int id) {
		// Integer.valueOf selects remove(Object), so the id is not treated as an index.
		if (selectedIds.contains(id)) {
			selectedIds.remove(Integer.valueOf(id));
			onCategoryChanged(id);
		}
		
	}

	@Override
	public void onCategoryChanged(int id) {
		Log.i("FilterSelectItem", "clean clearId = "+id);
		for (FilterTypeListener itemView : itemViews) {
			itemView.onCategoryChanged(id);
		}
		// Only -1 empties the list; any other id is just passed down to the rows.
		if (id == -1 ) selectedIds.clear();
	}

	public ArrayList<Integer> getResultData() {
		return this.selectedIds;
	}
	public void setData(FilterItem data) {
		// Null data or an id of -1 only hides the group; the previous data, rows and selection
		// stay as they were.
		if(data != null && data.getId() != -1) {
			setVisibility(VISIBLE);
			this.data =data;
			containerView.removeAllViews();
			itemViews.clear();
			selectedIds.clear();
			buildItems();
		} else {
			setVisibility(GONE);
		}
	}
	public void setFabricViewSelectCallback(IdSelectionCallback callback){
		fabricCallback = callback;
		
	}
	public void setFilterSelectResultCallback(SelectionCallback callback){
		filterResultCallback = callback;
	}

	@Override
	public void setFilterType(int filterType) {
		// The stored type governs onItemSelected, but only rows built before this call receive it,
		// so call it after setData.
		this.filterType = filterType;
		Log.i("FilterSelectItem", "setFilterType = "+filterType);
		Log.i("FilterSelectItem", "setFilterType totalViews.size = "+itemViews.size());
		for (FilterTypeListener itemView : itemViews) {
			itemView.setFilterType(filterType);
		}
	}
	
	public void setID(int id){
		this.id = id;
	}
	/**
	 * With a title, the container starts hidden until a header click toggles it. Without one, the
	 * header is gone and the container is always shown. The expanded flag is not reset here.
	 */
	public void setShowTitle(boolean bShow){
		bShowTitle = bShow;
		if (bShow){
			staticView.setVisibility(View.VISIBLE);
			containerView.setVisibility(View.GONE);
		}else{
		    staticView.setVisibility(View.GONE);
			containerView.setVisibility(View.VISIBLE);
		}
	}
}
