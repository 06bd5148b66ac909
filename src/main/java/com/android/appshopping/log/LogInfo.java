/*
 * Plain record of one log entry: time, account, IMEI, page ID and action ID.
 */
package com.android.appshopping.log;

public class LogInfo {
	public String LogTime;
	/**
	 * 用户账号
	 */
	public String Account;
	/**
	 * 手机IMEI
	 */
	public String IMEI;
	/**
	 * 页面ID，内容例如：OCP010
	 */
	public String PageID;
	/**
	 * 操作ID，内容例如：OCP010001
	 */
	public String ActionID;

}
