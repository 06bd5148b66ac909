/*
 * Plain holder for an attribute's int id and name, both fixed at construction.
 */
package com.android.appshopping.pojo;

public class ProductAttributeClass
{
	public int id;
	public String name;
	
	public ProductAttributeClass(int id,String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
