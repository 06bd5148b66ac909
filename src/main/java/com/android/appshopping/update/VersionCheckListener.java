/*
 * Receives the start and the result of a VersionCheckTask.
 */
package com.android.appshopping.update;

public interface VersionCheckListener {

	public void onCheckStarted();
	
	public void onCheckFinished(boolean serverstatus, CheckVersionData versionData);
}
