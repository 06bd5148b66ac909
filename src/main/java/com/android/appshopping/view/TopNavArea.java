/*
 * A top header bar. After XML inflation it inflates top_nav_area into itself; the back button
 * finishes the host activity, and the host sets the title text and the left button's text and
 * listener.
 */
package com.android.appshopping.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.appshopping.R;

public class TopNavArea extends RelativeLayout implements View.OnClickListener {

	private Button backButton;
	private TextView leftButton;
	private TextView titleView;

	/**
	 * Set by casting getContext() in initViews, so the bar must be inflated with an Activity
	 * context, or inflation fails with a ClassCastException.
	 */
	private Activity activity;

	public TopNavArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopNavArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopNavArea(Context context) {
		super(context);
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		leftButton = (TextView) findViewById(R.id.left_btn);
		titleView = (TextView) findViewById(R.id.title);
		activity = (Activity) getContext();
	}

	/**
	 * Only the back button is wired to this listener; the left button gets its listener from
	 * setLeftButtonClickListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.top_nav_area, this);
		initViews();
	}

	/**
	 * The left-button setters do nothing when called before inflation, while leftButton is still
	 * null.
	 */
	public void setLeftButtonClickListener(View.OnClickListener listener) {
		if (null != leftButton)
			leftButton.setOnClickListener(listener);
	}

	/**
	 * Setting text also makes the button visible; the String overload below does the same.
	 */
	public void setLeftButtonText(int stringResId) {
		if (null != leftButton) {
			leftButton.setText(stringResId);
			leftButton.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftButtonText(String text) {
		if (null != leftButton) {
			leftButton.setText(text);
			leftButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * There is no null check here, so both setTitle overloads need onFinishInflate to have run
	 * already.
	 */
	public void setTitle(int stringResId) {
		titleView.setText(stringResId);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}
}
