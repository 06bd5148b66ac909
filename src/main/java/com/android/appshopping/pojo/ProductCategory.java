/*
 * Product category record with audit fields, display text, a sort number, a level and a parentId
 * that refers to another category's id.
 */
package com.android.appshopping.pojo;

import java.util.Date;

public class ProductCategory 
{
	public String id;
	public String parentId;
	public Date creationTime;
	public String creatorId;
	public String lastModificatorId;
	public Date lastModificationTime;
	public String name;
	public String title;
	public String description;
	public String keywords;
	public String labels;
	public String alias;
	public String icon;
	public int sortNo;
	public int items;
	public boolean hasChilds;
	public int level;
	public String letter;
}
