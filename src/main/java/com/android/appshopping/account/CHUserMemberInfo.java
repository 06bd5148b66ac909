/*
 * Member identity fields; the update requests shown here set only MembID.
 */
package com.android.appshopping.account;

//获取用户信息
public class CHUserMemberInfo {
	
	public int  MembID;
	public int CardType;
	public String  CardID;
	

	
}
