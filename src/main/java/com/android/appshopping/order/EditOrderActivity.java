/*
 * Shows one order passed in through the intent extra OrderManagerActivitySelectOrder and lets the
 * user act on it. initViews loads the order's product lines into a list through OrderDetailTask
 * and fills the text views. It also shows or hides the action buttons by order status and by
 * whether the order belongs to the login community. Button taps do one of three things: edit the
 * recipient or transport-fee fields, cancel through RemoveOrderTask, or change status and flags
 * and send the whole order through UpdateOrderTask. Results return through the callback objects
 * and the handler, each holding this activity.
 */
package com.android.appshopping.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;
import com.android.appshopping.view.TopNavArea;

public class EditOrderActivity extends Activity implements View.OnClickListener {

	private TopNavArea topNav;
	private Button cancelButton, payButton, commitButton, editButton,
			receivedButton, sendedButton;
	private TextView orderIdText, totalFeeText, transFeeText, statusText,
			unitText, receiverText, addressText, mobileText;
	private EditText receiverEdit, addressEdit, mobileEdit, transFeeEdit;

	private Order order;
	
	/**
	 * Set when a product load starts, so further loadProducts calls do nothing. This class never
	 * clears it.
	 */
	boolean loadingProducts;
	ListView productList;
	OrderDetailAdapter productAdapter;
	View footerView;

	private ProgressDialog progressDialog;
	/**
	 * True when the order's CompID equals the login community id. It decides which fields become
	 * editable and whether the send button can appear.
	 */
	private boolean isOwnOrder = false;

	/**
	 * Creates the dialog once and reuses it. setCancelable(false) keeps the back key from
	 * dismissing it.
	 */
	final void showLoading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setMessage(getResources().getString(R.string.data_loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	final void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Measures the adapter's first row with unspecified size specs and returns its height. Returns
	 * 0 when there is no list, no adapter or no row.
	 */
	private int measureItemHeight() {
		int height = 0;
		if (productList != null && productAdapter != null && productAdapter.getCount() > 0) {
			View item = productAdapter.getView(0, null, productList);
			item.measure(0, 0);
			height = item.getMeasuredHeight();
		}
		return height;
	}

	/**
	 * Sets the list height to row count times the first row's height. For example, 3 rows
	 * measuring 80 px give 240 px, and an empty adapter gives 0.
	 */
	final void updateListHeight() {
		if (productList != null && productAdapter != null) {
			ViewGroup.LayoutParams params = productList.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = productAdapter.getCount() * measureItemHeight();
			productList.setLayoutParams(params);
		}
	}

	/**
	 * Bound to the main thread's looper, since the activity is constructed there.
	 */
	Handler handler = new EditOrderHandler(this);

	/**
	 * Serves the commit and send buttons; receiveCallback handles only the received button.
	 */
	UpdateOrderCallback editCallback = new EditOrderUpdateCallback(this);

	UpdateOrderCallback receiveCallback = new ReceivedOrderUpdateCallback(this);

	/**
	 * Maps a status code to its text and also changes button visibility. Status 1 shows edit, 5
	 * shows pay, and 10 shows send only for own orders. Statuses 15 and 30 show received and hide
	 * cancel; 20 and 25 hide cancel. Other listed codes only set text. Unlisted codes, such as 7,
	 * return an empty string.
	 */
	public String getStatusText(int status) {
		String text = "";
		int statusID = 0;
		switch (status) {
		case 1:
			statusID = R.string.order_manager_order_statue_one_text;
			editButton.setVisibility(View.VISIBLE);
			break;
		case 5:
			statusID = R.string.order_manager_order_statue_five_text;
			payButton.setVisibility(View.VISIBLE);
			break;
		case 10:
			statusID = R.string.order_manager_order_statue_ten_text;
			if (isOwnOrder) {
				sendedButton.setVisibility(View.VISIBLE);
			}
			break;
		case 15:
			statusID = R.string.order_manager_order_statue_fifteen_text;
			receivedButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			break;
		case 20:
			statusID = R.string.order_manager_order_statue_twenty_text;
			cancelButton.setVisibility(View.GONE);
			break;
		case 25:
			statusID = R.string.order_manager_order_statue_twenty_five_text;
			cancelButton.setVisibility(View.GONE);
			break;
		case 30:
			statusID = R.string.order_manager_order_statue_thirty_text;
			receivedButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			break;
		case 35:
			statusID = R.string.order_manager_order_statue_thirty_five_text;
			break;
		case 40:
			statusID = R.string.order_manager_order_statue_forty_text;
			break;
		case 45:
			statusID = R.string.order_manager_order_statue_forty_five_text;
			break;
		case 50:
			statusID = R.string.order_manager_order_statue_fifty_text;
			break;
		case 55:
			statusID = R.string.order_manager_order_statue_fifty_five_text;
			break;
		case 60:
			statusID = R.string.order_manager_order_statue_sixty_text;
			break;
		default:
			break;
		}
		if (statusID != 0) {
			text = getResources().getString(statusID);
		}
		return text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_edit_activity_layout);
		initViews();
	}

	public void initViews() {
		// Without this extra the screen closes at once and no view is set up.
		order = (Order) getIntent().getSerializableExtra(
				"OrderManagerActivitySelectOrder");
		if (order == null) {
			finish();
			return;
		}
		GetDetailOrderTask task=new GetDetailOrderTask(order.OrderID);
		task.execute();
		if (order.CompID == AppUtils.getLoginCommunityId(this)) {
			isOwnOrder = true;
		}

		productList = (ListView) findViewById(R.id.order_detail_product_list);
		productAdapter = new OrderDetailAdapter(this);
		productAdapter.clear();
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listitem_loading, null);
		// Added before setAdapter, as ListView on older platform levels requires. isSelectable
		// false keeps taps on the footer from being reported as item clicks.
		productList.addFooterView(footerView, null, false);
		productList.setAdapter(productAdapter);
		productList.setOnScrollListener(new EditOrderScrollListener(this));
		productList.setOnItemClickListener(new EditOrderItemClickListener(this));
		// Runs before the views below are looked up, which works because loadProducts touches only
		// the list, the adapter and the order.
		loadProducts();
		
		topNav = (TopNavArea) findViewById(R.id.order_edit_top_view);
		topNav.setTitle(R.string.order_manager_detail_title);

		orderIdText = (TextView) findViewById(R.id.order_edit_id_txt);
		orderIdText.setText(getResources().getString(
				R.string.order_detail_order_num)
				+ order.OrderNo);

		receiverEdit = (EditText) findViewById(R.id.order_edit_receiver);
		addressEdit = (EditText) findViewById(R.id.order_edit_recAddr);
		mobileEdit = (EditText) findViewById(R.id.order_edit_mobile);
		transFeeEdit = (EditText) findViewById(R.id.order_edit_transfee);

		editButton = (Button) findViewById(R.id.order_edit_btn_edit);
		editButton.setOnClickListener(this);
		payButton = (Button) findViewById(R.id.order_edit_btn_pay);
		payButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.order_edit_btn_cancel);
		cancelButton.setOnClickListener(this);
		commitButton = (Button) findViewById(R.id.order_edit_btn_commit);
		commitButton.setOnClickListener(this);
		receivedButton = (Button) findViewById(R.id.order_edit_btn_received);
		receivedButton.setOnClickListener(this);
		sendedButton = (Button) findViewById(R.id.order_edit_btn_sended);
		sendedButton.setOnClickListener(this);

		totalFeeText = (TextView) findViewById(R.id.order_edit_totalfee);
		totalFeeText.setText(getResources().getString(
				R.string.order_manager_totalfee_text)
				+ AppUtils.formatDecimal(order.TotalFee));

		transFeeText = (TextView) findViewById(R.id.order_edit_transfee_text);
		// Status 1 shows a red unknown-fee text instead of the stored transport fee.
		if (order.Sts == 1) {
			transFeeText.setText(getResources().getString(
					R.string.order_manager_tranfee_unknow_text));
			transFeeText.setTextColor(Color.RED);
		} else {
			transFeeText.setText(order.TransFee + "");
			transFeeText.setTextColor(Color.BLACK);
		}

		statusText = (TextView) findViewById(R.id.order_edit_status);
		// Must follow the button lookups above because getStatusText changes their visibility.
		statusText
				.setText(getResources().getString(R.string.order_manager_detail_status_text)
						+ getStatusText(order.Sts));

		unitText = (TextView) findViewById(R.id.order_edit_unit);
		unitText.setText(getResources().getString(R.string.order_manager_detail_unit_text)
				+ order.Unit);

		receiverText = (TextView) findViewById(R.id.order_edit_receiver_text);
		receiverText.setText(order.Receivor);

		addressText = (TextView) findViewById(R.id.order_edit_recAddr_text);
		addressText.setText(order.RecAddr);

		mobileText = (TextView) findViewById(R.id.order_edit_mobile_text);
		mobileText.setText(order.RecMobile);

		// Own orders and orders in status 50 hide cancel after the status rules above have run.
		if (isOwnOrder) {
			cancelButton.setVisibility(View.GONE);
		}

		if (order.Sts == 50) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts at most one OrderDetailTask, which fills productAdapter and reports through
	 * EditOrderLoadCallback. Calls made while loadingProducts is true return at once.
	 */
	public void loadProducts() {
		if (!loadingProducts) {
			loadingProducts = true;
			EditOrderLoadCallback callback = new EditOrderLoadCallback(this);
			if (order != null) {
				OrderDetailTask  orderDetailTask=new OrderDetailTask(order.OrderID);
				orderDetailTask.setAdapter(productAdapter);
				orderDetailTask.setListener(callback);
				orderDetailTask.execute();
			}
		}
	}

	/**
	 * Own orders switch only the transport fee into an editable field. Other orders swap the
	 * receiver, address and mobile texts for edit fields prefilled from the order. Both paths hide
	 * edit and cancel and show commit.
	 */
	public void switchToEditMode() {
		topNav.setTitle(R.string.order_manager_edit_title);
		editButton.setVisibility(View.GONE);
		commitButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
		if (isOwnOrder) {
			cancelButton.setVisibility(View.GONE);
			transFeeEdit.setVisibility(View.VISIBLE);
			transFeeText.setVisibility(View.GONE);
		} else {
			receiverText.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);
			mobileText.setVisibility(View.GONE);

			receiverEdit.setVisibility(View.VISIBLE);
			receiverEdit.setText(order.Receivor);

			addressEdit.setVisibility(View.VISIBLE);
			addressEdit.setText(order.RecAddr);

			mobileEdit.setVisibility(View.VISIBLE);
			mobileEdit.setText(order.RecMobile);
		}
	}

	@Override
	public void onClick(View v) {
		// Without network every button tap is ignored, before any per-button check.
		if (AppUtils.checkNetworkAvailable(this) == false) {
			return;
		}
		switch (v.getId()) {
		case R.id.order_edit_btn_edit:
			AppUtils.checkNetwork(this, null, "OCP032003");
			Log.d("EditOrderActivity", "click order_edit_btn_edit");
			switchToEditMode();
			break;
		case R.id.order_edit_btn_pay:
			AppUtils.checkNetwork(this, null, "OCP032004");
			Log.d("EditOrderActivity", "click order_edit_btn_pay");
			AppUtils.showToastResId(EditOrderActivity.this,
					R.string.no_complete_alert);
			break;
		case R.id.order_edit_btn_cancel:
			AppUtils.checkNetwork(this, null, "OCP032002");
			Log.d("EditOrderActivity", "click order_edit_btn_cancel");
			// Cancelling removes the order by id, and the outcome goes to CancelOrderCallback.
			CancelOrderCallback callback = new CancelOrderCallback(this);
			RemoveOrderTask task = new RemoveOrderTask(order.OrderID, callback);
			task.execute();
			break;
		case R.id.order_edit_btn_commit:
			Log.d("EditOrderActivity", "click order_edit_btn_commit");

			// Own orders need a fee that TokenManager.isNumeric accepts; it is stored as a float
			// and moves the order to status 5. Other orders need all three recipient fields
			// non-empty. A failed check shows a toast, and the break leaves the switch without
			// sending anything.
			if (isOwnOrder) {
				String transFee = transFeeEdit.getText().toString();
				if (!TokenManager.isNumeric(transFee)) {
					AppUtils.showToastResId(this,
							R.string.order_manager_edit_toast_msg_not_num);
					break;
				}
				order.TransFee = Float.valueOf(transFee);
				order.Sts = 5;
			} else {
				if (receiverEdit.getText().toString().equals("")
						|| addressEdit.getText().toString().equals("")
						|| mobileEdit.getText().toString().equals("")) {
					AppUtils.showToastResId(this,
							R.string.order_manager_edit_toast_msg);
					break;
				}
				order.Receivor = receiverEdit.getText().toString();
				order.RecAddr = addressEdit.getText().toString();
				order.RecMobile = mobileEdit.getText().toString();
			}

			// The order object is changed in place before sending, so the activity keeps the new
			// values whatever the server answers.
			UpdateOrderTask editTask = new UpdateOrderTask(order);
			editTask.setCallback(editCallback);
			editTask.execute();
			break;
		case R.id.order_edit_btn_received:
			AppUtils.checkNetwork(this, null, "OCP032005");
			Log.d("EditOrderActivity", "click order_edit_btn_received");

			// Marking received sets IsRece 1 and status 30 and reports through receiveCallback.
			order.IsRece = 1;
			order.Sts = 30;
			UpdateOrderTask receiveTask = new UpdateOrderTask(order);
			receiveTask.setCallback(receiveCallback);
			receiveTask.execute();
			break;
		case R.id.order_edit_btn_sended:
			Log.d("EditOrderActivity", "click order_edit_btn_received");

			// Marking sent sets IsSend 1 and status 15 and reports through editCallback.
			order.IsSend = 1;
			order.Sts = 15;
			UpdateOrderTask sendTask = new UpdateOrderTask(order);
			sendTask.setCallback(editCallback);
			sendTask.execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog so it does not outlive the activity's window.
		hideLoading();
		super.onDestroy();
	}
}
