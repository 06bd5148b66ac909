/*
 * Drives the login, registration and Me screens against the inherited server by typing into fields
 * and clicking views as a user would. Each test then checks the toast, the login details read back
 * through AppUtils and QFCApplication, and the screen that was started next. The helpers logIn,
 * submit, type, clickForToast and next are public or package-visible, and the message tests import
 * them. logIn chains three steps: submit, a wait until the login screen is finishing, and
 * startNext for the screen it launched.
 */
package com.android.appshopping.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.MySettingActivity;
import com.android.appshopping.MyZiLiaoActivity;
import com.android.appshopping.R;
import com.android.appshopping.collection.CollectionActivity;
import com.android.appshopping.message.MessageActivity;
import com.android.appshopping.purchaseinfo.BuyerInfoActivity;
import com.android.appshopping.servicecenter.ServiceCenterActivity;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.QFCApplication;

public class LoginJobsTest extends HostTestBase {

	/** Logs in on the login screen as a user does and returns the Me screen it opens. */
	public static MeActivity logIn(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, name, password);
		// A successful login finishes the login screen, so isFinishing is the condition waited on
		// before startNext builds the screen it started.
		waitFor("login", login::isFinishing);
		return startNext(login);
	}

	/**
	 * Only types and clicks and does not wait; callers wait on isFinishing or on a toast
	 * themselves.
	 */
	static void submit(LoginActivity login, String name, String password) {
		type(login, R.id.user_name_input_edit, name);
		type(login, R.id.password_input_edit, password);
		login.findViewById(R.id.bt_deng_lu).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the toast with that text. */
	public static void clickForToast(Activity a, int id, int toast) {
		// Clearing toasts first stops an identical toast left by an earlier click from satisfying
		// the wait at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Only the latest toast is compared, so a different toast shown after this one would hide
		// it.
		waitFor(a.getString(toast), () -> a.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so calling this twice without a new
	 * start gives null the second time.
	 */
	public static String next(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void logInStoresAccountAndOpensMe() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Forget-password starts a browser VIEW intent on the server's page, not an app screen.
		login.findViewById(R.id.forget_password_txt).performClick();
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://203.0.113.20/getpass.php", web.getDataString());

		submit(login, "13800000001", "123456");
		waitFor("login", login::isFinishing);
		assertEquals(login.getString(R.string.login_succ), ShadowToast.getTextOfLatestToast());
		// A successful login stores the typed name and password plus the member id and user type
		// that the server holds for this account.
		assertTrue(((QFCApplication) login.getApplication()).isLoggedIn());
		assertEquals("13800000001", AppUtils.getLoginName(login));
		assertEquals("123456", AppUtils.getLoginPassword(login));
		assertEquals(1001, AppUtils.getLoginMemberId(login));
		assertEquals(2, AppUtils.getLoginUserType(login));
		MeActivity me = startNext(login);
		// The favourites cache fills after Me opens, so the test polls until both ids the server
		// holds for member 1001 are present.
		CollectionStore favourites = new CollectionStore(me, "local_collect_data", true);
		waitFor("favourites cache", () -> favourites.load().containsAll(Arrays.asList("101", "12")));

		// While logged in, a new login screen finishes itself and forwards straight to Me.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(MeActivity.class.getName(), next(again));
	}

	@Test
	public void logInRefusesWrongPasswordAndUnknownLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// One screen serves both refusals: a known number with a wrong password, then only the
		// name is changed and the wrong password stays typed.
		type(login, R.id.user_name_input_edit, "13800000001");
		type(login, R.id.password_input_edit, "654321");
		clickForToast(login, R.id.bt_deng_lu, R.string.login_password_fail);
		type(login, R.id.user_name_input_edit, "13899999999");
		clickForToast(login, R.id.bt_deng_lu, R.string.login_username_no_exite);
		assertFalse(login.isFinishing());
		assertFalse(((QFCApplication) login.getApplication()).isLoggedIn());
		// After both refusals the stored name is empty and the member id is -1, so nothing from
		// the attempts was saved.
		assertEquals("", AppUtils.getLoginName(login));
		assertEquals(-1, AppUtils.getLoginMemberId(login));
		assertNull(next(login));
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The registration screen opens with an agreement dialog; it must be accepted or the
		// screen closes.
		login.findViewById(R.id.mian_fei_zhu_ce).performClick();
		UserRegisterActivity reg = startNext(login);
		agree(true);
		assertFalse(reg.isFinishing());
		// The device number carries a +86 prefix, and the get-number button fills the name field
		// with only the 11 digits, 13912345678.
		shadowOf(reg.getSystemService(TelephonyManager.class)).setLine1Number("+8613912345678");
		reg.findViewById(R.id.regist_get_phone_num).performClick();
		assertEquals("13912345678", ((EditText) reg.findViewById(R.id.user_name_input_edit)).getText().toString());
		reg.findViewById(R.id.regist_get_identify_code).performClick();
		// The code is read back from the server's record of sent SMS codes.
		waitFor("SMS code", () -> server.lastSmsCode("13912345678") != null);
		// One second into the countdown the button shows the again-text with (59) and is disabled;
		// after 59 more seconds it shows its first text and can be clicked again.
		idleFor(1000);
		Button getCode = reg.findViewById(R.id.regist_get_identify_code);
		assertEquals(reg.getString(R.string.regist_get_indentify_code_again_text) + "(59)", getCode.getText().toString());
		assertFalse(getCode.isClickable());
		idleFor(59000);
		assertEquals(reg.getString(R.string.regist_indentify_code_btn_text), getCode.getText().toString());
		assertTrue(getCode.isClickable());
		type(reg, R.id.regist_pwd_input, "secret9");
		type(reg, R.id.regist_confirm_pwd_input, "secret9");
		type(reg, R.id.yan_zheng_ma_input_edit, server.lastSmsCode("13912345678"));
		reg.findViewById(R.id.bt_zhu_ce).performClick();
		waitFor("registered", reg::isFinishing);
		// Successful registration closes the screen with the success toast and then starts the
		// login screen.
		assertEquals(reg.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());

		LoginActivity again = startNext(reg);
		submit(again, "13912345678", "secret9");
		waitFor("login", again::isFinishing);
		assertEquals(MeActivity.class.getName(), next(again));
		// The server assigns the new member id, so only a value above 1002 is required.
		assertTrue(AppUtils.getLoginMemberId(again) > 1002);
	}

	@Test
	public void registerChecksInputAndShowsServerRefusal() {
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		agree(true);
		// Each step fixes the last complaint and triggers the next, so the toasts follow the order
		// in which the screen checks input: missing name, a 10-digit number refused by the
		// get-code button, missing password, confirmation not matching, and a code that does not
		// match.
		clickForToast(reg, R.id.bt_zhu_ce, R.string.register_fail_no_usrname);
		type(reg, R.id.user_name_input_edit, "1380000000");
		clickForToast(reg, R.id.regist_get_identify_code, R.string.regist_toast_input_phone_num_error);
		type(reg, R.id.user_name_input_edit, "13800000001");
		clickForToast(reg, R.id.bt_zhu_ce, R.string.register_fail_no_pwd);
		type(reg, R.id.regist_pwd_input, "secret9");
		type(reg, R.id.regist_confirm_pwd_input, "secret8");
		clickForToast(reg, R.id.bt_zhu_ce, R.string.register_fail_pwd_no_equels);
		type(reg, R.id.regist_confirm_pwd_input, "secret9");
		type(reg, R.id.yan_zheng_ma_input_edit, "123456");
		clickForToast(reg, R.id.bt_zhu_ce, R.string.regist_toast_indantify_code_error);

		// With a code the server really sent, the request reaches the server; its refusal message
		// for an existing number is expected as the toast, and the screen stays open.
		reg.findViewById(R.id.regist_get_identify_code).performClick();
		waitFor("SMS code", () -> server.lastSmsCode("13800000001") != null);
		type(reg, R.id.yan_zheng_ma_input_edit, server.lastSmsCode("13800000001"));
		reg.findViewById(R.id.bt_zhu_ce).performClick();
		waitFor("refusal", () -> "The login name 13800000001 is taken".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());

		UserRegisterActivity declined = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		// Declining the agreement closes the registration screen.
		agree(false);
		assertTrue(declined.isFinishing());
	}

	private static void agree(boolean yes) {
		// Takes the most recent dialog, which is the agreement the registration screen just
		// showed; the short idle gives the click's posted work time to run before the caller
		// checks the screen.
		AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
		agreement.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(10);
	}

	@Test
	public void meRowsOpenTheirScreensAndCloseOnLogout() {
		MeActivity me = logIn("13800000001", "123456");
		// The rows and screens arrays are paired by index, so their order and length must match.
		int[] rows = { R.id.my_shoucang, R.id.my_ziliao, R.id.my_purchase_msg, R.id.message_center, R.id.my_service_center,
				R.id.my_setting };
		Class<?>[] screens = { CollectionActivity.class, MyZiLiaoActivity.class, BuyerInfoActivity.class,
				MessageActivity.class, ServiceCenterActivity.class, MySettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(me));
		}
		// These two rows only show the not-complete toast and start nothing.
		clickForToast(me, R.id.my_shopping_car, R.string.no_complete_alert);
		clickForToast(me, R.id.my_order_manager, R.string.no_complete_alert);
		assertNull(next(me));

		// With no active network, message centre starts nothing while service centre still opens.
		shadowOf(me.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		me.findViewById(R.id.message_center).performClick();
		assertNull(next(me));
		me.findViewById(R.id.my_service_center).performClick();
		assertEquals(ServiceCenterActivity.class.getName(), next(me));
		me.findViewById(R.id.my_setting).performClick();
		MySettingActivity settings = startNext(me);
		// Exit in settings logs out and also finishes Me, resetting the member id to -1.
		settings.findViewById(R.id.exit).performClick();
		idleFor(10);
		assertTrue(me.isFinishing());
		assertEquals(-1, AppUtils.getLoginMemberId(me));
	}
}
