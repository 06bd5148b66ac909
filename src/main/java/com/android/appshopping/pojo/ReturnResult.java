/*
 * Reply with an int c, a String v and an error message string.
 */
package com.android.appshopping.pojo;

public class ReturnResult 
{
	public int c;
	public String v;
	public String errMSg;
}
