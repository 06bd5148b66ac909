package com.android.appshopping.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.appshopping.update.VersionCheckListener;

public class BackgroundUpdateService extends Service {

	static final String TAG = BackgroundUpdateService.class.getSimpleName();
	
	//默认5分钟更新一次
	static int messageCheckInterval=1000 * 60 * 5;		//消息检查
	static int tokenUpdateInterval=1000 * 60*5;			//token更新
	String serverVersionUrl;
	
	private final IBinder binder = new ServiceBinder(this);
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	} 
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		// 2: token update, 4: version check, 3: message check
		this.handler.sendEmptyMessage(2); 				
		this.handler.sendEmptyMessageDelayed(4, 200);
		this.handler.sendEmptyMessageDelayed(3, messageCheckInterval);
		
	}
	
	Handler handler = new ServiceHandler(this);	
	VersionCheckListener versionCheckListener =	new  ServiceVersionCheckListener(this);
		
}
