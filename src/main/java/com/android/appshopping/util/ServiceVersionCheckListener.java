package com.android.appshopping.util;

import android.util.Log;

import com.android.appshopping.update.CheckVersionData;
import com.android.appshopping.update.VersionCheckListener;

class ServiceVersionCheckListener implements VersionCheckListener {

	final BackgroundUpdateService service;
	
	ServiceVersionCheckListener(BackgroundUpdateService service){
		this.service = service;
		
	}
	
	@Override
	public void onCheckStarted()
	{
		Log.d(BackgroundUpdateService.TAG, "checkVersion start");
	}
	
	@Override
	public void onCheckFinished(boolean checkSuccess, CheckVersionData updateInfo)
	{
		Log.d(BackgroundUpdateService.TAG, "checkVersion finish");
		if(updateInfo != null && checkSuccess)
		{
			service.serverVersionUrl = updateInfo.ServerVersionUrl;
			// Integer.valueOf throws on a non-numeric version. In that case serverVersionUrl is
			// already set, but nothing has been saved.
			int serverVersionNum = Integer.valueOf(updateInfo.ServerVersion);
			AppUtils.saveVersionNum(service.getApplicationContext(), serverVersionNum);
			AppUtils.saveVersionUrl(service.getApplicationContext(), updateInfo.ServerVersionUrl);
		}
	}
	
}
