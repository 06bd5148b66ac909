/*
 * Paging state shared by an adapter and its list task, starting at page 1 with 10 rows per page.
 */
package com.android.appshopping.purchaseinfo;

public class PagingInfo {

	public int page;

	public int pageCount;

	public int total;

	public int pageSize;
	
	final PurchaseListAdapter adapter;

	public PagingInfo(PurchaseListAdapter adapter) {
		this.adapter = adapter;
		this.page = 1;
		this.pageSize = 10;
	}
}
