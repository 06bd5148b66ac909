/*
 * Shows a paged list of purchase requests, picking the title, adapter mode and loading task by
 * login state: GetPurchaseListTask when logged in, GetAllPurchaseListTask otherwise. initViews
 * builds the list with a loading footer, an adapter, delete and scroll listeners, then loads the
 * first page. loadNextPage is guarded by the shared loading flag, which PageLoadCallback clears,
 * so only one page request runs at a time. Tapping an item copies its fields into a PurchaseDetail
 * and opens the detail screen, and the package-private fields are state that the listener classes
 * read and write.
 */
package com.android.appshopping.purchaseinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.QFCApplication;
import com.android.appshopping.view.TopNavArea;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BuyerInfoActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView listView;
	PurchaseListAdapter adapter;
	View footerView;
	boolean loading;
	TextView emptyView;
	LinearLayout deleteView;
	private TopNavArea topNav;
	private Button deleteButton;
	
	//联网获取图片
	public static Bitmap downloadBitmap(String url) {
		// Returns null for a null or empty URL, a non-200 status, an I/O or protocol error, or
		// data BitmapFactory cannot decode. It blocks on the network, so it has to run off the
		// main thread, as parseItems does from inside doInBackground.
		Bitmap bitmap=null;
		if (url==null||url.equals("")) {
		}else {
			final HttpGet getRequest = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(getRequest);

				// 判断请求是否成功
				int statuscode = response.getStatusLine().getStatusCode();
				if (statuscode != HttpStatus.SC_OK) {
				} else {
					InputStream inputStream = response.getEntity().getContent();
					bitmap = BitmapFactory
							.decodeStream(inputStream);
					inputStream.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    } 
		
		return bitmap;
	}
	
	public void initViews() {
		deleteView=(LinearLayout)findViewById(R.id.my_purchase_info_delete_view);
		emptyView = (TextView) findViewById(R.id.my_purchase_list_no_data);
		topNav=(TopNavArea)findViewById(R.id.my_purchase_top_view);
		QFCApplication application=(QFCApplication)getApplication();
		// The same login check later picks the adapter mode in the constructor and the task in
		// loadNextPage.
		if(application.isLoggedIn()){
			topNav.setTitle(R.string.my_purchase_info);
		}else{
			topNav.setTitle(R.string.purchase_browse);
		}
		
		listView = (ListView) findViewById(R.id.my_purchase_info_list);
		deleteButton=(Button)findViewById(R.id.my_purchase_info_delete_button);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		adapter = new PurchaseListAdapter(this,application.isLoggedIn());
		DeleteViewVisibilityListener visListener=new DeleteViewVisibilityListener(this);
		adapter.setListener(visListener);
		LayoutInflater inflater = LayoutInflater.from(this);
		footerView = inflater.inflate(R.layout.listitem_loading, null);
		// The footer is added before setAdapter because older ListView implementations accept
		// footers only before an adapter is set; false makes the footer unselectable.
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new ListScrollListener(this));
		// Only the first page is requested here; later pages are requested by ListScrollListener
		// when the list reaches its end.
		loadNextPage();
	}
	
	public void loadNextPage() {
		// loading is set here and cleared only in PageLoadCallback.onLoadFinished, so scroll
		// callbacks that arrive while a page is in flight start no extra request.
		if(!loading){
			loading = true;
			PageLoadCallback listener=new PageLoadCallback(BuyerInfoActivity.this);
			QFCApplication application=(QFCApplication)getApplication();
			if(application.isLoggedIn()){
				// Both task kinds get the same adapter, whose PagingInfo they advance, and the
				// same callback.
				GetPurchaseListTask task = new GetPurchaseListTask(BuyerInfoActivity.this);
				task.setAdapter(adapter);
				task.setListener(listener);
				task.execute(new Void[0]);
			}else{
				GetAllPurchaseListTask task = new GetAllPurchaseListTask(BuyerInfoActivity.this);
				task.setAdapter(adapter);
				task.setListener(listener);
				task.execute(new Void[0]);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_purchase_info_activity_layout);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		boolean networkAvailable=AppUtils.checkNetworkAvailable(this);
    	if(networkAvailable){
			try{
				Intent intent=new Intent(this,purchaseDetailsActivity.class);
				// arg2 is the adapter position; any exception while building the intent, such as a
				// failed cast, is caught and printed, and the screen stays as it is.
				MyPurchaseInfo info=(MyPurchaseInfo) adapter.getItem(arg2);
				/*采购详情*/
				PurchaseDetail pdc = new PurchaseDetail();
				pdc.setTitle(info.name);
				pdc.setCatName(info.CataNm);
				pdc.setContactName(info.Contactor);
				pdc.setMobile(info.Mobile);
				pdc.setPicUrl(info.ReqPic);
				pdc.setComposition(info.PComposition);
				pdc.setListId(info.CataID);
				pdc.setWeave(info.PWeave);
				pdc.setUse(info.PUse);
				pdc.setQuality(info.PQuality);
				pdc.setScope(info.PScope);
				pdc.setStretch(info.Stretch);
				pdc.setContent(info.Content);
				// putExtra only accepts this object if PurchaseDetail is Serializable or
				// Parcelable; the detail screen reads it back under the key
				// BuyerInfoActivitySelect.
				intent.putExtra("BuyerInfoActivitySelect",pdc);
				startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
    	}	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The network is checked again each time the activity resumes, not only when it is
		// created.
		AppUtils.checkNetwork(this,"OCP033",null);	
	}
	
}
