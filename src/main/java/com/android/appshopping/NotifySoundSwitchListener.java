/*
 * Switch listener on the settings screen that stores each new checked state as the
 * notification-sound preference.
 */
package com.android.appshopping;

import android.widget.CompoundButton;

import com.android.appshopping.util.AppUtils;

class NotifySoundSwitchListener implements CompoundButton.OnCheckedChangeListener
{
	final MySettingActivity activity;

	NotifySoundSwitchListener(MySettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked)
	{
		AppUtils.saveNotifySoundEnabled(activity, checked);
	}
}
