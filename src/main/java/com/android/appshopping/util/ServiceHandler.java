package com.android.appshopping.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.appshopping.message.CheckMessageListTask;
import com.android.appshopping.message.MessageCountListener;
import com.android.appshopping.update.VersionCheckTask;

/**
 * Runs the service's periodic jobs by message code: 2 for the token, 4 for the version, 3 for
 * messages.
 */
class ServiceHandler extends Handler {
	
	final BackgroundUpdateService service;
	
	ServiceHandler(BackgroundUpdateService service)	{
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		Log.d(BackgroundUpdateService.TAG, "handle msg.what = " + msg.what);

		switch (msg.what) {
		
		case 2: // token update
			// Rescheduled before the task starts, so the cycle continues even if the task fails.
			service.handler.sendEmptyMessageDelayed(2, BackgroundUpdateService.tokenUpdateInterval);
			new TokenUpdateTask().execute();
			break;
		
		case 4: // version check
			// The version check runs once per service start and is not rescheduled.
			VersionCheckTask task = new VersionCheckTask(service.versionCheckListener);
			task.execute();			
			break;
			
		case 3: // message check
			
			Log.d(BackgroundUpdateService.TAG, "check msg list num");
			// Rescheduled even when notifications are off or the network is down, so checks resume
			// when both return.
			service.handler.sendEmptyMessageDelayed(3,
					BackgroundUpdateService.messageCheckInterval);
			
			if (AppUtils.isNotifyEnabled(service)
					&& AppUtils.isNetworkAvailable(service)) {
				MessageCountListener listener = new  NewMessageListener(this);

				CheckMessageListTask messageTask = new CheckMessageListTask(service);
				messageTask.setListener(listener);
				messageTask.execute();
			}
			break;
			
		}
	}
	
}
