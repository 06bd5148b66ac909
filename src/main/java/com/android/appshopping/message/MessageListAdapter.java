/*
 * Backs a ListView of messages kept in one in-memory list that grows through addMessages and
 * empties through clearMessages. Each row shows the title, the send time and a read-state label
 * whose text depends on whether the logged-in member is the receiver. Rows are reused through a
 * MessageViewHolder kept in the view tag. PageState carries the paging numbers for whoever loads
 * pages.
 */
package com.android.appshopping.message;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

	private ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();

	private Context context;

	private PageState pageState = new PageState(this);

	/**
	 * View type 3 hides the read-state label on rows bound after the change; any other value shows
	 * it.
	 */
	private int viewType = 1;

	public MessageListAdapter(Context context) {
		this.context = context;
	}

	public PageState getPageState() {
		return this.pageState;
	}

	public void setViewType(int type) {
		this.viewType = type;
	}

	public void addMessages(ArrayList<MessageInfo> newMessages) {
		this.messages.addAll(newMessages);
		this.notifyDataSetChanged();
	}

	/**
	 * Resets paging to page 1 with size 10 but does not call notifyDataSetChanged.
	 */
	public void clearMessages() {
		this.messages.clear();
		this.pageState.page = 1;
		this.pageState.pageSize = 10;
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo message = this.messages.get(position);
		MessageViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MessageViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_list__item, null);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.message_list_msg_content);
			viewHolder.sendTimeText = (TextView) convertView
					.findViewById(R.id.message_list_send_time);
			viewHolder.readStateText = (TextView) convertView
					.findViewById(R.id.message_list_msg_read_state);
			if (this.viewType == 3) {
				viewHolder.readStateText.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}
		viewHolder.contentText.setText(message.Title);
		Log.d("MessageListAdapter", "SendTime = " + message.SendTime);
		// SendTime must not be null. A value shaped like yyyy-MM-ddThh:mm:ss is shown as
		// yyyy-MM-dd hh:mm:ss.
		viewHolder.sendTimeText.setText(message.SendTime.replace("T", " "));
		// For messages addressed to the login member, IsRead 0 shows unread and any other value
		// shows read. Every other message shows the sent label.
		if (AppUtils.getLoginMemberId(this.context) == message.Receiver) {
			if (message.IsRead == 0) {
				viewHolder.readStateText
						.setText(R.string.message_list_msg_read_state_unread_receive);
			} else {
				viewHolder.readStateText
						.setText(R.string.message_list_msg_read_state_read_receive);
			}
		} else {
			viewHolder.readStateText
					.setText(R.string.message_list_msg_read_state_send);
		}

		Log.d("MessageListAdapter", "type = " + this.viewType);
		// Visibility is set again on every bind, not only at inflation, because a recycled row may
		// have been set up under a different view type.
		if (this.viewType == 3) {
			viewHolder.readStateText.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.readStateText.setVisibility(View.VISIBLE);
		}
		viewHolder.contentText.setTag(message);
		return convertView;
	}
}
