/*
 * Holds paging numbers for the message list, starting at page 1 with page size 10.
 */
package com.android.appshopping.message;

public class PageState {
	final MessageListAdapter adapter;
	public PageState(MessageListAdapter adapter){
		this.adapter=adapter;
		this.page = 1;
		this.pageSize=10;
	}
	public int page;
	public int pageSize;
	public int pageCount;
	public int total;

}
