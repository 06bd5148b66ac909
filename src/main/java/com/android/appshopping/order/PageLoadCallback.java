package com.android.appshopping.order;

public interface PageLoadCallback {
	void onStart();
    void onLoaded(int pageNo,boolean status, boolean hasmore);
}
