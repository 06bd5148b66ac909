package com.android.appshopping.util;

import android.os.Binder;

/**
 * Binder returned to bound clients; it holds the service instance.
 */
public class ServiceBinder extends Binder {
	
	final BackgroundUpdateService service;
	
	public ServiceBinder(BackgroundUpdateService service) {
		this.service = service;
	}
	
}
