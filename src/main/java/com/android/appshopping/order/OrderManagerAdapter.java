/*
 * Backs the order list screen. OrderListTask appends pages through addItems and advances the
 * PageState returned by getPageInfo. getView renders each order's number, total fee, transport
 * fee, status text and creation time into a recycled row. clear empties the list, calls reset on
 * the paging state and redraws, so loading can start over.
 */
package com.android.appshopping.order;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.b.PageState;
import com.android.appshopping.util.AppUtils;

import java.util.ArrayList;

public class OrderManagerAdapter extends BaseAdapter {
	private ArrayList<Order> orderList;
	private Context context;
	/**
	 * Shared by reference with OrderListTask and OrderManagerScrollListener, which read and update
	 * its fields directly.
	 */
	private PageState pageInfo = new PageState();

	public OrderManagerAdapter(Context context) {
		this.orderList = new ArrayList<Order>();
		this.context = context;
	}

	public PageState getPageInfo() {
		return pageInfo;
	}

	public Order getItemAt(int index) {
		return orderList.get(index);
	}

	public void addItems(ArrayList<Order> items) {
		orderList.addAll(items);
		this.notifyDataSetChanged();
	}

	/**
	 * 返回订单状态描述
	 */
	public String getStatusText(int status) {
		Log.d("OrderManagerListAdater", "status = " + status);
		String text = "";
		int resId = 0;
		// Maps status 1 and every multiple of 5 from 5 to 60 to a string resource; any other code
		// leaves resId at 0.
		switch (status) {
		case 1:
			resId = R.string.order_manager_order_statue_one_text;
			break;
		case 5:
			resId = R.string.order_manager_order_statue_five_text;
			break;
		case 10:
			resId = R.string.order_manager_order_statue_ten_text;
			break;
		case 15:
			resId = R.string.order_manager_order_statue_fifteen_text;
			break;
		case 20:
			resId = R.string.order_manager_order_statue_twenty_text;
			break;
		case 25:
			resId = R.string.order_manager_order_statue_twenty_five_text;
			break;
		case 30:
			resId = R.string.order_manager_order_statue_thirty_text;
			break;
		case 35:
			resId = R.string.order_manager_order_statue_thirty_five_text;
			break;
		case 40:
			resId = R.string.order_manager_order_statue_forty_text;
			break;
		case 45:
			resId = R.string.order_manager_order_statue_forty_five_text;
			break;
		case 50:
			resId = R.string.order_manager_order_statue_fifty_text;
			break;
		case 55:
			resId = R.string.order_manager_order_statue_fifty_five_text;
			break;
		case 60:
			resId = R.string.order_manager_order_statue_sixty_text;
			break;
		default:
			break;
		}

		// 0 is not a valid resource id, so an unknown status renders as an empty string instead of
		// causing a lookup failure.
		if (resId != 0)
			text = context.getResources().getString(resId);
		return text;
	}

	public void clear() {
		orderList.clear();
		pageInfo.reset();
		// Notifying after the reset stops the list from reading positions that no longer exist.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderList.size();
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
		Order orderInfo = orderList.get(pos);
		OrderManagerViewHolder holder = null;
		// Views are looked up once per inflated row; recycled rows reuse the holder kept in the
		// tag.
		if (view == null) {
			holder = new OrderManagerViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.order_manager_list__item, null);

			holder.orderNum = (TextView) view
					.findViewById(R.id.order_manager_list_item_order_num);
			holder.totalFee = (TextView) view
					.findViewById(R.id.order_manager_list_item_totalfee);
			holder.tranFee = (TextView) view
					.findViewById(R.id.order_manager_list_item_tranfee);
			holder.status = (TextView) view
					.findViewById(R.id.order_manager_list_item_order_status);
			holder.time = (TextView) view
					.findViewById(R.id.order_manager_list_item_time);
			view.setTag(holder);
		} else {
			holder = (OrderManagerViewHolder) view.getTag();
		}
		String titleStr = context.getResources().getString(
				R.string.order_manager_order_num_text)
				+ orderInfo.OrderNo;
		holder.orderNum.setText(titleStr);
		String priceText = context.getResources().getString(
				R.string.order_manager_totalfee_text)
				+ AppUtils.formatDecimal(orderInfo.TotalFee);
		holder.totalFee.setText(priceText);
		// 状态为 1 时运费显示为未知
		if (orderInfo.Sts == 1) {
			holder.tranFee.setText(context.getResources().getString(
					R.string.order_manager_tranfee_unknow_text));
			// The colour is set in both branches because a recycled row may still carry red from
			// an earlier status-1 order.
			holder.tranFee.setTextColor(Color.RED);
		} else {
			// Shows the raw float, e.g. 12.5f prints as "12.5", unlike the total, which goes
			// through AppUtils.formatDecimal.
			holder.tranFee.setText(orderInfo.TransFee + "");
			holder.tranFee.setTextColor(Color.BLACK);
		}
		holder.status.setText(getStatusText(orderInfo.Sts));
		// Replaces every "T", so a value in the form yyyy-MM-ddTHH:mm:ss displays with a space
		// between date and time.
		holder.time.setText(orderInfo.CreateTime.replace("T", " "));
		holder.orderNum.setTag(orderInfo);
		return view;
	}
}
