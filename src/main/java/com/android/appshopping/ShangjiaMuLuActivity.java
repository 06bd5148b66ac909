/*
 * Lists businesses with a keyword search and a category filter, and opens ShangJiaDetailActivity
 * for a tapped row. loadData starts ShangjiaLoadTask with the current keyword and
 * selectedCategory, and does nothing while loading is true. search swaps in a fresh adapter and
 * reloads. It is triggered by the search button, by SearchEditorActionListener on the keyboard, or
 * by FilterResultCallback after a filter change. Package-visible fields are shared with those
 * helpers, ShangjiaMuLuScrollListener and the task.
 */
package com.android.appshopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.filter.CategoryFilterHelper;
import com.android.appshopping.filter.ProductFilterView;
import com.android.appshopping.filter.SelectionCallback;
import com.android.appshopping.pojo.BusinessItem;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.BottomPressActivity;
import com.android.appshopping.view.TopNavArea;

public class ShangjiaMuLuActivity extends BottomPressActivity implements OnClickListener, OnItemClickListener{
	private ImageView searchButton;
	private TopNavArea topNav;
	
	EditText searchInput;
	ListView listView;
	
	ProductFilterView filterView;
	private Button categoryButton;
	private CategoryFilterHelper filterManager;
	
	View footerView;
	
	String logTag = "ShangjiaMuLuActivity";
	
	/**
	 * Set by loadData before each task is started. While it is true, search and loadData start
	 * nothing.
	 */
	boolean loading;
	/**
	 * -1 means no category. FilterResultCallback replaces it with the last selected code or with 1
	 * or 5.
	 */
	int selectedCategory = -1;
	private Handler handler = new MuLuHandler(this);
	private SelectionCallback filterCallback = new FilterResultCallback(this);

	ShangjiaAdapter adapter;
	TextView noDataText;
	private String keyword = null;
	private void initViews() {
		searchButton = (ImageView)this.findViewById(R.id.search_bt);
		searchButton.setOnClickListener(this);
		searchInput = (EditText)this.findViewById(R.id.input_edit);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		categoryButton = (Button) this.findViewById(R.id.seller_list_display_category_select_btn);
		categoryButton.setOnClickListener(this);
    	filterView = (ProductFilterView) this.findViewById(R.id.seller_list_display_filter_view);
    	filterView.setFilterSelectResultCallback(filterCallback);
		// filterManager must already be assigned here, which is why onCreate fetches it before
		// calling initViews.
		filterView.setAccessoriesData(filterManager.getGroup5());
    	filterView.setFabricData(filterManager.getGroup876(), filterManager.getGroup877(), 
    			filterManager.getGroup1212(), filterManager.getGroup4(), null);

    	filterView.setFilterType(2);
		topNav = (TopNavArea) this.findViewById(R.id.icon_search_top);
		topNav.setTitle(R.string.shang_jia_mu_lu);
		listView = (ListView) this.findViewById(R.id.shangjian_list);
		adapter = new ShangjiaAdapter(this, this);
		footerView = LayoutInflater.from(this).inflate(R.layout.listitem_loading, null);
		// The footer is added as not selectable, so taps on the loading row do not reach
		// onItemClick.
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(adapter);
		noDataText = (TextView)this.findViewById(R.id.no_data);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new ShangjiaMuLuScrollListener(this));
		this.readTitleAndLoad();
	}
	/**
	 * A title_key extra, when present, replaces the default title before the first load.
	 */
	final void readTitleAndLoad () {
		String title = this.getIntent().getStringExtra("title_key");
		if (title != null) {
			topNav.setTitle(title);
		}
		this.loadData();
	}
	public void search() {
		AppUtils.checkNetwork(this, null, "OCP006001");
		// Posts to MuLuHandler, which hides the keyboard of searchInput on the next loop pass.
		handler.sendEmptyMessageDelayed(0, 0);
		
		if (!loading) {
			// The keyword is captured only when a search starts, and later loads reuse it. For
			// example, input " shoes " becomes "shoes".
			keyword = String.valueOf(searchInput.getText()).trim();
			// A new adapter discards the rows of the previous search, so results from different
			// keywords do not mix.
			adapter = new ShangjiaAdapter(this, this);
			try{
				footerView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			listView.setAdapter(adapter);
			this.loadData();
		}
	}
	/**
	 * Before any search, keyword is null, so the first load runs with no keyword.
	 */
	public void loadData() {
		if (!loading) {
			loading = true;
			new ShangjiaLoadTask(this, keyword, selectedCategory).execute();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_list_display_category_select_btn:
			// The category button toggles the filter view between visible and gone.
			if (filterView.getVisibility() != View.VISIBLE) {
				Log.d(logTag, "set filter view visible");
				filterView.setVisibility(View.VISIBLE);
			} else {
				filterView.setVisibility(View.GONE);
			}
			break;
		case R.id.search_bt:
			this.search();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without network the activity finishes before any layout or views are created.
		if (!AppUtils.checkNetworkAvailable(this)) {
			this.finish();
		} else {
			setContentView(R.layout.shang_jia_mu_lu_activity);
			filterManager = CategoryFilterHelper.getInstance(ShangjiaMuLuActivity.this);
			this.initViews();
			// A second keyboard hide is posted 300 ms later, after the layout has been set up.
			handler.sendEmptyMessageDelayed(0, 300);
			AppUtils.checkNetwork(this, null, "OCP002004");
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		if (AppUtils.checkNetworkAvailable(this)) {
			// The BusinessItem is read from the tag of the row's address view. A row whose tag is
			// not a BusinessItem throws here.
			BusinessItem bitem = (BusinessItem) v.findViewById(R.id.address).getTag();
			Intent intent = new Intent(this, ShangJiaDetailActivity.class);
			intent.putExtra("compID", bitem.CompID);
			this.startActivity(intent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.checkNetwork(this, "OCP006", null);
	}
}
