/*
 * Downloads the update on a worker thread into the service's apkFile and reports to its handler:
 * what 0 after a download that returns bytes, what 1 after any exception.
 */
package com.android.appshopping.update;

import android.os.Message;

class DownloadRunnable implements Runnable {
	Message message;
	final UpdateService service;
	
	DownloadRunnable(UpdateService service) {
		this.service = service;
		this.message = service.handler.obtainMessage();
	}

	@Override
	public void run() {
		this.message.what = 0;
		try {
			if (!this.service.apkFile.exists())
				this.service.apkFile.createNewFile();
			long downloaded = this.service.downloadFile(this.service.downloadUrl,
					this.service.apkFile);
			// A download that returns zero bytes sends no message at all.
			if (downloaded > 0L)
				service.handler.sendMessage(this.message);
		} catch (Exception e) {
			e.printStackTrace();
			this.message.what = 1;
			service.handler.sendMessage(this.message);
		}
	}
}
