/*
 * Pairs a numeric id with a unit's display name, both given to the constructor.
 */
package com.android.appshopping.pojo;

// 计量单位 
public class UnitClass
{
	public int id;
	public String name;
	
	public UnitClass(int id,String name)
	{
		this.id = id;
		this.name = name;
	}
}
