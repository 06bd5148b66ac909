/*
 * Holds the receiver, page number, page size and type of a message list request.
 */
package com.android.appshopping.message;

import java.io.Serializable;

public class RequestMsgListDataInfo implements Serializable {
	private static final long serialVersionUID = -1181811469751461919L;
	public int Receiver;
	public int Pn;
	public int Ps;
	public int Type;
}
