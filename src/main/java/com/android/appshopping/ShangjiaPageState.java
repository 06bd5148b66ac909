/*
 * Mutable paging counters shared by the adapter, load task and scroll listener; paging starts at
 * page 1 with 10 rows per page.
 */
package com.android.appshopping;

public class ShangjiaPageState {
	public int pageSize;
	public int pageCount;
	public int pageIndex;
	public int total;
	final ShangjiaAdapter adapter;

	public ShangjiaPageState(ShangjiaAdapter adapter){
		this.adapter = adapter;
		pageIndex = 1;
		pageSize = 10;
	}
}
