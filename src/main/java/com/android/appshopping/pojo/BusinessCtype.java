/*
 * Key and value text pair, used by BusinessItem for its CType and Sts.
 */
package com.android.appshopping.pojo;

public class BusinessCtype {
	public String key;
	public String Value;
}
