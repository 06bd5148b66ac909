/*
 * Shows the signed-in member's favorites as a paged list with a loading footer, lets the user tick
 * rows and delete them, and opens a detail screen when a row is tapped. initViews wires the
 * adapter, footer and scroll listener and starts the first load, and the scroll listener calls
 * loadCollections for later pages. Deletion goes from onClick to a remove task whose callback
 * reloads the list, while handler messages 3 and 4 show and hide a progress dialog around it.
 */
package com.android.appshopping.collection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.ShangJiaDetailActivity;
import com.android.appshopping.product.ProductDetailActivity;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.TopNavArea;

import java.util.ArrayList;

public class CollectionActivity extends Activity implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {
	ListView listView;
	private TopNavArea topNav;
	Button deleteButton;
	TextView noDataView;
	View loadingFooter;
	/**
	 * Set when a page request starts and cleared only by CollectionLoadCallback, so scrolling
	 * cannot start a second request meanwhile.
	 */
	boolean loading;
	CollectionAdapter adapter;
	private ProgressDialog progressDialog;

	/**
	 * Built at field initialization so both already exist when initViews hands them to the adapter
	 * and tasks.
	 */
	Handler handler = new CollectionHandler(this);
	SelectionListener selectionListener = new DeleteButtonUpdater(this);

	/**
	 * The dialog is created once and reused; it cannot be cancelled, so it stays up until message
	 * 4 hides it.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(
					R.string.data_loading));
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

	public void initViews() {

		noDataView = (TextView) findViewById(R.id.my_collection_list_no_data);
		topNav = (TopNavArea) findViewById(R.id.my_collection_top_view);
		topNav.setTitle(R.string.my_collection_list_title);
		deleteButton = (Button) findViewById(R.id.collect_list_delete_btn);
		deleteButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.my_collection_list);
		adapter = new CollectionAdapter(this, listView);
		adapter.setSelectionListener(selectionListener);

		LayoutInflater inflater = LayoutInflater.from(this);
		loadingFooter = inflater.inflate(
				R.layout.listitem_loading, null);
		// Added before setAdapter, as older Android versions require, and marked unselectable so
		// taps on it never reach onItemClick.
		listView.addFooterView(loadingFooter, null, false);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new CollectionScrollListener(this));
		loadCollections();
	}

	public void loadCollections() {

		if (!loading) {
			loading = true;
			CollectionLoadCallback callback = new CollectionLoadCallback(this);
			CollectionListTask task = new CollectionListTask(this);
			task.setAdapter(adapter);
			task.setCallback(callback);
			task.execute();
		}
	}

	@Override
	public void onClick(View v) {
		RemoveResultCallback callback = new RemoveResultCallback(this);
		ArrayList<CollectionInfo> items = adapter
				.getSelectedItems();
		 // Each ticked row's server-side FavoriteID, not its list position, identifies what the
		 // remove task deletes.
		 final int[] ids = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			ids[i] = items.get(i).FavoriteID;
		}

		RemoveCollectionTask task = new RemoveCollectionTask(ids, callback);
		task.execute();	
		handler.sendEmptyMessage(3);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_activity_layout);
		initViews();

	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing so it is not left attached to the destroyed
		// window.
		hideProgress();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		try {
			Intent intent = new Intent();

			CollectionInfo collectionInfo = adapter
					.getCollectionInfo(position);
			// FType 1 opens the supplier screen with KeyID as compID, FType 2 the product screen
			// with KeyID as detail_product_id; any exception here is caught and only printed.
			if (collectionInfo.FType == 1) {
				intent.putExtra("compID", collectionInfo.KeyID);
				intent.setClass(this, ShangJiaDetailActivity.class);
			}else if (collectionInfo.FType ==2) {
				intent.setClass(this, ProductDetailActivity.class);
				intent.putExtra("detail_product_id", collectionInfo.KeyID);
			}

			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Repeats the network check every time the screen returns to the foreground.
		AppUtils.checkNetwork(this, "OCP026", null);
	}

}
