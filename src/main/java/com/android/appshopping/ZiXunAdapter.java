/*
 * List adapter for news entries. addItems appends a page and refreshes the list, and the adapter
 * owns the ZiXunPageState that the load task reads and advances. getView reuses rows through a
 * ZiXunViewHolder kept in the row's tag. It fills in date and abstract text and starts an icon
 * load keyed by the picture URL stored as the image view's tag.
 */
package com.android.appshopping;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.appshopping.pojo.ZiXunItem;
import com.android.appshopping.util.ImageLoader;

import java.util.ArrayList;

public class ZiXunAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ZiXunItem> items;
	private ZiXunPageState pageState;
	final ZiXunActivity activity;
	private ImageLoader imageLoader;

	public ZiXunAdapter(ZiXunActivity activity, Context context) {
		// Created first and shared with the load task and scroll listener through getPageState.
		this.pageState = new ZiXunPageState(this);
		this.items = new ArrayList<ZiXunItem>();
		this.activity = activity;
		this.context = context;
		this.imageLoader = new ImageLoader();
		init();
	}

	private void init() {

	}

	public ZiXunPageState getPageState() {
		return this.pageState;
	}

	public void addItems(ArrayList<ZiXunItem> items) {
		// The logged total is the size before the new page is appended.
		Log.d("ZiXunActivity", "addData add size = " + items.size()
				+ ", total size = " + this.items.size());
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZiXunViewHolder holder;
		// Recycled rows return their holder from the tag, so view lookups run once per inflated
		// row.
		if (convertView == null) {
			holder = new ZiXunViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.zi_xun_item, null);

			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.descView = (TextView) convertView.findViewById(R.id.dec);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(holder);
		} else {
			holder = (ZiXunViewHolder) convertView.getTag();
		}

		Log.d("ZiXunActivity", "getView ziXunItems size = " + items.size());
		ZiXunItem item = items.get(position);
		// Fields are set every time, so a recycled row never keeps the previous item's text; a
		// null field shows as empty text.
		holder.dateView.setText(item.PubDate);
		holder.descView.setText(item.Substract);
		// The tag is set before the load so that ZiXunImageListener can discard an image that
		// arrives after the row has been rebound.
		holder.iconView.setTag(item.Pic1);
		holder.iconView.setImageResource(R.drawable.nopic);
		imageLoader.load(item.Pic1, holder.iconView, new ZiXunImageListener(this));
		holder.dateView.setTag(item);
		return convertView;
	}

}
