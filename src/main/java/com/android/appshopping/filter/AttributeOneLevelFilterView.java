/*
 * Filter panel that wraps a single BasicGridView of options together with reset and commit
 * buttons. The layout is inflated in onFinishInflate, so the grid exists only after inflation, and
 * setData and setFilterType forward to it only after that point. Commit hands selectedIds to the
 * registered FilterResultCallback. Reset clears that list and sends -1 to the grid to clear its
 * selection.
 */
package com.android.appshopping.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.appshopping.R;

import java.util.ArrayList;

public class AttributeOneLevelFilterView extends RelativeLayout implements View.OnClickListener {
	
	int 								selectType = -1;
	BasicGridView 			 			gridView;
	/**
	 * Grid selections are routed through this callback object, which is given a reference to this
	 * view.
	 */
	ItemSelectionListener               gridCallback = new AttributeOneLevelCallback(this);
	ArrayList<Integer>                  selectedIds = new ArrayList<Integer>();
	private Button                      resetButton;
	private Button						commitButton;
	private FilterResultCallback		selectCallback;
	
	public AttributeOneLevelFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void resetSelection() {
		selectedIds.clear();
		gridView.onCategoryChanged(-1);
	}

	public int getSelectType(){
		return selectType;
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.attribute_one_level_filter_btn_reset:
    		resetSelection();
    		break;
    	case R.id.attribute_one_level_filter_btn_commit:
    		// setAttributeSelectCallback must have been called before commit is clicked, because
    		// selectCallback is used here without a check.
    		selectCallback.onResult(selectedIds);
    		break;
    	}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.product_attribute_one_level_filter_layout, this);
		gridView = (BasicGridView) findViewById(R.id.attribute_one_level_select_view);
		gridView.setCallback(gridCallback);
		resetButton = (Button) findViewById(R.id.attribute_one_level_filter_btn_reset);
		resetButton.setOnClickListener(this);
		commitButton = (Button) findViewById(R.id.attribute_one_level_filter_btn_commit);
		commitButton.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every touch, so touches on the panel are consumed and never reach the
		// views beneath it.
		return true;
	}
	
	public void setAttributeSelectCallback(FilterResultCallback callback){
		selectCallback = callback;
	}

	public void setData(ArrayList<FilterItem> data) {
		gridView.setData(data);
	}
	public void setFilterType(int filterType) {
        this.selectType = filterType;
		gridView.setFilterType(filterType);
	}
}
