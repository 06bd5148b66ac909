package com.android.appshopping.account;

//修改用户信息时使用的必须属性
public class CHUserInfo {
	/**
	 * Gson serializes these into the "member" and "contact" objects of the update body.
	 */
	public CHUserMemberInfo member ;
	public CHUserContactInfo contact ;
	/**
	 * Create a new {@link CHUserInfo} instance.
	 */
	public CHUserInfo() {
		member = new CHUserMemberInfo();
		contact = new CHUserContactInfo();
	}
}
