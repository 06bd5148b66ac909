package com.android.appshopping.message;

public interface MessageCountListener {
	public void onCountLoaded(int t ,int c);
}
