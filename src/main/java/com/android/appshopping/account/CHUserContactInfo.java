/*
 * Holds a member's contact fields, which Gson writes as the "contact" object of update requests.
 */
package com.android.appshopping.account;

//获取用户联系方式
public class CHUserContactInfo {
	public String CName;
	public int Sex;
	public String Tel;
	public String Mobile;
	public String Fax;
	public String Email;
	public String Skype;
	public String IM_qq;
	public String IM_wx;
	public String IM_msn;
	public String IM_ww;
    
}
