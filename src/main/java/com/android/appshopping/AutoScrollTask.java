/*
 * Runnable that moves the main screen's shared banner index to the next page and posts an empty
 * message so the UI handler shows that page.
 */
package com.android.appshopping;

class AutoScrollTask implements Runnable
{
	final MainActivity activity;

	AutoScrollTask(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		synchronized (this.activity.bannerPager)
		{
			System.out.println("currentItem: " + this.activity.currentPage);
			// Wraps at the list end: with 3 banners, page 2 becomes 0.
			this.activity.currentPage = ((1 + this.activity.currentPage) % this.activity.bannerImages.size());
			this.activity.uiHandler.obtainMessage().sendToTarget();
		}
	}
}
