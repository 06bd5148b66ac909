/*
 * Sets the profile's sex label from a dialog choice: index 0 picks the man string, index 1 the
 * woman string, and any other index leaves the label as it is.
 */
package com.android.appshopping.account;

import android.content.DialogInterface;

import com.android.appshopping.R;

class SexDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.sexText.setText(R.string.my_account_bind_xinxi_sex_man);
			break;
		case 1:
			activity.sexText.setText(R.string.my_account_bind_xinxi_sex_woman);
			break;
		}
	}
	final ChangeGerenXinxi activity;
	SexDialogListener(ChangeGerenXinxi activity) {
		this.activity = activity;
	}
}
