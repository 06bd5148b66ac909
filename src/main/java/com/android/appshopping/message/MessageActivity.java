/*
 * Shows the message centre as a list with three tabs and pages messages in from the server.
 * loadMessages starts a GetMessageListTask bound to the shared adapter. The requesting flag allows
 * one load at a time; loadMessages sets it and MessageListUiListener clears it.
 * MessageScrollListener calls loadMessages again when the end of the list is reached. A tab click
 * or a return to the screen clears the adapter and loads again, and message 100 through the
 * handler restyles the tabs and shows the loading footer. Tapping a row opens
 * MessageDetailActivity with that MessageInfo.
 */
package com.android.appshopping.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.TopNavArea;

public class MessageActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private TopNavArea topNav;
	/**
	 * Selected tab, also sent as the message type: 1 user messages, 2 system, 3 broadcast, as set
	 * in onClick.
	 */
	private int tabIndex = 1;
	View footerView;
	private TextView usrMsgTab;
	private TextView systemMsgTab;
	private TextView broadcastMsgTab;
	TextView emptyView;
	ListView listView;

	MessageListAdapter adapter;
	/**
	 * True while a GetMessageListTask is running; cleared by MessageListUiListener.onLoadFinished
	 * or by a tab switch.
	 */
	boolean requesting;
	private GetMessageListTask task;
	/**
	 * Set in onPause so that returning to this screen, for example from the detail page, reloads
	 * the list.
	 */
	private boolean needRefresh = false;
	Handler handler = new MessageActivityHandler(this);
	private void initViews() {
		/* 想别人发送消息 tab */
		usrMsgTab = (TextView) findViewById(R.id.msg_center_btn_usr_msg);
		usrMsgTab.setOnClickListener(this);

		/* 系统消息 tab */
		systemMsgTab = (TextView) findViewById(R.id.msg_center_btn_system_msg);
		systemMsgTab.setOnClickListener(this);

		/* 广播消息 tab */
		broadcastMsgTab = (TextView) findViewById(R.id.msg_center_btn_broadcast_msg);
		broadcastMsgTab.setOnClickListener(this);
		topNav = (TopNavArea) findViewById(R.id.message_activity_top);
		topNav.setTitle(R.string.message_center_title);
		emptyView = (TextView) findViewById(R.id.message_list_no_data);
		listView = (ListView) findViewById(R.id.message_list);
		footerView = LayoutInflater.from(MessageActivity.this).inflate(
				R.layout.listitem_loading, null);
		// Added before setAdapter and not selectable; it shows the loading row beneath the items.
		listView.addFooterView(footerView, null, false);
		// 初始化适配器
		adapter = new MessageListAdapter(MessageActivity.this);
		adapter.setViewType(tabIndex);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new MessageScrollListener(this));
		loadMessages();
	}

	/**
	 * Marks the tab that matches tabIndex as selected and the other two as unselected; any other
	 * index changes nothing.
	 */
	final void updateTabs() {
		switch (tabIndex) {
		case 1:
			usrMsgTab.setTextColor(getResources().getColor(R.color.tab_btn_text_selected_color));
			usrMsgTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_bg_selected_color));
			systemMsgTab.setTextColor(getResources().getColor(R.color.tab_btn_text_unselected_color));
			systemMsgTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_bg_unselected_color));
			broadcastMsgTab.setTextColor(getResources().getColor(R.color.tab_btn_text_unselected_color));
			broadcastMsgTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_bg_unselected_color));
			break;
		case 2:
			usrMsgTab.setTextColor(getResources().getColor(R.color.tab_btn_text_unselected_color));
			usrMsgTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_bg_unselected_color));
			systemMsgTab.setTextColor(getResources().getColor(R.color.tab_btn_text_selected_color));
			systemMsgTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_bg_selected_color));
			broadcastMsgTab.setTextColor(getResources().getColor(R.color.tab_btn_text_unselected_color));
			broadcastMsgTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_bg_unselected_color));
			break;
		case 3:
			usrMsgTab.setTextColor(getResources().getColor(R.color.tab_btn_text_unselected_color));
			usrMsgTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_bg_unselected_color));
			systemMsgTab.setTextColor(getResources().getColor(R.color.tab_btn_text_unselected_color));
			systemMsgTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_bg_unselected_color));
			broadcastMsgTab.setTextColor(getResources().getColor(R.color.tab_btn_text_selected_color));
			broadcastMsgTab.setBackgroundColor(getResources().getColor(R.color.tab_btn_bg_selected_color));
			break;
		default:
			break;
		}
	}

	public void loadMessages() {
		Log.d("MessageActivity", "isResquesting = " + requesting);
		// Prevents overlapping loads, since each task reads and advances the adapter's shared page
		// state.
		if (!requesting) {
			requesting = true;
			MessageListListener listener = new MessageListUiListener(this);
			task = new GetMessageListTask(MessageActivity.this,tabIndex);
			task.setAdapter(adapter);
			task.setListener(listener);
			task.execute();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Without a network connection the click is ignored and the tab stays as it was.
		if (AppUtils.checkNetworkAvailable(this)) {			
			switch (arg0.getId()) {		
				case R.id.msg_center_btn_usr_msg: 
					tabIndex = 1;
					break;
				case R.id.msg_center_btn_system_msg: 
					tabIndex = 2;
					break;
				case R.id.msg_center_btn_broadcast_msg: 
					tabIndex = 3;
					break;
				}
				emptyView.setVisibility(View.GONE);
				Log.d("MessageActivity", "onclick index  = " +	tabIndex);
				handler.sendEmptyMessage(100);
				if (adapter != null) {
					// A cancelled AsyncTask receives onCancelled instead of onPostExecute, so its
					// page never reaches the cleared adapter. requesting is reset here because
					// MessageListUiListener is not called for that task.
					if (requesting) {
						task.cancel(true);
						requesting = false;
					}
					adapter.clearMessages();
					adapter.setViewType(tabIndex);
					adapter.notifyDataSetChanged();
					loadMessages();
				}		 	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		initViews();
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (AppUtils.checkNetworkAvailable(this)) {				
					Intent intent = new Intent(MessageActivity.this,MessageDetailActivity.class);
					MessageInfo info = (MessageInfo) adapter.getItem(position);
					intent.putExtra("trance_msg_data", info);
					startActivity(intent);	
				}
	}
	@Override
	protected void onPause() {
		super.onPause();
		needRefresh = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.checkNetwork(this, "OCP038", null);
		// The first onResume after onCreate skips this, because needRefresh starts false and
		// initViews has already started a load.
		if (needRefresh) {
			needRefresh = false;
			handler.sendEmptyMessage(100);
			if (adapter != null) {
				adapter.clearMessages();
				adapter.setViewType(tabIndex);
				adapter.notifyDataSetChanged();
				loadMessages();
			}
		}
	}
}
