/*
 * Collapsible filter row made of a clickable header, which shows a name and an indicator icon, and
 * a BasicGridView of child options shown or hidden beneath it. Header clicks go to a
 * BasicItemClickListener that holds this view. toggleExpand and setExpand always change the icon
 * and the grid visibility together. Selection callbacks, the filter type and clear signals pass
 * straight through to the grid.
 */
package com.android.appshopping.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.appshopping.R;

public class BasicFilterSelectItemView extends LinearLayout implements FilterTypeListener {

	private BasicGridView gridView;
	private ItemSelectionListener callback;
	private SelectionCallback filterResultCallback;
	private RelativeLayout staticView;
	private TextView nameView;
	private ImageView indicatorView;
	private boolean expanded = false;
	
	public BasicFilterSelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.product_filter_basic_select_item, this);
		nameView = (TextView) findViewById(R.id.product_filter_basic_select_item_name);
		indicatorView = (ImageView) findViewById(R.id.product_filter_basic_select_item_indicate_img);
		staticView = (RelativeLayout) findViewById(R.id.product_filter_basic_select_item_static_view);
		staticView.setOnClickListener(new BasicItemClickListener(this));
		
		gridView = (BasicGridView) findViewById(R.id.product_filter_basic_select_item_gridvew);
	}
	public void toggleExpand() {
		expanded = !expanded;
		if ( expanded) {
			indicatorView.setImageResource(R.drawable.product_filter_indicat_icon_exp);
			gridView.setVisibility(View.VISIBLE);
		} else {
			indicatorView.setImageResource(R.drawable.product_filter_indicat_icon_close);
			gridView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onCategoryChanged(int id) {
		// -1 collapses the row as well as clearing the grid; any other id is only forwarded to the
		// grid.
		if (id == -1) setExpand(false);
		if (gridView != null) {
			gridView.onCategoryChanged(id);
		}
	}
	public void setCallback(ItemSelectionListener callback) {
		this.callback = callback;
		if (gridView != null) {
			// The listener is handed to the grid, so option clicks reach the parent listener
			// directly rather than passing through this row.
			gridView.setCallback(callback);
		}
	}
	public void setData(FilterItem data) {
		// Null data or an id of -1 hides the whole row. Grid data is replaced only when children
		// exist, so an item without children leaves any earlier grid contents in place.
		if(data != null && data.getId() != -1) {
			setVisibility(VISIBLE);
			nameView.setText(data.getLabel());
			if (gridView != null && data.hasChildren()) {
				gridView.setData(data.getChildren());
			}
		} else {
			setVisibility(GONE);
		}
	}
	public void setExpand(boolean b) {
		this.expanded = b;
		if (expanded) {
			indicatorView.setImageResource(R.drawable.product_filter_indicat_icon_exp);
			gridView.setVisibility(View.VISIBLE);
		} else {
			indicatorView.setImageResource(R.drawable.product_filter_indicat_icon_close);
			gridView.setVisibility(View.GONE);
		}
	}
	
	public void setFilterSelectResultCallback(SelectionCallback callback){
		filterResultCallback = callback;
	}
	@Override
	public void setFilterType(int filterType) {
		gridView.setFilterType(filterType);
	}
	public void setName(String name) {
		nameView.setText(name);		
	}

}
