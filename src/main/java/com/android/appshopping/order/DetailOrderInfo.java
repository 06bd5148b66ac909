/*
 * Plain data for one order line: product, price, quantity, total and ids.
 */
package com.android.appshopping.order;

public class DetailOrderInfo {
	
	public int DetailID;
	public int OrderID;
	public String ProName;
	public float Price;
	public int Num;
	public float Total;
	public int ProID;
	public int PType;
	
}
