/*
 * Backs the shopping-cart list: it holds the cart items, builds one row view per item and tracks
 * which items the user has ticked. Each row's checkbox gets an ItemCheckListener that edits items
 * and selectedItems directly. Icons load asynchronously through ImageLoader, and
 * ImageLoadedCallback applies the result. Callers add rows with addItems, read ticked ones with
 * getSelectedItems and delete them with removeSelected.
 */
package com.android.appshopping.shoppingcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.b.PageState;
import com.android.appshopping.util.ImageLoader;

import java.util.ArrayList;

public class ShoppingCarAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private PageState model;
	ArrayList<ShoppingCarInfo> items;
	/**
	 * Items the user has ticked; ItemCheckListener and getView add and remove entries here by
	 * equality with entries of items.
	 */
	ArrayList<ShoppingCarInfo> selectedItems;
	/**
	 * Optional and may stay null, so every place that notifies it checks first.
	 */
	CartChangeCallback listener;

	public ShoppingCarAdapter(Context context) {
		this.items = new ArrayList<ShoppingCarInfo>();
		this.selectedItems = new ArrayList<ShoppingCarInfo>();
		this.model = new PageState();
		this.context = context;
		this.imageLoader = new ImageLoader();
	}

	public PageState getModel() {
		return this.model;
	}

	public void setListener(CartChangeCallback listener) {
		this.listener = listener;
	}

	public void addItems(ArrayList<ShoppingCarInfo> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public ArrayList<ShoppingCarInfo> getSelectedItems() {
		return this.selectedItems;
	}

	/**
	 * Removes each ticked item from the list by equality, one match per selected entry, then
	 * empties the selection.
	 */
	public void removeSelected() {
		for (int i = 0; i < this.selectedItems.size(); i++) {
			if (this.items.contains(this.selectedItems.get(i)))
				this.items.remove(this.selectedItems.get(i));
		}
		this.selectedItems.clear();
		// The selection was just cleared, so the callback is always told it is empty.
		if (this.listener != null) {
			boolean selectionEmpty = this.selectedItems.size() == 0;
			this.listener.onSelectionChanged(selectionEmpty);
		}
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ShoppingCarInfo _item = items.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopping_car_list__item, null);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.shopping_car_list_product_name);
			viewHolder.productNum = (TextView) convertView
					.findViewById(R.id.shopping_car_list_product_num);
			viewHolder.productPrice = (TextView) convertView
					.findViewById(R.id.shopping_car_list_product_price);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.shopping_car_list_product_icon);
			viewHolder.productData = (TextView) convertView
					.findViewById(R.id.shopping_car_list_item_data);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.shopping_car_list_checkbox);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is attached before the setChecked calls below, so any state change they
		// make runs it for this position and updates type and selectedItems. On a recycled row,
		// this also replaces the previous row's listener.
		viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(
				this, position, position));
		if (this.items.get(position).type == 1) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
			// An unticked item is dropped from the selection even when the listener did not fire
			// because the box was already unchecked.
			if (this.selectedItems.contains(this.items.get(position))) {
				this.selectedItems.remove(this.items.get(position));
			}

		}
		if (_item.PName != null)
			viewHolder.productName
					.setText(context.getResources().getString(
							R.string.shopping_car_product_name)
							+ _item.PName);
		viewHolder.productNum.setText(context.getResources().getString(
				R.string.shopping_car_product_num)
				+ _item.Num);
		viewHolder.productPrice.setText(context.getResources().getString(
				R.string.shopping_car_product_price)
				+ _item.Price);
		// PTime's T separator becomes a space, so a value shaped like dateTtime reads date time.
		viewHolder.productData.setText(context.getResources().getString(
				R.string.shopping_car_product_data)
				+ _item.PTime.replace("T", " "));
		// The tag records which url this row now wants, so ImageLoadedCallback can ignore a late
		// result for a row recycled in the meantime. The placeholder is set first so the previous
		// picture does not linger.
		viewHolder.icon.setTag(_item.Pic1);
		viewHolder.icon.setImageResource(R.drawable.nopic);
		this.imageLoader.load(_item.Pic1, viewHolder.icon,
				new ImageLoadedCallback(this));
		if (this.selectedItems.contains(this.items.get(position))) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		viewHolder.productPrice.setTag(_item);

		return convertView;
	}

}
