/*
 * Static helpers for the rest of the app. Most methods share one private SharedPreferences file,
 * "agreement_data_file_name", and each pair of save and get methods uses one key in it. Each save
 * opens the file, writes through an Editor and commits. Each getter gives a fixed default when the
 * key has never been written. The rest covers network checks (one shows a toast, one is silent),
 * HTTP image download, text formatting, toasts and package-version lookup.
 */
package com.android.appshopping.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.android.appshopping.R;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUtils {

	/**
	 * Built once, when the class loads, from the external storage root plus a "qfc" folder.
	 * Nothing here creates that folder.
	 */
	public static String storageDirPath = Environment
			.getExternalStorageDirectory().getPath() + "/" + "qfc";

	/**
	 * Blocks until the HTTP request ends, so callers should run it off the UI thread. It returns
	 * null for a null or empty url, for a non-200 status, for any exception, or when the body
	 * can't be decoded.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap map = null;
		if (url == null || url.equals(""))
			return map;

		try {
			HttpGet request = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			// Only a 200 response is read; any other status leaves map null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				// decodeStream returns null when the bytes aren't an image format Android can
				// decode.
				map = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * A new formatter is built on each call, with the default time zone, giving text in the form
	 * year-month-day hour:minute:second on a 24-hour clock.
	 */
	public static String getCurrentDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * The default DecimalFormat follows the default locale. It groups thousands and keeps at most
	 * three fraction digits, so 1234.5678 gives "1,234.568" in an English locale.
	 */
	public static String formatDecimal(double doubleVal) {
		DecimalFormat df = new DecimalFormat();
		return df.format(doubleVal);
	}

	/**
	 * Joins with commas and no spaces, so [3, 7, 9] gives "3,7,9". A null or empty list gives "",
	 * and a null element is written as "null".
	 */
	public static String joinIntegers(ArrayList<Integer> ids) {
		String joinIds = "";

		if (ids == null || ids.isEmpty())
			return joinIds;

		// The first element goes in without a comma, so the loop can put a comma before each later
		// element.
		joinIds += ids.get(0);

		for (int i = 1; i < ids.size(); i++)
			joinIds = joinIds + "," + ids.get(i);

		return joinIds;
	}

	/**
	 * commit() writes the change synchronously before it returns; the other save methods in this
	 * class follow the same pattern.
	 */
	public static void saveLcdMetrics(Context context, float lcdMetrics) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putFloat("system_lcd_metrics", lcdMetrics);
		editor.commit();
	}

	public static void saveMessageListNum(Context context, int pageIndex) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putInt("message_list_num", pageIndex);
		editor.commit();
	}

	public static void saveLoginPassword(Context context, String loginPassword) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putString("store_login_pwd", loginPassword);
		editor.commit();
	}

	/**
	 * Both values go in one commit. The password uses the same key as saveLoginPassword, so either
	 * method replaces it.
	 */
	public static void saveLoginCredentials(Context context, String loginName,
			String loginPassword) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putString("store_login_name", loginName);
		editor.putString("store_login_pwd", loginPassword);
		editor.commit();
	}

	public static void saveNotifyEnabled(Context context, boolean enabled) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putBoolean("setting_notify", enabled);
		editor.commit();
	}

	/**
	 * Returns true until saveNotifyEnabled has stored false.
	 */
	public static boolean isNotifyEnabled(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		return mpre.getBoolean("setting_notify", true);
	}

	/**
	 * Any default language other than "zh" maps to "en". The locale is read on each call, so a
	 * runtime language change shows up.
	 */
	public static String getLanguageCode() {
		// zh,en
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh"))
			return "zh";
		else
			return "en";
	}

	public static void saveLoginUserType(Context context, int userType) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putInt("store_login_mtype", userType);
		editor.commit();
	}

	public static void saveVersionUrl(Context context, String versionUrl) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putString("com.qfc.version.url", versionUrl);
		editor.commit();
	}

	public static void checkNetwork(Context context, String pageId,
			String actionId) {
		if (!checkNetworkAvailable(context)) {
		}
	}

	public static void saveNotifySoundEnabled(Context context, boolean enabled) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putBoolean("setting_notify_sound", enabled);
		editor.commit();
	}

	public static boolean isNotifySoundEnabled(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		return mpre.getBoolean("setting_notify_sound", true);
	}

	/**
	 * Returns 2 until saveLcdMetrics has stored a value.
	 */
	public static float getLcdMetrics(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		// 默认值为2.0
		return mpre.getFloat("system_lcd_metrics", 2);
	}

	public static String getScrambledText() {
		return "YOUR_KEY";
	}

	public static void saveLoginCommunityId(Context context, int communityId) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putInt("store_login_comID", communityId);
		editor.commit();
	}

	public static void showToastText(Context context, String infoText) {
		Toast.makeText(context, infoText, Toast.LENGTH_SHORT).show();
	}

	public static void saveAgreementIntent(Context context,
			boolean agreementIntent) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putBoolean("com.qfc.agreementintent",
				agreementIntent);
		editor.commit();
	}

	/**
	 * Returns 0 when saveMessageListNum has never run.
	 */
	public static int getMessageListNum(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		return mpre.getInt("message_list_num", 0);
	}

	public static void saveLoginMemberId(Context context, int memberId) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putInt("store_login_membID", memberId);
		editor.commit();
	}

	/**
	 * Returns an empty string, not null, when no name is stored.
	 */
	public static String getLoginName(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		return mpre.getString("store_login_name", "");
	}

	public static void saveVersionNum(Context context, int version) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		Editor editor = mpre.edit();
		editor.putInt("com.qfc.version.num", version);
		editor.commit();
	}

	public static String getLoginPassword(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		return mpre.getString("store_login_pwd", "");
	}

	public static void showToastResId(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * -1 means no community id has been saved. The member id and user type getters below use the
	 * same convention.
	 */
	public static int getLoginCommunityId(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		// 默认值为-1
		return mpre.getInt("store_login_comID", -1);
	}

	/**
	 * Resources.getColor throws Resources.NotFoundException for an id that isn't a color resource.
	 */
	public static int getColor(Context context, int resColorId) {
		return context.getResources().getColor(resColorId);
	}

	public static int getLoginMemberId(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		// 默认值为-1
		return mpre.getInt("store_login_membID", -1);
	}

	public static int getLoginUserType(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		// 默认值为-1
		return mpre.getInt("store_login_mtype", -1);
	}

	/**
	 * Returns false until saveAgreementIntent has stored true.
	 */
	public static boolean isAgreementIntent(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		return mpre.getBoolean("com.qfc.agreementintent", false);
	}

	/**
	 * Returns 0 when no version number is stored; getVersionUrl below returns "" in the same case.
	 */
	public static int getVersionNum(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		return mpre.getInt("com.qfc.version.num", 0);
	}

	public static String getVersionUrl(Context context) {
		SharedPreferences mpre = context.getSharedPreferences(
				"agreement_data_file_name", Context.MODE_PRIVATE);
		return mpre.getString("com.qfc.version.url", "");
	}

	/**
	 * Returns false for a null context without showing a toast. Otherwise it shows the no-internet
	 * toast when there is no active network, or when that network is not available.
	 */
	public static boolean checkNetworkAvailable(Context context) {
		if(null==context)
			return false;
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// With an active network, the result is its isAvailable(), and the toast appears only when
		// that is false.
		if (info != null) {
			if (!info.isAvailable())
				showToastResId(context, R.string.no_internet_toast);
			return info.isAvailable();
		}
		showToastResId(context, R.string.no_internet_toast);
		return false;
	}

	/**
	 * Same test as checkNetworkAvailable, but it never shows a toast, so it suits background
	 * checks.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if(null==context)
			return false;
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * Falls back to 1 when the package lookup throws.
	 */
	public static int getVersionCode(Context context) {
		int version = 1;
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
