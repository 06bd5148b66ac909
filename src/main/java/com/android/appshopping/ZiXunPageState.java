/*
 * Mutable paging counters shared by the news adapter, load task and scroll listener; paging starts
 * at page 1 with 10 rows per page.
 */
package com.android.appshopping;

public class ZiXunPageState {
	public int pageSize;
	public int pageCount;
	public int total;
	public int pageIndex;
	final ZiXunAdapter adapter;

	public ZiXunPageState(ZiXunAdapter adapter) {
		this.adapter = adapter;
		this.pageIndex = 1;
		this.pageSize = 10;
	}
}
