/*
 * Keeps the banner indicator dots and the main screen's shared page index in step with the pager.
 */
package com.android.appshopping;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener
{
	final MainActivity activity;
	/**
	 * The previously focused page, so only its dot is reset; it starts at 0, the first page.
	 */
	private int currentPage;

	MainPageChangeListener(MainActivity activity)
	{
		this.activity = activity;
		this.currentPage = 0;
	}

	@Override
	public void onPageSelected(int position)
	{
		// Writing the index back lets auto-scroll continue from a page the user swiped to.
		this.activity.currentPage = position;
		this.activity.dotViews.get(this.currentPage).setBackgroundResource(R.drawable.dot_normal);
		this.activity.dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
		this.currentPage = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
