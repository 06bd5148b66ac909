/*
 * Pairs a CartDeleteTask with the cart ids it is handling.
 */
package com.android.appshopping.shoppingcar;

class RemoveTaskHolder{
    int[] cartIds;
    final CartDeleteTask task;
    
    RemoveTaskHolder(CartDeleteTask task){
        this.task = task;
    }
}
