/*
 * Switch listener on the settings screen that stores each new checked state of the notification
 * switch through saveNotifyEnabled.
 */
package com.android.appshopping;

import android.widget.CompoundButton;

import com.android.appshopping.util.AppUtils;

class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener
{
	final MySettingActivity activity;

	NotifySwitchListener(MySettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked)
	{
		AppUtils.saveNotifyEnabled(activity, checked);
	}
}
