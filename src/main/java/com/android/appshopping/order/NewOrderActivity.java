/*
 * Builds new orders from cart items passed in as a CalculateInfo extra. On creation it sums every
 * item's total for display and groups the items by company id and product type. On commit it
 * validates the receiver fields and submits one order per group, each through its own
 * OrderSubmitTask with a listener that holds that group's items. It also offers a non-cancelable
 * progress dialog and a helper that deletes cart rows by their cart ids.
 */
package com.android.appshopping.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.shoppingcar.CalculateInfo;
import com.android.appshopping.shoppingcar.CartDeleteTask;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.TopNavArea;

import java.util.ArrayList;
import java.util.List;

public class NewOrderActivity extends Activity implements View.OnClickListener{
	private TopNavArea mTopNavArea;
	private CalculateInfo mCalculateInfo;
	private TextView mTotalFeeText;
	private TextView mTransFeeText;
	private EditText mReceiverEdit;
	private EditText mRecAddrEdit;
	private EditText mMobileEdit;
	private Button mCommitBtn;
	private ProgressDialog progressDialog;
	final Handler handler = new NewOrderHandler(this);
	
	/**
	 * Running sum of item totals, filled by initViews and shown as the total fee.
	 */
	private float mTotalFee = 0f;
	/**
	 * Items grouped so that each inner list shares one CompID and PType; each inner list becomes
	 * one order.
	 */
	private ArrayList<ArrayList<OrderItem>> mOrderItems; 
	
	//validate
	private boolean inputDataValidate(){
		// Checks receiver, address and mobile in that order after removing spaces, toasting only
		// the first empty one and returning false. Only plain spaces are removed, so a field that
		// holds only tabs counts as filled.
		boolean ret = false;
		if(mReceiverEdit.getText().toString().replaceAll(" ", "").equals("")){
			AppUtils.showToastResId(this, R.string.oder_modify_no_receiver_msg);
		}else if(mRecAddrEdit.getText().toString().replaceAll(" ", "").equals("")){
			AppUtils.showToastResId(this, R.string.oder_modify_no_receiver_addr_msg);
		}else if(mMobileEdit.getText().toString().replaceAll(" ", "").equals("")){
			AppUtils.showToastResId(this, R.string.oder_modify_no_receiver_phone_msg);
		}else{
			ret = true;
		}
		return ret;
	}
	
	final void showProgress() {
		// The dialog is built once and reused on later calls, and the user cannot cancel it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(
					R.string.data_loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	final void dismissProgress() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	
	//布局展示前处理数据
	public void analyzeData() {
		// Each item joins the existing group with the same CompID and PType, or else starts a new
		// group, so groups keep their order of first appearance; e.g. items
		// (A,1),(B,1),(A,1),(A,2) give [(A,1),(A,1)], [(B,1)], [(A,2)].
		List<OrderItem> lists = mCalculateInfo.getOrderItems();
		Log.d("NewOrderActivity","analyzeData lists.size = "+lists.size());
		for(OrderItem item:lists){
			Log.d("NewOrderActivity","item.comId = "+item.CompID);
			boolean found = false;
			for(int j = 0 ;j<mOrderItems.size();j++){
				ArrayList<OrderItem> groupItems = mOrderItems.get(j);
				for(OrderItem groupItem:groupItems){
					if(item.CompID == groupItem.CompID&&item.PType == groupItem.PType){
						// Breaking right after the add stops the for-each over the list that was
						// just changed, which would otherwise throw
						// ConcurrentModificationException. Later groups carry other keys, so no
						// second match can occur.
						mOrderItems.get(j).add(item);
						found = true;
						break;
					}
				}
			}
			//not found create a new composition list
			if(!found){
				ArrayList<OrderItem> newGroup  = new ArrayList<OrderItem>();
				newGroup.add(item);
				mOrderItems.add(newGroup);
			}
		}
		
		//show the internal data
		Log.d("NewOrderActivity","mOrderItems size = "+mOrderItems.size());
		for(ArrayList<OrderItem> items:mOrderItems){
    		for(OrderItem item:items){
    			Log.d("NewOrderActivity","ProID = "+item.ProID+",comID = "+item.CompID);
    		}
    	}
	}
	
	
	//布局生成
	public void initViews(){
		//top bar implementation
		mTopNavArea = (TopNavArea) findViewById(R.id.order_new_top_view);
		mTopNavArea.setTitle(R.string.order_new_title);
		
		mTotalFeeText = (TextView) findViewById(R.id.order_new_totalfee);
		
		//calculate total fee
		Log.d("NewOrderActivity","mCalculateInfo item size = "+mCalculateInfo.getOrderItems().size());
		// The sum is taken over every item before grouping, so the shown total covers all groups.
		for(OrderItem item:mCalculateInfo.getOrderItems()){
			Log.d("NewOrderActivity","itemtotal = "+item.Total);
			mTotalFee = mTotalFee+ item.Total;
		}
		
		//analyze data
		mOrderItems  = new ArrayList<ArrayList<OrderItem>>();
		analyzeData();
		
		
		Log.d("NewOrderActivity","totalfee = "+mTotalFee);
		// The label is the resource string followed directly by the float in Java's default
		// formatting.
		mTotalFeeText.setText(getResources().getString(R.string.order_total_fee)+mTotalFee);
		mTransFeeText = (TextView) findViewById(R.id.order_new_transfee);
		mReceiverEdit =  (EditText) findViewById(R.id.order_new_receiver);
		mRecAddrEdit =   (EditText) findViewById(R.id.order_new_recAddr);
		mMobileEdit =    (EditText) findViewById(R.id.order_new_mobile);
		mCommitBtn =   (Button) findViewById(R.id.order_new_commit_btn);
		//底部的发布
		mCommitBtn.setOnClickListener(this);
	}
	
	 void removeCartItems(ArrayList<OrderItem> items){
		 // The cart ids are passed to CartDeleteTask in item order, and CartItemsRemovedListener
		 // receives the outcome.
		 CartItemsRemovedListener removedListener = new CartItemsRemovedListener(this);
         CartDeleteTask deleteTask = new CartDeleteTask(getCartIds(items), removedListener);
		 deleteTask.execute();
	}
	 
	private int[] getCartIds(ArrayList<OrderItem> items) {
		 // One slot per item, filled in list order.
		 int[] cartIds = new int[items.size()];
		 int i =0;
		for(OrderItem item:items){
			cartIds[i] = item.CartID;
			i ++;
		}
		return cartIds;
	}
	
	@Override
	public void onClick(View v) {
		// Without a network, the click is ignored here with no message.
		if(!AppUtils.checkNetworkAvailable(this)){
			return;
		}
		switch(v.getId()){
			case R.id.order_new_commit_btn:
				boolean validated = inputDataValidate();
				if(validated){
					//生成订单
					for(int i = 0;i<mOrderItems.size();i++){
						OrderInfo order = new OrderInfo();
						order.order.MembID = AppUtils.getLoginMemberId(this);
						order.order.PayMethod = 1;
						for(OrderItem item:mOrderItems.get(i)){
							// The order's TotalFee is only this group's sum, while the screen
							// shows the sum over all groups.
							order.order.TotalFee = order.order.TotalFee +item.Total;
						}
						order.order.TransFee = 0;
						// Reading CompID and PType from the first item is enough because
						// analyzeData gives every item in a group the same pair, and no group is
						// ever created empty.
						order.order.CompID = mOrderItems.get(i).get(0).CompID;
						order.order.Unit = "人民币";
						order.order.Receivor = mReceiverEdit.getText().toString();
						order.order.RecAddr = mRecAddrEdit.getText().toString();
						order.order.RecMobile = mMobileEdit.getText().toString();
						order.order.Sts = 1;
						order.order.OrderType = mOrderItems.get(i).get(0).PType;
						order.orderItems = mOrderItems.get(i);
						//submit
						NewOrderListener submitListener = new NewOrderListener(this, order.orderItems);
						OrderSubmitTask task = new OrderSubmitTask(order);
						task.setListener(submitListener);
						task.execute();
					}
				}
				break;
			default:
				break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("NewOrderActivity","onCreate");
		setContentView(R.layout.order_new_activity_layout);
		// The extra must be present, because initViews reads it right away.
		mCalculateInfo =  (CalculateInfo) this.getIntent().getSerializableExtra("EDIT_ORDER_ITEMS");
		Log.d("NewOrderActivity","mCalculateInfo size = "+mCalculateInfo.getOrderItems().size());
		initViews();
	}
	@Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from outliving the activity's window.
        dismissProgress();
        super.onDestroy();
    }
	
}
