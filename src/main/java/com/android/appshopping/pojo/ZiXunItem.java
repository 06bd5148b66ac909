/*
 * Article record with id, type, title, summary, content, date, picture and view-count fields,
 * marked Serializable.
 */
package com.android.appshopping.pojo;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ZiXunItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int NewsID;
	
	public int TypeId;
	
	public String Title;
	
	public String Substract;
	
	public String Content;
	
	public String PubDate;
	
	public String Pic1;
	
	/**
	 * Holds a decoded image in memory, apart from the Pic1 string.
	 */
	public Bitmap iconBmp;
	
	public String Author;
	
	public String Source;
	
	public String Keyword;
	
	public String ViewCNT;
	
	public String NLabel;
	
	public String URL;
}
