/*
 * List adapter for the member's purchase requests. It shows name, category, date and picture, with
 * an optional checkbox per row. GetPurchaseListTask appends pages through addItems and keeps its
 * paging in this adapter's PagingInfo. Each bound row gets a fresh ItemCheckListener, which edits
 * items' type flags and selectedItems and reports through the VisibilityCallback.
 */
package com.android.appshopping.purchaseinfo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

import java.util.ArrayList;

public  class PurchaseListAdapter extends BaseAdapter {

	/**
	 * Grows only by addItems; row positions index into this list.
	 */
	ArrayList<MyPurchaseInfo> items = new ArrayList<MyPurchaseInfo>();
	private boolean showCheckbox;
	/**
	 * Edited both here and in ItemCheckListener; getSelectedItems returns this same list, not a
	 * copy.
	 */
	ArrayList<MyPurchaseInfo> selectedItems = new ArrayList<MyPurchaseInfo>();
	VisibilityCallback listener;
	private Context context;
	
	private int memType;
	private int memId;
	private int compId;
	/**
	 * Created with the adapter, so paging begins at page 1 for each new adapter.
	 */
	private PagingInfo paging = new PagingInfo(this);
	
	public PagingInfo getPaging() {
		return paging;
	}

	public void setListener(VisibilityCallback listener) {
		this.listener = listener;
	}

	/**
	 * Appends after the existing rows and redraws the list.
	 */
	public void addItems(ArrayList<MyPurchaseInfo> purchaseList) {
		this.items.addAll(purchaseList);
		notifyDataSetChanged();
	}

	public ArrayList<MyPurchaseInfo> getSelectedItems() {
		return selectedItems;
	}

	public PurchaseListAdapter(Context context, boolean showCheckbox) {
		this.context = context;
		this.showCheckbox = showCheckbox;
		this.memType =  AppUtils.getLoginUserType(context);
		this.memId = AppUtils.getLoginMemberId(context);
		this.compId = AppUtils.getLoginCommunityId(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Returns 0 for every row; rows are found by position.
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {

		ViewHolder viewHolder;
		MyPurchaseInfo item = items.get(position);
		// Inflates and caches child views only for a new row. A recycled row reuses its
		// ViewHolder, and its checkbox visibility stays as set at inflation, because showCheckbox
		// is fixed per adapter.
		if (contentView == null) {
			viewHolder = new ViewHolder(this);

			contentView = LayoutInflater.from(context).inflate(
					R.layout.my_purchase_info_list__item, null);
			viewHolder.iconView = (ImageView) contentView
					.findViewById(R.id.my_purchase_product_icon);
			viewHolder.nameView = (TextView) contentView
					.findViewById(R.id.my_purchase_product_name);
			viewHolder.categoryView = (TextView) contentView
					.findViewById(R.id.my_purchase_category_name);
			viewHolder.dateView = (TextView) contentView
					.findViewById(R.id.my_purchase_date);
			viewHolder.checkBox = (CheckBox) contentView
					.findViewById(R.id.shopping_car_list_checkbox);
			if (showCheckbox) {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
			}
			contentView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		// The listener is replaced before setChecked, so the check change below updates this row's
		// item and not the item the recycled view showed before.
		viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(
				this, position, position));

		// Type 1 marks a checked item. For an unchecked one, the removal below also covers the
		// case where setChecked(false) changed nothing and the listener did not fire.
		if (items.get(position).type == 1) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
			if (selectedItems.contains(items.get(position))) {
				selectedItems.remove(items.get(position));
			}
		}
		if (item.CataNm != null) {
			viewHolder.categoryView
			.setText(context.getResources().getString(R.string.purchase_product_category) + item.CataNm);
		}
		if (item.PubDate != null ) {
			// Shows the first ten characters of PubDate; a shorter string throws
			// StringIndexOutOfBoundsException.
			viewHolder.dateView
			.setText(context.getResources().getString(R.string.my_purchase_product_date)+ item.PubDate.subSequence(0, 10));
		}
		if (item.iconBitmap != null) {
			viewHolder.iconView.setImageBitmap(item.iconBitmap);
		}else {
			// The fallback picture is decoded again on every bind of a row without a picture.
			viewHolder.iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic));
		}
		if (item.name != null ) {
			viewHolder.nameView
			.setText(context.getResources().getString(R.string.my_purchase_product_name)+item.name);
		}
		// The row's item is stored as the name view's tag.
		viewHolder.nameView.setTag(item);
		return contentView;
	}
}
