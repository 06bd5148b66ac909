/*
 * A bottom tab bar. After XML inflation it inflates bottom_nav_area into itself and sends five tab
 * clicks to one handler. Each tab except the main one needs a network first. Each tab except
 * search sends the bottom_press broadcast before it opens its activity. Search instead opens a
 * two-item chooser, which BottomNavDialogListener handles.
 */
package com.android.appshopping.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.appshopping.MainActivity;
import com.android.appshopping.R;
import com.android.appshopping.login.LoginActivity;
import com.android.appshopping.product.ProductListDisplayActivity;
import com.android.appshopping.publicbuyrequest.PublicBuyRequestActivity;
import com.android.appshopping.util.AppUtils;

public class BottomNavArea extends RelativeLayout implements View.OnClickListener {

	private TextView mainPageView;
	private TextView searchPageView;
	private TextView wantedPageView;
	private TextView productPageView;
	private TextView mePageView;

	/**
	 * Kept from the constructor and used for the network check, and so also for its toast.
	 */
	private Context context = null;

	public BottomNavArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public BottomNavArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BottomNavArea(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Must run after the layout is inflated into this view; before that, findViewById returns null
	 * and setOnClickListener would throw.
	 */
	private void initViews() {
		mainPageView = (TextView) findViewById(R.id.main_page);
		searchPageView = (TextView) findViewById(R.id.search_page);
		wantedPageView = (TextView) findViewById(R.id.wanted_page);
		productPageView = (TextView) findViewById(R.id.product_page);
		mePageView = (TextView) findViewById(R.id.me_page);

		mainPageView.setOnClickListener(this);
		searchPageView.setOnClickListener(this);
		wantedPageView.setOnClickListener(this);
		productPageView.setOnClickListener(this);
		mePageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The main tab skips the network check, so it still works offline. Any other tab stops
		// here, after checkNetworkAvailable has shown its toast.
		if (v.getId() != R.id.main_page
				&& !AppUtils.checkNetworkAvailable(context))
			return;
		// Search sends no broadcast here, because its dialog listener sends it once the user picks
		// an item.
		if (v.getId() != R.id.search_page)
			getContext().sendBroadcast(new Intent("com.android.appshopping.bottom_press"));

		switch (v.getId()) {
		case R.id.main_page:
			this.getContext().startActivity(
					new Intent(this.getContext(), MainActivity.class));
			break;
		case R.id.search_page:
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
			String cameraStr = getResources().getString(
					R.string.icon_search_camera);
			String galleryStr = getResources().getString(R.string.choose_icon);
			builder.setItems(new String[] { cameraStr, galleryStr },
					new BottomNavDialogListener(this)).show();
			break;
		case R.id.wanted_page:
			this.getContext().startActivity(
					new Intent(this.getContext(), PublicBuyRequestActivity.class));
			break;
		case R.id.product_page:
			// Only the product list launch adds FLAG_ACTIVITY_NEW_TASK.
			this.getContext().startActivity(
					new Intent(this.getContext(),
							ProductListDisplayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case R.id.me_page:
			this.getContext().startActivity(
					new Intent(this.getContext(), LoginActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Android calls this only when the view is built from XML, so a BottomNavArea made in code
	 * gets no children or listeners.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater.from(getContext())
				.inflate(R.layout.bottom_nav_area, this);
		initViews();
	}

}
