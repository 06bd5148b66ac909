package com.android.appshopping.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.appshopping.R;
import com.android.appshopping.message.MessageActivity;
import com.android.appshopping.message.MessageCountListener;

/**
 * Notifies only when the unread count exceeds the last saved count. The new count is then saved,
 * so the same count does not alert twice.
 */
class NewMessageListener implements MessageCountListener	{
	
	final ServiceHandler serviceHandler;
	
	NewMessageListener(ServiceHandler serviceHandler)	{
		this.serviceHandler = serviceHandler;
	}
	
	@Override
	public void onCountLoaded(int resultCode, int unreadCount)
	{
		Log.d(BackgroundUpdateService.TAG, "check msg num = " + unreadCount);
		if(unreadCount > AppUtils.getMessageListNum(serviceHandler.service)) {
			Log.d(BackgroundUpdateService.TAG, "notify new msg");
			NotificationManager notificationManager = (NotificationManager) serviceHandler.service.getSystemService(Context.NOTIFICATION_SERVICE);
			// 创建一个Notification
			Notification notification = new Notification(R.drawable.ic_launcher, serviceHandler.service.getResources().getString(R.string.check_msg_list_num_notify_scroll_msg), System.currentTimeMillis());
			if(AppUtils.isNotifySoundEnabled(serviceHandler.service)) {
				notification.defaults = Notification.DEFAULT_SOUND;
			}
			// FLAG_AUTO_CANCEL removes the notification once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			//点击后跳转
			Intent intent = new Intent(serviceHandler.service, MessageActivity.class);
			// NEW_TASK is needed to start an activity from a service context. CLEAR_TOP reuses an
			// existing MessageActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(serviceHandler.service, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT); 			
			// The fixed id 101 below means each new alert replaces the previous one.
			notification.setLatestEventInfo(serviceHandler.service, serviceHandler.service.getResources().getString(R.string.app_name), serviceHandler.service.getResources().getString(R.string.check_msg_list_num_notify_msg), contentIntent);

			// 送出通知訊息
			notificationManager.notify(101, notification);
			// A lower or equal count neither notifies nor updates the stored value.
			AppUtils.saveMessageListNum(serviceHandler.service, unreadCount);
		}
	}

}
