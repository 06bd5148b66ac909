/*
 * Service connection callbacks for the agreement screen: connecting and disconnecting only write a
 * debug log line, and the IBinder is not kept, so the activity's state does not change when the
 * service comes or goes.
 */
package com.android.appshopping;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class AgreementServiceConnection implements ServiceConnection{
	final AgreementActivity activity;

	AgreementServiceConnection(AgreementActivity agreementActivity) {
		this.activity = agreementActivity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("AgreementActivity", "onServiceConnected");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d("AgreementActivity", "onServiceDisconnected");
	}

}
