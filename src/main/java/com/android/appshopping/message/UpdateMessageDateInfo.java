/*
 * Read-status update for one message, built in MessageDetailActivity.onResume.
 */
package com.android.appshopping.message;

public class UpdateMessageDateInfo {
	public int MsgID;
	public int IsRead;
	public String ReadTime;
}
