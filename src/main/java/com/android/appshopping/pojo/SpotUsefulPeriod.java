/*
 * Pairs a numeric id with a display name, both given to the constructor.
 */
package com.android.appshopping.pojo;

// 现货有效期
public class SpotUsefulPeriod
{
	public int id;
	public String name;
	
	public SpotUsefulPeriod(int id,String name)
	{
		this.id = id;
		this.name = name;
	}
}
