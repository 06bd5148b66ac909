package com.android.appshopping.message;

public interface DeleteCallback {

	public void onDeleteFinished(boolean status);

}
