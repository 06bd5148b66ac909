/*
 * Serializable message record, filled by GetMessageListTask from the list reply and passed to
 * MessageDetailActivity as an intent extra; fields missing in the reply keep Java defaults.
 */
package com.android.appshopping.message;

import java.io.Serializable;

public class MessageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int MsgID;
	public int Type;
	public int Sender;
	public int SendFor;
	public int Receiver;
	public String Title;
	public int IsRead;
	public int IsDeleted;
	public String Content;
	public String SendTime;
	public String ReadTime;
	public String DeleteTime;
	public String SenderNm;
	public String ReceiverNm;
	
	
}
