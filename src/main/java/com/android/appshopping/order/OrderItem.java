package com.android.appshopping.order;

import java.io.Serializable;

/**
 * One cart line. CompID and PType decide which order it joins, and CartID decides which cart row
 * is removed.
 */
public class OrderItem implements Serializable {
	//序列化
	private static final long serialVersionUID = 2L;
	//公司id
	public int CompID;
	//产品id
	public int ProID;
	//产品名称
	public String ProName;
	//产品单价
	public float Price;
	//产品数量
	public int Num;
	//产品金额
	public float Total;
	//产品类型
	public int PType;
	//购物车id
	public int CartID;
}
