/*
 * Pairs a numeric id with a display name, both given to the constructor.
 */
package com.android.appshopping.pojo;

// 样品有效期
public class SampleUsefulPeriod
{
	public int id;
	public String name;
	
	public SampleUsefulPeriod(int id,String name)
	{
		this.id = id;
		this.name = name;
	}
}
