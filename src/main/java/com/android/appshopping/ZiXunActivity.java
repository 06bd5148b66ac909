/*
 * Shows news items in two tabs and opens ZiXunDetail with the tapped item. The tabs choose
 * category "1" or "2" for ZiXunLoadTask. initViews builds the list with a loading footer, and
 * setupTitle triggers the first load. A tab tap restyles both tabs, changes the title, swaps in an
 * empty adapter and loads the chosen category. loadData starts nothing while loading is true, and
 * it sets that flag itself.
 */
package com.android.appshopping;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.pojo.ZiXunItem;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.BottomPressActivity;
import com.android.appshopping.view.TopNavArea;

public class ZiXunActivity extends BottomPressActivity implements OnClickListener, OnItemClickListener {
	/**
	 * Intent key for the news item. ZiXunDetail reads the item back with the same key.
	 */
	public static String EXTRA_NEWS_ITEM = "news_item";
	private TopNavArea topNav;
	private TextView hangYeTab, fangChengTab;
	
	ListView listView;
	ZiXunAdapter adapter;
	View footerView;
	TextView noDataText;
	
	boolean loading;
	
	/**
	 * Starts at "1", which matches the first tab and the title set by setupTitle.
	 */
	private String category = "1";


	private void initViews() {
		topNav = (TopNavArea) this.findViewById(R.id.icon_search_top);
		topNav.setTitle(R.string.search_result);
		listView = (ListView) this.findViewById(R.id.zi_xun_list);
		
		adapter = new ZiXunAdapter(this, this);
		
		footerView = LayoutInflater.from(this).inflate(R.layout.listitem_loading, null);
		listView.addFooterView(footerView, null, false);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		hangYeTab = (TextView) this.findViewById(R.id.hang_ye_zi_xun);
		hangYeTab.setOnClickListener(this);
		fangChengTab = (TextView) this.findViewById(R.id.fang_cheng_zi_xun);
		fangChengTab.setOnClickListener(this);
		noDataText = (TextView) this.findViewById(R.id.no_data);
		listView.setOnScrollListener(new ZiXunScrollListener(this));
		this.setupTitle();
	}
	
	/**
	 * Each tab sets category, swaps the selected and unselected colors of the two tabs, and sets
	 * its own title.
	 */
	private void onTabSelected(int id) {
		switch (id) {
		case R.id.hang_ye_zi_xun:
			AppUtils.checkNetwork(this, null, "OCP007001");
			category = "1";
			hangYeTab.setTextColor(
					AppUtils.getColor(this, R.color.tab_btn_text_selected_color));
			hangYeTab.setBackgroundColor(AppUtils.getColor(this, 
					R.color.tab_btn_bg_selected_color));
			fangChengTab.setTextColor(
					AppUtils.getColor(this, R.color.tab_btn_text_unselected_color));
			fangChengTab.setBackgroundColor(AppUtils.getColor(this, 
					R.color.tab_btn_bg_unselected_color));
			topNav.setTitle(this.getResources().getString(R.string.zi_xun));
			break;
			
		case R.id.fang_cheng_zi_xun:
			AppUtils.checkNetwork(this, null, "OCP007002");
			category = "2";
			fangChengTab.setTextColor(
					AppUtils.getColor(this, R.color.tab_btn_text_selected_color));
			fangChengTab.setBackgroundColor(AppUtils.getColor(this, 
					R.color.tab_btn_bg_selected_color));
			hangYeTab.setTextColor(
					AppUtils.getColor(this, R.color.tab_btn_text_unselected_color));
			hangYeTab.setBackgroundColor(AppUtils.getColor(this, 
					R.color.tab_btn_bg_unselected_color));
			topNav.setTitle(this.getResources().getString(R.string.fang_cheng_zi_xun));
			break;

		}
		// A fresh adapter and a visible footer, with the no-data text hidden, reset the list
		// before the new category loads.
		adapter = new ZiXunAdapter(this, this);
		try{
			footerView.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(adapter);
		this.loadData();
	}

	final void loadData() {
		Log.d("ZiXunActivity" , "requestData isRequesting = " + loading); 
	
		// If a load is still running, a tab switch gets the empty adapter but starts no new task.
		if (!loading) {
			loading = true;
			new ZiXunLoadTask(this, category).execute();
		}
		
	}
	
	
	private void setupTitle() {
		topNav.setTitle(this.getResources().getString(R.string.zi_xun));
		loadData();
				
	}
	
	@Override
	public void onClick(View v) {
		onTabSelected(v.getId());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without network the activity finishes before setting any layout.
		if (!AppUtils.checkNetworkAvailable(this)) {
			this.finish();
		} else {
			Log.d("ZiXunActivity", "onCreate");
			setContentView(R.layout.zi_xun_activity);
			this.initViews();
			
			AppUtils.checkNetwork(this, null, "OCP002005");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		// The item comes from the tag of the row's date view. iconBmp is cleared so the picture is
		// not put into the Serializable intent extra.
		ZiXunItem news = (ZiXunItem) v.findViewById(R.id.date).getTag();
		news.iconBmp = null;
		Intent intent = new Intent(this, ZiXunDetail.class);
		intent.putExtra(EXTRA_NEWS_ITEM, news);
		this.startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.checkNetwork(this, "OCP007", null);
	}
}
