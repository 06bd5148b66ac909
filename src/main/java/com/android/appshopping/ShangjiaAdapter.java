/*
 * List adapter for business entries that grows page by page. addItems appends each page and
 * refreshes the list, and the adapter owns the paging state that the load task reads and advances.
 * getView reuses rows through a ShangjiaViewHolder stored in each row's tag. It then starts an
 * icon load whose callback checks the image view's tag before drawing.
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

import com.android.appshopping.pojo.BusinessItem;
import com.android.appshopping.util.ImageLoader;

import java.util.ArrayList;

public class ShangjiaAdapter extends BaseAdapter {
	/**
	 * Rows from every page loaded so far, kept in load order.
	 */
	private ArrayList<BusinessItem> items;
	private ShangjiaPageState pageState;
	final ShangjiaMuLuActivity activity;
	private ImageLoader imageLoader;

	public ShangjiaAdapter(ShangjiaMuLuActivity activity, Context context) {
		this.items = new ArrayList<BusinessItem>();
		// Paging state lives with the adapter so the load task and the scroll listener share one
		// set of counters through getPageState.
		this.pageState = new ShangjiaPageState(this);
		this.activity = activity;
		this.imageLoader = new ImageLoader();
	}

	public ShangjiaPageState getPageState() {
		return this.pageState;
	}

	/**
	 * Appends rather than replaces, so each page extends the list; notifyDataSetChanged makes the
	 * list re-query getCount and redraw.
	 */
	public void addItems(ArrayList<BusinessItem> items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
		Log.w("xj", "size==>" + this.items.size());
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
		BusinessItem item = items.get(position);

		ShangjiaViewHolder holder;
		// A row is inflated only when no recycled view is given, so the view lookups run once per
		// inflated row; recycled rows return their holder from the tag.
		if (convertView == null) {
			holder = new ShangjiaViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.shang_jia_mu_lu__item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address);
			holder.numView = (TextView) convertView.findViewById(R.id.num);

			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(holder);
		} else {
			holder = (ShangjiaViewHolder) convertView.getTag();
		}

		// Null fields set empty text so that a recycled row does not keep the previous item's name
		// or scope.
		if (item.CName != null) {
			holder.nameView.setText(item.CName);
		} else {
			holder.nameView.setText("");
		}
		if (item.Scope != null) {
			holder.numView.setText(activity.getResources().getString(
					R.string.Scope)
					+ item.Scope);
		} else {
			holder.numView.setText("");
		}
		holder.addressView.setText(activity.getResources().getString(
				R.string.dangkou_lebal)
				+ item.LocNo);

		// The URL goes into the icon's tag before the load starts, so a late image for a row since
		// rebound to another item is ignored; the placeholder shows until the image arrives.
		holder.iconView.setTag(item.Pic2);
		holder.iconView.setImageResource(R.drawable.nopic);
		imageLoader.load(item.Pic2, holder.iconView,
				new ShangjiaImageListener(this));

		holder.addressView.setTag(item);

		return convertView;
	}

}
