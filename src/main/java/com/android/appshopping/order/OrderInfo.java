/*
 * Pairs one Order with its item list; the initializer creates both, so neither starts null.
 */
package com.android.appshopping.order;

import java.util.ArrayList;

public class OrderInfo {
	public Order order;
	public ArrayList<OrderItem> orderItems;
	{
		order = new Order();
		orderItems = new  ArrayList<OrderItem>();
	}
	
}
