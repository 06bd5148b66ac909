/*
 * Caches the three text views of one message row, so reused rows skip findViewById.
 */
package com.android.appshopping.message;

import android.widget.TextView;

class MessageViewHolder {

	final MessageListAdapter adapter;
	TextView contentText;
	TextView sendTimeText;
	TextView readStateText;

	MessageViewHolder(MessageListAdapter adapter) {
		this.adapter = adapter;
	}
}
