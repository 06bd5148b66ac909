/*
 * Three-column grid of filter options backed by a BasicGridAdapter. A click toggles that
 * position's selection in the adapter and refreshes the grid, and clear signals go to
 * adapter.clearSelection. Spacing is 5 times AppUtils.getLcdMetrics, and the transparent selector
 * removes the default press highlight.
 */
package com.android.appshopping.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.appshopping.util.AppUtils;

import java.util.ArrayList;

public class BasicGridView extends GridView implements AdapterView.OnItemClickListener, FilterTypeListener{

	private BasicGridAdapter adapter;
	private ArrayList<FilterItem> items;
	public BasicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(3);
		int spacing = (int) (AppUtils.getLcdMetrics(context) * 5);
		setVerticalSpacing(spacing );
		setHorizontalSpacing(spacing );
		setSelector(new ColorDrawable(0));
		adapter = new BasicGridAdapter(context);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	@Override
	public void onCategoryChanged(int id) {
		if (adapter != null) {
			adapter.clearSelection(id);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (adapter != null) {
			adapter.toggleSelection(pos);
			adapter.notifyDataSetChanged();
		}
	}
	// Measures to full content height so every item shows inside a scrolling parent
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the MeasureSpec size bits, and
		// AT_MOST lets the grid take as much height as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	public void setCallback(ItemSelectionListener callback) {
		// The listener is registered on the adapter, not on this view, so selection events come
		// from the adapter.
		adapter.setSelectionListener(callback);
	}

	public void setData(ArrayList<FilterItem> data) {
		this.items = data;
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void setFilterType(int filterType) {
		adapter.setSelectType(filterType);
	}
	
}
