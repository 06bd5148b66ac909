/*
 * Named product property value with an id and a status.
 */
package com.android.appshopping.pojo;

public class ProPropertyInfo {
	public int PropID;
	public String PValue;
	public String PName;
	/**
	 * Stays 1 when the no-argument constructor is used; the four-argument constructor overwrites
	 * it with its sts.
	 */
	public int Sts = 1;
	public String TextOption;
	
	public ProPropertyInfo() {
	}
	
	public ProPropertyInfo(int pID, String pName, String pValue, int sts) {
		this.PropID = pID;
		this.PValue = pValue;
		this.PName = pName;
		this.Sts = sts;
	}
	
	public int getPropID() {
		return PropID;
	}
	
	public void setTextOption(String textOption) {
		TextOption = textOption;
	}
}
