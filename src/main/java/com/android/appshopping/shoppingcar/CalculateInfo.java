/*
 * Collects the cart lines picked for checkout as OrderItems, to pass to the order screen as one
 * Serializable bundle extra.
 */
package com.android.appshopping.shoppingcar;

import com.android.appshopping.order.OrderItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CalculateInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Serializing this object also serializes each OrderItem, so every element must be
     * serializable for the bundle to be written.
     */
    private ArrayList<OrderItem> mOrderItems = new ArrayList<OrderItem>();
    
    public void addItem(OrderItem item) {
        mOrderItems.add(item);
    }
    
    public ArrayList<OrderItem> getOrderItems(){
        // Hands back the internal list itself, so callers that change it change this object.
        return mOrderItems;
    }
    
    public void remove(OrderItem item){
        // remove(Object) drops only the first element equal to item; an absent item leaves the
        // list unchanged.
        if(mOrderItems.contains(item)){
            mOrderItems.remove(item);
        }
    }
}
