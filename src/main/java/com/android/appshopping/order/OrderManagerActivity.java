/*
 * Lists the member's orders in a paged ListView and opens the edit screen for a tapped order.
 * initViews wires the adapter, a loading footer and a scroll listener, then loads orders through
 * OrderListTask, which gets the adapter and reports to OrderManagerLoadListener. When the edit
 * screen returns RESULT_OK for request 100, the list is cleared and loaded again.
 */
package com.android.appshopping.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.TopNavArea;

public class OrderManagerActivity extends Activity implements AdapterView.OnItemClickListener {
	private TopNavArea mTopNavArea;
	ListView mOrderList;
	TextView mNoDataLabel;
	OrderManagerAdapter mAdapter;
	/**
	 * Footer row shown at the bottom of the list while orders load.
	 */
	View mMoreView = null;
	/**
	 * Set on each tap, and used here only in a log line.
	 */
	private int mLastSelectIndex = -1;
	/**
	 * Guards loadOrders; this class only ever sets it to true.
	 */
	boolean mLoading = false;
	public void initViews(){
		mNoDataLabel=(TextView) findViewById(R.id.shopping_car_list_no_data);
		mTopNavArea = (TopNavArea) findViewById(R.id.shopping_car_top_view);
		mTopNavArea.setTitle(R.string.my_order_manager);
		mOrderList = (ListView) findViewById(R.id.shopping_car_list);
		mAdapter = new OrderManagerAdapter(this);
		mAdapter.clear();
		mMoreView =LayoutInflater.from(this).inflate(R.layout.listitem_loading, null);
		// The footer is added before setAdapter and is not selectable, so it never fires item
		// clicks.
		mOrderList.addFooterView(mMoreView, null, false);
		mOrderList.setAdapter(mAdapter);
		
		//listView item click listener
		mOrderList.setOnItemClickListener(this);
		//向下滚动到底部后自动获取服务器数据
		mOrderList.setOnScrollListener(new OrderManagerScrollListener(this));
		//load orders from the server
		loadOrders();
	}
	
	public void loadOrders(){
		//正在加载时，不重新请求
    	if(mLoading){
    		// A second request while one is running is dropped, not queued.
    		return;
    	}
    	mLoading =true;
		 
		//submit
		OrderManagerLoadListener loadOrderListener = new OrderManagerLoadListener(this);
		OrderListTask task = new OrderListTask(this);
		task.setAdapter(mAdapter);
		task.setListener(loadOrderListener);
		task.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 Log.d("OrderManagerActivity","resultCode,requestCode = "+resultCode+","+requestCode);
		 // Any other result code or request code does nothing.
		 switch(resultCode) {
		   // 当于Edit中选择了一个对象
		   case RESULT_OK:
		   {
		    switch(requestCode){
		    case 100: //Edit 对象
		    	Log.d("OrderManagerActivity","lastSelectIndex = "+mLastSelectIndex);
		    	if(mAdapter!=null){
		    		 // Clearing first drops the old rows before the reload.
		    		 mAdapter.clear();
		    	}
		    	loadOrders();
		    break;
		     }
		    }
		  }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manager_activity_layout);
		//init views
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		if(!AppUtils.checkNetworkAvailable(this)){
			return;
		}
		Log.d("OrderManagerActivity","onItemClick position = "+index);
		mLastSelectIndex = index;
		//跳转至订单编辑界面
		try {
			Intent intent = new Intent(OrderManagerActivity.this,EditOrderActivity.class);
			Order order = mAdapter.getItemAt(index);
			// The logged-in member id is written into the adapter's own Order object before that
			// object is passed as a Serializable extra.
			order.MembID = AppUtils.getLoginMemberId(this);
			Log.d("OrderManagerActivity","order = "+order.MembID+","+order.OrderID+","+order.OrderNo);
			intent.putExtra("OrderManagerActivitySelectOrder",order);
			// Request code 100 is the code that onActivityResult matches to refresh the list.
			startActivityForResult(intent, 100);
		} catch (Exception e) {
			// Any exception is printed and the tap does nothing.
			e.printStackTrace();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, the first one included.
		AppUtils.checkNetwork(this,"OCP031",null);
	}
}
