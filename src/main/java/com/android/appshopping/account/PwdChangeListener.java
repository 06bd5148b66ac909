package com.android.appshopping.account;

public interface PwdChangeListener {

	void onLoginStart();

	void onLoginResult(String result);
}
