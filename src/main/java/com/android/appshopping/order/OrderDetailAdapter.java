/*
 * Backs a list of an order's product lines. OrderDetailTask appends rows page by page through
 * addItems and advances the PageState returned by getPageInfo, so the task and the adapter must
 * share this adapter instance. getView renders each row into a recycled layout, keeping a view
 * holder in the view's tag. Icons load asynchronously, and each icon view is tagged with its URL
 * so that OrderDetailImageCallback can drop results meant for a row the view no longer shows.
 */
package com.android.appshopping.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.b.PageState;
import com.android.appshopping.util.ImageLoader;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {
	private ArrayList<OrderDetailProductInfo> detailList;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Paging cursor handed out by reference through getPageInfo; the loading task changes its
	 * fields directly.
	 */
	private PageState pageInfo = new PageState();

	public OrderDetailAdapter(Context context) {
		this.detailList = new ArrayList<OrderDetailProductInfo>();
		this.context = context;
		this.imageLoader = new ImageLoader();
	}

	public PageState getPageInfo() {
		return pageInfo;
	}

	public OrderDetailProductInfo getItemAt(int index) {
		// Returns null instead of throwing when index is at or past the end of the list.
		return detailList.size() > index ? detailList.get(index) : null;
	}

	public void addItems(ArrayList<OrderDetailProductInfo> items) {
		detailList.addAll(items);
		// Notifying makes the list redraw with the appended rows.
		this.notifyDataSetChanged();
	}

	public void clear() {
		detailList.clear();
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int pos) {
		return getItemAt(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0L;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		OrderDetailProductInfo orderDetailProductInfo = detailList.get(pos);
		OrderDetailViewHolder holder = null;
		if (view == null) {
			holder = new OrderDetailViewHolder(this);

			view = LayoutInflater.from(context).inflate(
					R.layout.order_detail_product_list__item, null);

			holder.name = (TextView) view
					.findViewById(R.id.order_detail_product_list_item_name);
			holder.price = (TextView) view
					.findViewById(R.id.order_detail_product_list_item_price);
			holder.num = (TextView) view
					.findViewById(R.id.order_detail_product_list_item_num);
			holder.total = (TextView) view
					.findViewById(R.id.order_detail_product_list_item_total);
			holder.icon = (ImageView) view
					.findViewById(R.id.order_detail_product_list_item_product_icon);

			view.setTag(holder);
		} else {
			holder = (OrderDetailViewHolder) view.getTag();
		}
		// A null product name shows as the label alone rather than the text "null"; price,
		// quantity and total are appended as they are.
		String titleStr = context.getResources().getString(
				R.string.order_detail_product_name)
				+ (orderDetailProductInfo.ProName == null ? "" : orderDetailProductInfo.ProName);
		holder.name.setText(titleStr);
		String priceText = context.getResources().getString(
				R.string.order_detail_product_price)
				+ orderDetailProductInfo.Price;
		holder.price.setText(priceText);
		String numText = context.getResources().getString(
				R.string.order_detail_product_num)
				+ orderDetailProductInfo.Num;
		holder.num.setText(numText);
		String totalText = context.getResources().getString(
				R.string.order_detail_product_total)
				+ orderDetailProductInfo.Total;
		holder.total.setText(totalText);
		// The URL tag is set before the load starts so the callback can ignore a late image if
		// this view has since been bound to another row; the placeholder shows until the image
		// arrives.
		holder.icon.setTag(orderDetailProductInfo.Pic1);
		holder.icon.setImageResource(R.drawable.nopic);
		// 使用异步加载图标
		imageLoader.load(orderDetailProductInfo.Pic1, holder.icon,
				new OrderDetailImageCallback(this));
		holder.name.setTag(orderDetailProductInfo);
		return view;
	}
}
