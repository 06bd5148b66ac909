/*
 * Account record of a member, including the password fields PWD and Payword. Sex is a String here
 * but an int in UserContactInfo.
 */
package com.android.appshopping.pojo;

public class UserMemberInfo 
{
	public int MembID;
	public String Login;
	public String PWD;
	public String Payword;
	public int IsMain;
	public int MType;
	public String CompID;
	public String CardID;
	public String Points;
	public String CPoint;
	public String EndTime;
	public String RegTime;
	public int IsAuth;
	public int Sts;
	public int CardType;
	public String CLevel;
	public String Sex;
	
}
