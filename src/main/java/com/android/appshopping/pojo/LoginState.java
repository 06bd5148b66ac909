/*
 * Integer key and text value pair, held as LoginReturnResult.Status.
 */
package com.android.appshopping.pojo;

// 登录用户状态
public class LoginState 
{
	public int Key;
	public String Value;
}
