/*
 * Holds a product row's child views so a recycled row skips repeated findViewById lookups.
 */
package com.android.appshopping.product;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 优化查询响应
 */
class ProductViewHolder {
    TextView nameView, descView, portView, dateView;
    ImageView picView;
    
    final ProductAdapter adapter;
    
    ProductViewHolder(ProductAdapter adapter) {
        this.adapter = adapter;
    }
    
}
