package com.android.appshopping.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's caches and its files folder (ad XML and images, category XML).
 */
public class CacheCleaner {
	
	/** Deletes the contents of the internal cache folder. */
	public static void clearInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}
	
	/** Deletes the contents of the external cache folder when external storage is mounted. */
	public static void clearExternalCache(Context context) {
		// getExternalCacheDir can return null even when storage is mounted; deleteContents accepts
		// null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}
	
	/** Deletes the contents of the files folder. */
	public static void clearDataFiles(Context context) {
		deleteContents(context.getFilesDir());
	}
	
	/**
	 * Depth first: a folder is emptied before its own delete, because File.delete fails on a
	 * folder that is not empty. dir itself is kept. A null or unreadable dir does nothing, and
	 * failed deletes are ignored.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
