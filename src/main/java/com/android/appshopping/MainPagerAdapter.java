/*
 * Pager adapter that uses the main screen's banner image views directly as pages, adding each view
 * to the pager on demand and removing it when destroyed.
 */
package com.android.appshopping;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class MainPagerAdapter extends PagerAdapter
{
	final MainActivity activity;

	MainPagerAdapter(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		// The count is fixed at 3, so bannerImages must hold at least three views.
		return 3;
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(this.activity.bannerImages.get(position));
		return this.activity.bannerImages.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	@Override
	public void startUpdate(View container)
	{
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Each page object is the view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public Parcelable saveState()
	{
		// No state is saved, and restoreState is empty to match.
		return null;
	}

	@Override
	public void finishUpdate(View container)
	{
	}
}
