/*
 * Holds paging counters; reset puts them back to page 1, size 10 and zero counts.
 */
package com.android.appshopping.b;

public class PageState {
	public int page = 1;
	public int pageSize = 10;
	public int pageCount = 0;
	public int count = 0;
	
	public void reset() {
		page = 1;
		pageSize = 10;
		pageCount = 0;
		count = 0;
	}
}
