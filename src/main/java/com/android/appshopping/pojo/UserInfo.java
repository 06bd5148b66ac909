/*
 * Joins a member record and its contact record, both created empty rather than null.
 */
package com.android.appshopping.pojo;

public class UserInfo 
{
	public UserMemberInfo member = new UserMemberInfo();
	public UserContactInfo contact = new UserContactInfo();
	
}
