package com.android.appshopping;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.appshopping.util.AppUtils;

/**
 * Handles the agreement dialog's accept button.
 */
class AgreementAcceptListener implements DialogInterface.OnClickListener
{
	final AgreementActivity activity;

	AgreementAcceptListener(AgreementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The acceptance is saved before the network check, so it is kept even when the user is
		// sent to settings.
		AppUtils.saveAgreementIntent(activity.getApplicationContext(), true);
		if (AppUtils.checkNetworkAvailable(activity)) {
			activity.startBackgroundWork();
			// The delay shrinks as progress grows, 50 ms per remaining percent: at progress 40,
			// MSG_OPEN_MAIN fires after 3000 ms.
			activity.handler.sendEmptyMessageDelayed(AgreementActivity.MSG_OPEN_MAIN, (100 - activity.progress) * 50);
		} else {
			// No network: send the user to the system settings
			Intent networkIntent = new Intent("android.settings.SETTINGS");
			activity.startActivity(networkIntent);
		}
	}
}
