/*
 * Shows one news item, received as a Serializable extra under ZiXunActivity.EXTRA_NEWS_ITEM.
 * onCreate binds the views and starts ZiXunDetailLoadTask with the item's NewsID. bindDetail fills
 * the title, date and HTML content. When Pic1 is set, bindDetail also starts a
 * ZiXunDetailImageLoader thread. That loader reads this activity through the package fields
 * imageView, bitmap, item and handler.
 */
package com.android.appshopping;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.appshopping.pojo.ZiXunItem;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.BottomPressActivity;
import com.android.appshopping.view.TopNavArea;

public class ZiXunDetail extends BottomPressActivity {
	
	private TopNavArea topNav;
	private TextView titleText,timeText,contentText;
	ImageView imageView;
	Bitmap bitmap;
	ZiXunItem item;
	private ProgressDialog progressDialog;
	Handler handler = new ZiXunDetailHandler(this);
	
	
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

	public void bindDetail() {
		if (item.Pic1 != null) {
			// The picture is loaded on its own thread only when Pic1 is set. The text fields below
			// are filled right away.
			new Thread(new ZiXunDetailImageLoader(this)).start();
		}
		titleText.setText(item.Title);
		timeText.setText(item.PubDate);
		// The content is parsed as HTML, so its markup is shown as styled text rather than raw
		// tags.
		contentText.setText(Html.fromHtml(item.Content));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_detail_activity);
        // The extra is required, because item.NewsID is read below without a null check.
        item = (ZiXunItem) getIntent().getSerializableExtra(ZiXunActivity.EXTRA_NEWS_ITEM);
		topNav = (TopNavArea) this.findViewById(R.id.icon_search_top);
		topNav.setTitle(R.string.zixun);
		
		titleText = (TextView) this.findViewById(R.id.zixuntitle);
		timeText = (TextView) this.findViewById(R.id.zixuntime);
		contentText = (TextView) this.findViewById(R.id.zixuncontent);
		imageView = (ImageView) this.findViewById(R.id.zixunimg);
		
		new ZiXunDetailLoadTask(this, item.NewsID).execute();
	}
	@Override
	protected void onDestroy() {
		this.hideProgress();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.checkNetwork(this, "OCP025", null);
	}
}
