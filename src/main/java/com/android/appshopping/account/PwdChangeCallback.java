/*
 * Handles a ChangePwdTask result for ChangePWD. On "true" it saves the trimmed confirmation input
 * as the login password and shows a success toast; otherwise it shows a failure toast. Either way
 * the screen closes.
 */
package com.android.appshopping.account;

import android.util.Log;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

class PwdChangeCallback implements PwdChangeListener {
	@Override
	public void onChangeStart() {
		Log.d("DEVTAG", "loginStart");
	}

	@Override
	public void onChangeResult(String result) {
		Log.d("DEVTAG", "loginEndCallback status = " + result);
		// Comparing from the literal also covers the null state that a failed request leaves.
		if("true".equals(result)){
			AppUtils.saveLoginPassword(pwdActivity.context,
					String.valueOf(pwdActivity.confirmNewPwdInput.getText())
							.trim());
			AppUtils.showToastResId(pwdActivity,
					R.string.change_pwd_new_success);
			pwdActivity.finish();
		}else{
			AppUtils.showToastResId(pwdActivity,
					R.string.change_pwd_new_fail);
			pwdActivity.finish();
		}
	}

	final ChangePWD pwdActivity;

	PwdChangeCallback(ChangePWD activity) {
		pwdActivity = activity;
	}
}
