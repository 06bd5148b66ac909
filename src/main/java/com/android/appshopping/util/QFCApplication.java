package com.android.appshopping.util;

import android.app.Application;

/**
 * These flags live in memory only and reset to the defaults below whenever the process restarts.
 */
public class QFCApplication extends Application {
	
	private boolean firstLaunch = false;
	private boolean notifyEnabled = true;
	private boolean loggedIn = false;
	private boolean buyerInfoOpened = false;
	
	public void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}
	
	public boolean getFirstLaunch()	{
		return this.firstLaunch;
	}
	
	public void setNotifyEnabled(boolean notifyEnabled)	{
		this.notifyEnabled = notifyEnabled;
	}
	
	public boolean getNotifyEnabled()	{
		return this.notifyEnabled;
	}
	
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	public boolean isLoggedIn() {
		return this.loggedIn;
	}
	
	public void setBuyerInfoOpened(boolean buyerInfoOpened) {
		this.buyerInfoOpened = buyerInfoOpened;
	}
	
}
