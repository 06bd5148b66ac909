/*
 * Shows one business's details, looked up by the compID intent extra, and lets the user open its
 * product list, add it to collections and view a large picture or a map picture. initViews wires
 * the views and starts BusinessDetailTask with detailListener. bindDetail and
 * bindRecommendProducts fill the views from business. The large and map pictures are downloaded on
 * plain threads by MaxImageLoadRunnable and MapImageLoadRunnable. Each runnable stores its bitmap
 * in a package field and posts to handler only while resumed is true. That flag is set in onResume
 * and cleared in onPause.
 */
package com.android.appshopping;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.appshopping.business.BusinessCallback;
import com.android.appshopping.business.BusinessDetailTask;
import com.android.appshopping.collection.CollectionInfo;
import com.android.appshopping.collection.NewCollectionTask;
import com.android.appshopping.pojo.BusinessItem;
import com.android.appshopping.pojo.Product;
import com.android.appshopping.product.ProductListDisplayActivity;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.ImageLoader;
import com.android.appshopping.view.BottomPressActivity;
import com.android.appshopping.view.TopNavArea;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ShangJiaDetailActivity extends BottomPressActivity implements OnClickListener {
	private TopNavArea topNav;
	
	
	/**
	 * Holds the compID extra, or 0 when the extra is absent. It feeds the detail request, the
	 * product list intent and the local collection check.
	 */
	private int compId = 0;
	/**
	 * maxBitmap and mapBitmap cache finished downloads. onClick treats null as not yet downloaded
	 * and starts a thread; otherwise it reuses the cached bitmap.
	 */
	Bitmap companyBitmap, maxBitmap, mapBitmap;
	
	private TextView contactText,telText,addrText,descText;
	private Button productListButton,collectButton, mapButton;
	private ImageView thumbIcon;
	ImageView companyIcon, maxImage, mapImage;
	
	TextView companyName;
	/**
	 * CompanyIconCallback and both image runnables read this business, so it must be set before
	 * they run.
	 */
	BusinessItem business;
	
	private ImageLoader imageLoader;
	private ProgressDialog progressDialog;
	private CollectionStore collectionStore;
	
	/**
	 * True between onResume and onPause. The download runnables and onClick post their messages to
	 * handler only while it is true.
	 */
	boolean resumed = false;
	
	Handler handler = new DetailHandler(this);
	
	private BusinessCallback detailListener = new DetailDataListener(this);

	/**
	 * Writes the contact, phone, address and description text from business. It then starts async
	 * loads of Pic4 into the thumbnail and Pic1 into the company icon. Any exception, such as one
	 * from a null business, is printed rather than thrown.
	 */
	final void bindDetail() {
		try {
			contactText.setText(getResources()
					.getString(R.string.name_lebal)+business.CName);
			telText.setText(getResources()
					.getString(R.string.tel)+business.Tel);
			addrText.setText(business.Addr);
			descText.setText(business.CDesc);
			imageLoader.load(business.Pic4, thumbIcon, new DetailImageLoadListener(this));
			imageLoader.load(business.Pic1, companyIcon, new CompanyIconCallback(this));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	/**
	 * Fills the child rows of rec_products in order with the matching product's name and the
	 * bitmap at the same index, skipping rows past recProducts' size. For example, 4 rows and 2
	 * products fill rows 0 and 1 only. Each filled row is tagged with its Product, which
	 * ProductClickListener reads on a tap.
	 */
	final void bindRecommendProducts(ArrayList<Bitmap> bitmaps) {
		try {
			LinearLayout rec_products = (LinearLayout)this.findViewById(R.id.rec_products);
			for (int i = 0; i < rec_products.getChildCount(); i++) {
				if (business.recProducts != null && business.recProducts.size() > i) {
					Product product = business.recProducts.get(i);
					LinearLayout content = (LinearLayout)rec_products.getChildAt(i);
					ImageView image = (ImageView)content.getChildAt(0);
					TextView text = (TextView)((LinearLayout)rec_products.getChildAt(i)).getChildAt(1);
					text.setText(product.PName);
					image.setImageBitmap(bitmaps.get(i));
					content.setOnClickListener(new ProductClickListener(this));
					content.setTag(product);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	private void initViews(){
		compId = this.getIntent().getIntExtra("compID", 0);
		topNav = (TopNavArea) this.findViewById(R.id.icon_search_top);
		topNav.setTitle(R.string.shang_jia_detail_title);
		productListButton = (Button) this.findViewById(R.id.company_detail_product_list_btn);
		productListButton.setOnClickListener(this);


		companyIcon = (ImageView) this.findViewById(R.id.company_icon);
		thumbIcon = (ImageView) this.findViewById(R.id.icon);
		thumbIcon.setOnClickListener(this);
		
		contactText = (TextView) this.findViewById(R.id.business_contact);
		telText = (TextView) this.findViewById(R.id.business_tel);
		addrText = (TextView) this.findViewById(R.id.business_addr);
		descText = (TextView) this.findViewById(R.id.business_desc);
		companyName = (TextView) this.findViewById(R.id.company_name);
		collectButton = (Button) this.findViewById(R.id.company_detail_collect);
		collectButton.setOnClickListener(this);
		mapButton = (Button) this.findViewById(R.id.company_detail_map);
		mapButton.setOnClickListener(this);
		maxImage = (ImageView) this.findViewById(R.id.company_max_img);
		maxImage.setOnClickListener(this);
		mapImage = (ImageView) this.findViewById(R.id.company_map_img);
		mapImage.setOnClickListener(this);
		// Message 100 is posted before the detail task starts. The task reports back through
		// detailListener.
		handler.sendEmptyMessage(100);
		new BusinessDetailTask(this,compId, detailListener).execute();
    }
	/**
	 * Builds the non-cancelable dialog on the first call and reuses it on later calls.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.data_loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}
	/**
	 * Dismisses only when a dialog exists and is showing, so onDestroy can call this
	 * unconditionally.
	 */
	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		// Without network, every click here is ignored, including taps that would close the large
		// picture or the map.
		if (AppUtils.checkNetworkAvailable(this)) {
			switch (v.getId()) {
			case R.id.company_detail_product_list_btn:
				AppUtils.checkNetwork(this, null, "OCP001003");
				Intent intent = new Intent(this, ProductListDisplayActivity.class);
				intent.putExtra("com.android.qfc.product.list.type", 5);
				intent.putExtra("comp.product_list.comid", compId);
				this.startActivity(intent);
				break;
			case R.id.company_detail_collect:
			{
				AppUtils.checkNetwork(this, null, "OCP001001");
				// A member id of -1 means no member is logged in.
				if (AppUtils.getLoginMemberId(this) == -1) {
					AppUtils.showToastResId(this, R.string.no_login_toast_msg);
				} else {
					// The local collectionStore is checked first, so a business already stored
					// there is not sent again.
					if (collectionStore.contains(compId)) {
						AppUtils.showToastResId(this, R.string.collect_toast_aleady_seller_msg);
					} else {
						CollectionResultCallback c = new CollectionResultCallback(this);
						CollectionInfo cinfo = new CollectionInfo();
						cinfo.FType = 1;
						cinfo.KeyID = business.CompID;
						cinfo.Title = business.CName;
						cinfo.MembID = AppUtils.getLoginMemberId(this);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd" +
								"    HH:mm:ss     ");
						cinfo.FDate = format.format(new java.util.Date(System.currentTimeMillis()));
						new NewCollectionTask(this, cinfo, c).execute();
					}
				}
			}
				break;
			case R.id.company_detail_map:
				Log.i("detail_map","PicPin22 = " + business.PicPin);
				// A null or empty PicPin shows a toast instead of loading a map.
				if (business.PicPin != null && !business.PicPin.equals(""))
				{
					// Acts only while the map image is hidden. A cached mapBitmap goes straight to
					// message 3. Otherwise a download thread starts, with message 100 posted first
					// only when resumed.
					if (mapImage.getVisibility() == View.GONE && business.PicPin != null) {
						if (mapBitmap == null) {
							if (resumed) {
								handler.sendEmptyMessage(100);
							}
							new Thread(new MapImageLoadRunnable(this)).start();
						} else {
							handler.sendEmptyMessage(3);
						}
					}
					
				}
				else
				{
					AppUtils.showToastResId(this, R.string.company_detail_toast_no_map_img);
				}
				break;
			
			case R.id.icon:
				if (AppUtils.checkNetworkAvailable(this)) {
					Log.d("ShangJiaDetailActivity", "max img visible = " + maxImage.getVisibility());
					// This toast does not stop the flow, but the next condition needs a non-null
					// Pic4, so no load starts.
					if (business.Pic4 == null) {
						AppUtils.showToastResId(this, R.string.company_detail_toast_no_max_img);
					}
					// Same pattern as the map branch. A cached maxBitmap posts message 2;
					// otherwise a MaxImageLoadRunnable thread downloads it.
					if (maxImage.getVisibility() == View.GONE && business.Pic4 != null) {
						if (maxBitmap == null) {
							if (resumed) {
								handler.sendEmptyMessage(100);
							}
							new Thread(new MaxImageLoadRunnable(this)).start();
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}
				break;
			// Tapping an open large picture or map hides it again. Its GONE state is what lets the
			// next icon or map-button tap reopen it.
			case R.id.company_max_img:
				maxImage.setVisibility(View.GONE);
				break;
			case R.id.company_map_img:
				mapImage.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shang_jia_detail_activity);

		this.initViews();
		imageLoader = new ImageLoader();
		// collectionStore is created after initViews. Only the collect click reads it, so it is
		// ready by then.
		collectionStore = new CollectionStore(this, "local_collect_data", true);
	}
	
	@Override
	protected void onDestroy() {
		this.hideProgress();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Pending 100 and 101 messages are dropped while paused. Other queued codes, such as 2 and
		// 3, stay in the queue.
		handler.removeMessages(100);
		handler.removeMessages(101);
	}
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		AppUtils.checkNetwork(this, "OCP008", null);
	}
}
