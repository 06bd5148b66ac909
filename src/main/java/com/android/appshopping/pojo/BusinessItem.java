/*
 * Public-field record of one business, holding its profile, address, contact, membership-period
 * and picture data as plain strings and numbers. CType, Sts and recProducts start non-null, so
 * they can be read before any data is filled in. OnSale and the other object fields start null
 * until a caller sets them.
 */
package com.android.appshopping.pojo;

import java.util.ArrayList;

public class BusinessItem 
{
	public int CompID;
	public String CName;
	public String Nature;
	public String Keyword;
	public String Mode;
	public String Scope;
	public String Scale;
	public int IsAuth;
	public String LinkUrl;
	public String CDesc;
	public String Grade;
	public int Country;
	public int City;
	public int District;
	public String Addr;
	public String ZipCode;
	public String Tel;
	public String Fax;
	public String Email;
	public String Website;
	public float Asset;
	public int DNum;
	public int StoreID;
	public String RegName;
	public String VipSTime;
	public String VipETime;
	public int State;
	public String Unit;
	public String RegYear;
	public int rownumber;
	public String App;
	public String OnBuy;
	public BusinessCtype CType = new BusinessCtype();
	public BusinessCtype Sts = new BusinessCtype();	
	public int[] OnSale;
	public int ViewCNT;
	public String Pic1;
	public String Pic2;
	public String Pic3;
	public String Pic4;
	public String Pic5;
	public String LocNo;
	public String SerTime;
	public String PicPin;
	
	public ArrayList<Product> recProducts = new ArrayList<Product>();
}
