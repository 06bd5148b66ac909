/*
 * Runs the activity's submitPhoneChange off the UI thread. It sends countdownHandler message 0
 * before and 1 after, shows a success toast only when the activity's result equals "true", and
 * closes the activity whatever the outcome.
 */
package com.android.appshopping.account;

import android.os.AsyncTask;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

class BindPhoneTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(Void... params) {
		activity.submitPhoneChange();
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.countdownHandler.sendEmptyMessage(1);
		if(activity.result.equals("true")){
			AppUtils.showToastResId(activity, R.string.my_account_bind_xinxi_success);
		}else{
			AppUtils.showToastResId(activity, R.string.my_account_bind_xinxi_fail);
		}
		activity.finish();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.countdownHandler.sendEmptyMessage(0);
	}
	final ChangeBindPhoneNumberActivity activity;
	BindPhoneTask(ChangeBindPhoneNumberActivity activity) {
		this.activity = activity;
	}
}
