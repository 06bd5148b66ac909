/*
 * Single-method callback that receives one selected item's id.
 */
package com.android.appshopping.filter;

/**
 * 单个item选中,取消选择
 */
public interface IdSelectionCallback {

	public void onIdSelected(int id);
}
