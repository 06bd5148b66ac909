/*
 * Filter panel that inflates its own layout, then uses two buttons to switch between a fabric tab
 * (FabricView) and an accessories tab (FilterSelectItem), plus reset and commit buttons.
 * fabricMode decides which tab is visible, and refreshTabs redraws both buttons from it. Commit
 * merges fabricView's result lists and the accessories list into one nested list and passes it,
 * with fabricMode, to the SelectionCallback. The filter type lives in a static field shared by
 * every instance, and setFilterType forwards it to both child views.
 */
package com.android.appshopping.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

import java.util.ArrayList;

public class ProductFilterView extends LinearLayout implements
		View.OnClickListener {
	private FabricView fabricView;
	private FilterSelectItem accessoriesView;

	private Button fabricButton;
	private Button accessoryButton;
	private Button resetButton;
	private Button commitButton;
	private Context context;

	/**
	 * True shows the fabric tab; only toggleMode and the reset click write it.
	 */
	private boolean fabricMode = true;

	private SelectionCallback resultCallback;

	public static int filterType = 0;

	public ProductFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ProductFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	private void toggleMode() {
		fabricMode = !fabricMode;
		refreshTabs();
		// When filterType is 3, switching tabs keeps current selections; other types clear both
		// child views.
		if (ProductFilterView.filterType != 3) {
			reset();
		}
	}

	private void refreshTabs() {
		// Padding is 10 scaled by AppUtils.getLcdMetrics. It is reapplied after each background
		// change because setting a background drawable can reset a view's padding.
		int padding = (int) (10 * AppUtils.getLcdMetrics(context));
		if (fabricMode) {
			fabricButton.setBackgroundResource(R.drawable.button_blue_shape);
			fabricButton.setTextColor(Color.WHITE);
			fabricButton.setPadding(padding, padding, padding, padding);
			accessoryButton.setBackgroundResource(R.drawable.btn_normal);
			accessoryButton.setTextColor(Color.BLACK);
			accessoryButton.setPadding(padding, padding, padding, padding);
			fabricView.setVisibility(View.VISIBLE);
			accessoriesView.setVisibility(View.GONE);
		} else {
			accessoryButton.setBackgroundResource(R.drawable.button_blue_shape);
			accessoryButton.setTextColor(Color.WHITE);
			accessoryButton.setPadding(padding, padding, padding, padding);
			fabricButton.setBackgroundResource(R.drawable.btn_normal);
			fabricButton.setTextColor(Color.BLACK);
			fabricButton.setPadding(padding, padding, padding, padding);
			fabricView.setVisibility(View.GONE);
			accessoriesView.setVisibility(View.VISIBLE);
		}
	}

	public void reset() {
		Log.i("ProductFilterView", "reset");
		// 具备初步的重置功能
		try {
			accessoriesView.onCategoryChanged(-1);
			fabricView.clearAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setFabricData(FilterItem use, FilterItem texture,
			FilterItem technology, FilterItem component, FilterItem elastic) {
		// Has no effect until onFinishInflate has looked up fabricView.
		if (fabricView != null) {
			fabricView.setData(use, texture, technology, component, elastic);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshTabs();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_filter_btn_accessory: {
			if (fabricMode) {
				toggleMode();
			}
			break;
		}
		case R.id.product_filter_btn_fabric: {
			if (!fabricMode) {
				toggleMode();
			}
			break;
		}
		case R.id.product_filter_btn_commit: {
			if (resultCallback != null) {
				ArrayList<ArrayList<Integer>> data = new ArrayList<ArrayList<Integer>>();
				// In data, the accessories list always comes after all of fabricView's lists.
				data.addAll(fabricView.getResultData());
				data.add(accessoriesView.getResultData());
				resultCallback.onSelectionChanged(data, fabricMode);
			}
			break;
		}
		case R.id.product_filter_btn_reset: {
			reset();
			// Reset also returns to the fabric tab and, unlike toggleMode, clears selections
			// whatever the filterType.
			fabricMode = true;
			refreshTabs();
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(
				R.layout.product_filter_layout, this);
		fabricView = (FabricView) findViewById(R.id.product_filter_fabricview);
		accessoriesView = (FilterSelectItem) findViewById(R.id.product_filter_accessories);
		// Both children start with null data right after inflation, before any setFabricData or
		// setAccessoriesData call.
		fabricView.setData(null, null, null, null, null);
		accessoriesView.setShowTitle(false);
		accessoriesView.setData(null);
		fabricButton = (Button) findViewById(R.id.product_filter_btn_fabric);
		fabricButton.setOnClickListener(this);
		accessoryButton = (Button) findViewById(R.id.product_filter_btn_accessory);
		accessoryButton.setOnClickListener(this);
		resetButton = (Button) findViewById(R.id.product_filter_btn_reset);
		resetButton.setOnClickListener(this);
		commitButton = (Button) findViewById(R.id.product_filter_btn_commit);
		commitButton.setOnClickListener(this);

		refreshTabs();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch, so touches on the panel are not passed to its parent or to views
		// beneath it.
		return true;
	}

	public void setAccessoriesData(FilterItem item) {
		if (accessoriesView != null) {
			accessoriesView.setData(item);
		}
	}

	public void setFilterSelectResultCallback(SelectionCallback callback) {
		this.resultCallback = callback;
		// Must run after inflation, because both child views are used without a null check.
		fabricView.setFilterSelectResultCallback(resultCallback);
		accessoriesView.setFilterSelectResultCallback(resultCallback);
	}

	public void setFilterType(int type) {
		// Updates the static copy that toggleMode reads, then passes the same type to both
		// children.
		ProductFilterView.filterType = type;
		fabricView.setFilterType(type);
		accessoriesView.setFilterType(type);
	}

}
