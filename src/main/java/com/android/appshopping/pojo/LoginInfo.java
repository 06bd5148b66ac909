/*
 * Login reply whose v result starts as an empty LoginReturnResult rather than null.
 */
package com.android.appshopping.pojo;

/** 登录信息 */
public class LoginInfo 
{
	public String c;
	public LoginReturnResult v = new LoginReturnResult();
	public String errMSg;
	
}
