package com.android.appshopping.b;

public class PageState {
	public int page = 1;
	public int pageSize = 10;
	public int offset = 0;
	public int count = 0;
	
	public void reset() {
		page = 1;
		pageSize = 10;
		offset = 0;
		count = 0;
	}
}
