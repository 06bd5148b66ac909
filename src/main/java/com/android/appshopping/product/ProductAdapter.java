/*
 * Adapter that feeds Product rows to a list and keeps paging counters in a PageState. Each page of
 * results is appended with addProducts and cleared with reset. getView fills a recycled row
 * through a ProductViewHolder and starts an image load, and the ProductImageCallback for that load
 * updates the row only if it still wants the same picture URL. List type 2 starts paging at page
 * 0.
 */
package com.android.appshopping.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.b.PageState;
import com.android.appshopping.pojo.Product;
import com.android.appshopping.util.ImageLoader;

import java.util.ArrayList;

/**
 * 查询结果adapter
 */
public class ProductAdapter extends BaseAdapter {

    /**
     * Paging counters shared with the list screen, which reads page and pageCount through
     * getPageInfo to decide whether to request more.
     */
    private PageState pageInfo = new PageState();
    private Context context;
    private ArrayList<Product> products = new ArrayList<Product>();
    private ImageLoader imageLoader;
    private int listType;

    public ProductAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader();
    }

    public PageState getPageInfo() {
        return pageInfo;
    }

    /**
     * For type 2 the page counter is set to 0 here, and reset sets it to 0 again after
     * PageState.reset, so that list type always restarts at page 0.
     */
    public void setListType(int type) {
        listType = type;
        if (listType == 2) {
            pageInfo.page = 0;
        }
    }

    /**
     * Appends and never replaces, and duplicates are kept; call reset before loading a new search.
     */
    public void addProducts(ArrayList<Product> retList) {
        products.addAll(retList);
        notifyDataSetChanged();
    }

    public void reset() {
        if (products != null) {
            products.clear();
            pageInfo.reset();
            if (listType == 2) {
                pageInfo.page = 0;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so positions, not ids, tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Product product = products.get(position);
        ProductViewHolder holder;
        // A row view is inflated once and then reused, and its holder saves repeated findViewById
        // lookups.
        if (convertView == null) {
            holder = new ProductViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.product_item, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.product_name);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.product_dec);
            holder.portView = (TextView) convertView
                    .findViewById(R.id.product_dangkou);
            holder.dateView = (TextView) convertView.findViewById(R.id.time);
            holder.picView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        // Any exception while filling the row is only printed, and the row is returned partly
        // filled. Examples are a null PubDate or one shorter than 5 characters.
        try {
            holder.nameView.setTag(product);
            holder.nameView.setText(product.ProCode + " " + product.PName);
            holder.descView.setText(context.getResources().getString(
                    R.string.puhao_lebal)
                    + product.CompName);
            holder.portView.setText(context.getResources().getString(
                    R.string.dangkou_lebal)
                    + product.LocNo);
            // Drops the first 5 characters and turns T into a space, so a value of the form
            // yyyy-MM-ddTHH:mm:ss becomes MM-dd HH:mm:ss.
            holder.dateView
                    .setText(product.PubDate
                            .subSequence(5, product.PubDate.length())
                            .toString().replace("T", " "));
            // The tag records which URL this possibly reused view now wants, and the placeholder
            // stays visible until the load for that URL arrives.
            holder.picView.setTag(product.Pic1);
            holder.picView.setImageResource(R.drawable.nopic);
            imageLoader.load(product.Pic1, holder.picView,
                    new ProductImageCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

}
