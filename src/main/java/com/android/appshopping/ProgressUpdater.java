/*
 * Runnable that copies the agreement screen's current progress value into its progress bar,
 * reaching the activity through the owning task.
 */
package com.android.appshopping;

class ProgressUpdater implements Runnable
{
	final AgreementProgressRunnable task;

	ProgressUpdater(AgreementProgressRunnable task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		this.task.activity.progressBar.setProgress(this.task.activity.progress);
	}
}
