/*
 * Plain data for one cart row, filled by ShoppingCarListTask from the JSON keys of the same names.
 */
package com.android.appshopping.shoppingcar;

public class ShoppingCarInfo{
    public int CartID;
    public int MembID;
    public int ProID;
    public int Num;
    public float Price;
    public int type;
    public int PType;
    public String PName;
    public int CompID;
    public String PTime;
    public String Pic1;
}
