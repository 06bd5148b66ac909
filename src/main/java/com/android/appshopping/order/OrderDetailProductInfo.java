package com.android.appshopping.order;

/**
 * One product row of an order's detail. ProID opens that product's detail screen.
 */
public class OrderDetailProductInfo {
	// 订单产品明细id
	public int DetailID;
	// 订单id
	public int OrderID;
	// 产品id
	public int ProID;
	// 产品编号
	public String ProCode;
	// 产品图片
	public String Pic1;
	// 产品名称
	public String ProName;
	// 产品单价
	public double Price;
	// 产品类型
	public int PType;
	// 产品数量
	public int Num;
	// 产品总价
	public double Total;
}
