/*
 * Detail screen for one purchase request, passed in as a PurchaseDetail extra. onCreate fills
 * labeled text views and picks the fabric or accessory layout, then downloads the small picture on
 * a BitmapLoader thread. Tapping the icon shows a full-size view, either from that bitmap or from
 * a fresh ImageLoader load under a loading dialog. Worker threads and callbacks never touch the
 * dialog directly: they post codes to DetailHandler, which calls showLoading, hideLoading or sets
 * the icon on the main thread.
 */
package com.android.appshopping.purchaseinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.filter.CategoryFilterHelper;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.ImageLoader;
import com.android.appshopping.view.TopNavArea;

public class purchaseDetailsActivity extends Activity implements View.OnClickListener {
	private TextView titleView;
	private TextView contactsView;
	private TextView mobileView;
	private TextView contentView;
	private TextView catView;
	/**
	 * Package-private because DetailHandler and DetailImageCallback set images on these views.
	 */
	ImageView iconView;
	ImageView maxImageView;
	private TopNavArea topNav;

	PurchaseDetail detail;
	/**
	 * Written by the BitmapLoader thread and read on the main thread by DetailHandler and onClick;
	 * it stays null until the download finishes or if it fails.
	 */
	Bitmap bitmap;

	private ProgressDialog loadingDialog;
	private CategoryFilterHelper filter;

	private TextView scopeView;
	private TextView compositionView;
	private TextView weaveView;
	private TextView useView;
	private TextView qualityView;
	private TextView stretchView;

	private LinearLayout fabricLayout;
	private LinearLayout accessoryLayout;
	/**
	 * Built during field initialization on the main thread, so its messages run there.
	 */
	Handler handler = new DetailHandler(purchaseDetailsActivity.this);

	private void setViewText(TextView view, String text) {
		if (text == null) {
			text = "";
		}
		view.setText(text);
	}

	/**
	 * Prefixes the string resource to the text, with null shown as empty: a label resource
	 * "Mobile:" and a null mobile give just "Mobile:".
	 */
	private void setLabeledText(TextView view, int label, String text) {
		if (text == null) {
			text = "";
		}
		String result = getResources().getString(label) + text;
		view.setText(result);
	}

	/**
	 * The dialog is created once and reused. It cannot be cancelled by the user, so only message 2
	 * or onDestroy hides it.
	 */
	final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getResources().getString(R.string.data_loading));
			loadingDialog.setIndeterminate(false);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();

	}

	/**
	 * Can be called even if the dialog was never created or shown.
	 */
	final void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void initViews() {
		filter = CategoryFilterHelper.getInstance(this);
		// Without this extra the screen closes at once and every view field stays null.
		detail = (PurchaseDetail) getIntent().getSerializableExtra("BuyerInfoActivitySelect");
		if (detail == null) {
			finish();
			return;
		}
		topNav = (TopNavArea) findViewById(R.id.purchase_details_top_view);
		topNav.setTitle(R.string.purchase_details_msg);
		titleView = (TextView) findViewById(R.id.purchase_title);
		setLabeledText(titleView, R.string.purchase_product_name, detail.title);

		catView = (TextView) findViewById(R.id.purchase_catanm);
		setLabeledText(catView, R.string.purchase_product_category, detail.catName);

		contactsView = (TextView) findViewById(R.id.purchase_contacts);
		setLabeledText(contactsView, R.string.public_purchase_contact, detail.contactName);

		mobileView = (TextView) findViewById(R.id.purchase_mobile);
		setLabeledText(mobileView, R.string.public_purchase_contact_num, detail.mobile);

		contentView = (TextView) findViewById(R.id.purchase_content);
		setLabeledText(contentView, R.string.purchase_introduction_msg, detail.content);

		fabricLayout = (LinearLayout) findViewById(R.id.purchase_fabric_view);
		accessoryLayout = (LinearLayout) findViewById(R.id.purchase_accessory_view);

		scopeView = (TextView) findViewById(R.id.purchase_PScope);
		setViewText(scopeView, detail.scope);

		compositionView = (TextView) findViewById(R.id.purchase_PComposition);
		setViewText(compositionView, detail.composition);

		weaveView = (TextView) findViewById(R.id.purchase_PWeave);
		setViewText(weaveView, detail.weave);

		useView = (TextView) findViewById(R.id.purchase_PUse);
		setViewText(useView, detail.use);

		qualityView = (TextView) findViewById(R.id.purchase_PQuality);
		setViewText(qualityView, detail.quality);

		stretchView = (TextView) findViewById(R.id.purchase_Stretch);
		setViewText(stretchView, detail.stretch);
		// The fabric fields and the accessory fields share the screen; only one group is visible.
		if (filter.isUnderRoot(detail.listId)) {
			fabricLayout.setVisibility(View.VISIBLE);
			accessoryLayout.setVisibility(View.GONE);
		} else {
			fabricLayout.setVisibility(View.GONE);
			accessoryLayout.setVisibility(View.VISIBLE);
		}

		iconView = (ImageView) findViewById(R.id.my_purchase_details_icon);
		iconView.setOnClickListener(this);

		maxImageView = (ImageView) findViewById(R.id.purchase_detail_max_img);
		maxImageView.setOnClickListener(this);

		// The small picture is fetched only when a URL exists; otherwise the icon keeps its layout
		// image.
		if (detail.picUrl != null) {
			new Thread(new BitmapLoader(this)).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_purchase_details_icon: {
			maxImageView.setVisibility(View.VISIBLE);
			// A bitmap that is still null means the background download has not finished or
			// failed, so the full-size view loads the URL itself under the loading dialog.
			if (bitmap == null) {
				handler.sendEmptyMessage(1);
				// Set before the load so DetailImageCallback can tell this request from a later
				// one.
				maxImageView.setTag(detail.picUrl);
				new ImageLoader().load(detail.picUrl, maxImageView, new DetailImageCallback(this));
			} else {
				maxImageView.setImageBitmap(bitmap);
			}

			break;
		}
		case R.id.purchase_detail_max_img: {
			// Tapping the full-size image hides it again.
			maxImageView.setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.my_purchase_details_layout);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing before the window goes away.
		this.hideLoading();
		super.onDestroy();
	}

	/**
	 * 监听BACK键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While the full-size image is visible, Back only hides it and the key is consumed;
		// otherwise the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && maxImageView != null && maxImageView.getVisibility() == View.VISIBLE) {
			// 当大图被显示时关闭图片，不退出页面
			maxImageView.setVisibility(View.GONE);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the network check each time the screen returns to the foreground.
		AppUtils.checkNetwork(this, "OCP034", null);
	}
}
