/*
 * Contact details of a user in public fields. ContID, Sts and Sex are ints, while CompID and
 * MembID are held as strings.
 */
package com.android.appshopping.pojo;

// 用户联系信息
public class UserContactInfo 
{
	public int ContID;
	public String CompID;
	public String MembID;
	public String Tel;
	public String CName;
	public String DeptName;
	public String Mobile;
	public String Fax;
	public String Email;
	public String IM_ww;
	public String IM_qq;
	public String IM_wx;
	public String Skype;
	public int Sts;
	public int Sex;
	public String Career;
	public String Memo;
	public String Others;
}
