/*
 * Turns messages from SaveProfileTask and ContactInfoListener into UI changes on ChangeGerenXinxi,
 * on the thread whose looper the handler was created on. Codes 0 and 100 show progress and 1 hides
 * it. Code 101 hides progress and copies the loaded contact into the form; other codes are
 * ignored.
 */
package com.android.appshopping.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.appshopping.R;

class UserInfoHandler extends Handler{
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.showProgress();
			break;
		case 1:
			activity.hideProgress();
			break;
		case 100:
			activity.showProgress();
			break;
		case 101:
			activity.hideProgress();
			// Each null field is skipped, so the view keeps whatever text it already had.
			if (activity.contact.Mobile != null) {
				activity.phoneText.setText(activity.contact.Mobile);
			}
			if (activity.contact.Tel != null) {
				activity.telInput.setText(activity.contact.Tel);
			}
			if (activity.contact.IM_qq != null) {
				activity.qqInput.setText(activity.contact.IM_qq);
			}
			if (activity.contact.IM_wx != null) {
				activity.wxInput.setText(activity.contact.IM_wx);
			}
			if (activity.contact.IM_ww != null) {
				activity.wwInput.setText(activity.contact.IM_ww);
			}
			if (activity.contact.Skype != null) {
				activity.skypeInput.setText(activity.contact.Skype);
			}
			if (activity.contact.CName != null) {
				activity.nameInput.setText(activity.contact.CName);
			}
			Log.d("ChangeGerenXinxi", "mCHUserContactInfo.Sex = "
					+ activity.contact.Sex);
			// Only 0 shows the woman label; any other value, such as 1, shows man, which is the
			// reverse of the dialog's index order in SexDialogListener.
			if (activity.contact.Sex ==0) {
				activity.sexText
						.setText(R.string.my_account_bind_xinxi_sex_woman);
			} else {
				activity.sexText
						.setText(R.string.my_account_bind_xinxi_sex_man);
			}
			if (activity.contact.IM_msn != null) {
				activity.msnInput.setText(activity.contact.IM_msn);
			}
			if (activity.contact.Email != null) {
				activity.emailInput.setText(activity.contact.Email);
			}
			break;
		}
	}

	final ChangeGerenXinxi activity;

	UserInfoHandler(ChangeGerenXinxi activity) {
		this.activity = activity;
	}
}
