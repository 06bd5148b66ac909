/*
 * Callbacks from ChangePwdTask; onChangeStart runs off the UI thread.
 */
package com.android.appshopping.account;

public interface PwdChangeListener {

	void onChangeStart();

	void onChangeResult(String result);
}
