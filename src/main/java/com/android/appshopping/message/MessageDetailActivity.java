/*
 * Shows one message, passed in the intent under trance_msg_data, and offers a reply for user
 * messages. loadDetail runs from onCreate: it binds the views, labels the message as received or
 * sent, picks the title by Type and fills the text fields. onResume marks an unread message as
 * read through UpdateReadStatusTask, with ReadStatusListener as the callback. validateReply,
 * showProgress, hideProgress and the package-private views are open to the other classes of this
 * package, such as the reply click listener and MessageDetailHandler.
 */
package com.android.appshopping.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.TopNavArea;

public class MessageDetailActivity extends Activity{
	private TextView stateView;
	private TextView contentView;
	private TextView titleView;
	private TextView senderView;
	private TextView sendTimeView;
	private TextView receiverView;
	TextView readStateView;
	private LinearLayout replyView;
	private TopNavArea topNav;
	EditText replyTitleEdit;
	EditText replyContentEdit;
	private Button sendButton;
	private ProgressDialog progressDialog;
	MessageInfo message;
	Handler handler = new MessageDetailHandler(this);
	/**
	 * Prefixes the text with the string resource unless resourceId is -1; null text becomes empty,
	 * so a missing sender name shows only the label.
	 */
	private void setLabeledText(TextView v, int resourceId, String text) {
		if (text == null) text = "";
		if (resourceId == -1) {
			v.setText(text);
		} else {
			v.setText(getResources().getString(resourceId) +text);
		}
	}
	/**
	 * Checks the title before the content and shows a toast for the first empty one, so only one
	 * toast appears. Whitespace-only text counts as filled.
	 */
	final boolean validateReply() {
		boolean ok = false;
		if (replyTitleEdit.getText().toString().equals("")) {
			AppUtils.showToastResId(this, R.string.message_reply_no_title);
		} else if (replyContentEdit.getText().toString().equals("")) {
			AppUtils.showToastResId(this, R.string.message_reply_no_content);
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * The dialog is created once and reused; the user cannot cancel it, so hideProgress must be
	 * called to close it.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.public_purchase_waitting_commit));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	public void loadDetail() {
		   message = (MessageInfo)getIntent().getSerializableExtra("trance_msg_data");
		   stateView=(TextView) findViewById(R.id.message_detail_state);
   		   // A message whose Receiver is the logged-in member is labelled as received, and any
   		   // other as sent; with no message the layout's state text stays.
   		   if(message != null && AppUtils.getLoginMemberId(this) == message.Receiver){
   			   stateView.setText(getResources().getString(R.string.message_status)+getResources().getString(R.string.message_status_receive));
   		   }else if(message != null){
   			   stateView.setText(getResources().getString(R.string.message_status)+getResources().getString(R.string.message_status_send));
   		   }	
		   topNav = (TopNavArea) findViewById(R.id.message_detail_activity_top);
		   receiverView = (TextView) findViewById(R.id.message_detail_receiver);
		   replyView = (LinearLayout) findViewById(R.id.message_detail_reply_view);
		   if (message != null) {
					int resourceId = 0;
					// Only type 1 shows the receiver line and the reply area, and the reply area
					// only when the viewer is not the sender. Types 2 and 3 only set the title,
					// and any other type keeps the layout's default title.
					switch (message.Type) {
					case 1:
						resourceId = R.string.my_msg_center_btn_usr_msg_text;
						receiverView.setVisibility(View.VISIBLE);
						int memberId = AppUtils.getLoginMemberId(this);
						if (message.Sender == memberId) {
							replyView.setVisibility(View.GONE); // 发件人不显示“快速回复”
						} else {
							replyView.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						resourceId = R.string.my_msg_center_btn_system_msg_text;
						break;
					case 3:		
						resourceId = R.string.my_msg_center_btn_broadcast_msg_text;
						break;
					}
					if (resourceId != 0) {
						topNav.setTitle(resourceId);
					}
				} else {
					topNav.setTitle(R.string.message_detail_activity_title);
				}
		   
		    replyTitleEdit = (EditText) findViewById(R.id.message_detail_reply_title_edit);
			replyContentEdit = (EditText) findViewById(R.id.message_detail_reply_content_edit);
			sendButton = (Button) findViewById(R.id.message_detail_reply_send);
			sendButton.setOnClickListener(new ReplyClickListener(this));

			/* 消息内容相关 */
			readStateView = (TextView) findViewById(R.id.message_detail_read_state);
			contentView = (TextView)findViewById(R.id.message_detail_content);
			titleView = (TextView)findViewById(R.id.message_detail_title);
			senderView = (TextView)findViewById(R.id.message_detail_sender);
			sendTimeView = (TextView)findViewById(R.id.message_detail_send_time);		
			if (message != null) {
				// Any IsRead value other than 1 is shown as unread.
				if (message.IsRead == 1) {
					readStateView.setText(getResources().getString(R.string.message_center_detail_read_state_text) +
							getResources().getString(R.string.message_list_msg_read_state_read));
				} else {
					readStateView.setText(getResources().getString(R.string.message_center_detail_read_state_text) +
							getResources().getString(R.string.message_list_msg_read_state_unread));
				}
				setLabeledText(titleView, -1, message.Title);
				setLabeledText(contentView, -1, message.Content);
				setLabeledText(senderView, R.string.message_detail_sender, message.SenderNm);
				setLabeledText(sendTimeView, R.string.message_detail_send_time, message.SendTime);
				setLabeledText(receiverView, R.string.message_detail_receiver, message.ReceiverNm);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_activity);
		loadDetail();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving the activity's window.
		hideProgress();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only an unread message is reported; the update sets IsRead to 1, with the current time
		// as ReadTime.
		if (message != null && message.IsRead == 0) {
			UpdateMessageDateInfo updateMessageDateInfo = new UpdateMessageDateInfo();
			updateMessageDateInfo.MsgID = message.MsgID;
			updateMessageDateInfo.IsRead = 1;
			updateMessageDateInfo.ReadTime = AppUtils.getCurrentDateTime();
			ReadStatusListener listener = new ReadStatusListener(this);
			UpdateReadStatusTask task = new UpdateReadStatusTask(updateMessageDateInfo);
			task.setCallback(listener);
			task.execute();
		}
	}
	
	
}
