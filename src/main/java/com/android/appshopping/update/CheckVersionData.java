/*
 * Body posted by the version check and filled in from its JSON reply.
 */
package com.android.appshopping.update;

public class CheckVersionData {
	
	public String ServerVersionUrl;
	public String ServerVersion;
	public int DeviceType = 1;
	public String DeviceModel = "qfc";

}
