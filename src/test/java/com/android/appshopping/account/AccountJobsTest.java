/*
 * These tests drive the account screens end to end against the served data. Each test logs in,
 * goes from Me to the personal centre, clicks one row there, and builds the screen that row
 * queued. Password changes are checked both in the form's local validation and on the server. A
 * profile edit is saved and then reopened to read it back. The bound phone number is changed in
 * two code-verified steps, and the paused profile screen shows the new number once it resumes.
 */
package com.android.appshopping.account;

import static com.android.appshopping.login.LoginJobsTest.clickForToast;
import static com.android.appshopping.login.LoginJobsTest.logIn;
import static com.android.appshopping.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.MyZiLiaoActivity;
import com.android.appshopping.R;
import com.android.appshopping.login.LoginCallback;
import com.android.appshopping.login.LoginTask;
import com.android.appshopping.login.MeActivity;
import com.android.appshopping.util.AppUtils;

public class AccountJobsTest extends HostTestBase {

	/** Logs in and walks Me -> personal centre -> the row given; returns the personal centre. */
	private static MyZiLiaoActivity personalCentre(String name, String password, int row) {
		// logIn leaves a logged-in Me screen, so the personal-centre row opens without another
		// login.
		MeActivity me = logIn(name, password);
		me.findViewById(R.id.my_ziliao).performClick();
		MyZiLiaoActivity centre = startNext(me);
		// The click only queues the next activity; the caller builds it with startNext or, for the
		// profile, openProfile.
		centre.findViewById(row).performClick();
		return centre;
	}

	/**
	 * Builds the profile from the intent the centre queued and returns the controller so tests can
	 * pause, stop and restart it. It returns only after the contact field has been set.
	 */
	private static ActivityController<ChangeGerenXinxi> openProfile(MyZiLiaoActivity centre) {
		ActivityController<ChangeGerenXinxi> profile = Robolectric.buildActivity(ChangeGerenXinxi.class,
				shadowOf(centre).getNextStartedActivity()).setup();
		waitFor("profile", () -> profile.get().contact != null);
		return profile;
	}

	private static String text(Activity a, int id) {
		// Reads from the window's decor view, so any view in the activity can be found by id.
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void changePasswordStoresAndLogsInWithIt() {
		ChangePWD form = startNext(personalCentre("13800000002", "654321", R.id.account_editpwd));
		type(form, R.id.change_password_old, "654321");
		type(form, R.id.change_password_new, "pass777");
		type(form, R.id.change_password_new_again, "pass777");
		form.findViewById(R.id.confirm_change_pwd).performClick();
		waitFor("change", form::isFinishing);
		assertEquals(form.getString(R.string.change_pwd_new_success), ShadowToast.getTextOfLatestToast());
		// The new password is written to local storage as well as to the server.
		assertEquals("pass777", AppUtils.getLoginPassword(form));

		// A one-element array lets the callback store the result where the polling lambda can read
		// it. A result code of 1 is the success this test waits for.
		int[] result = { 0 };
		LoginTask task = new LoginTask(form);
		task.setCallback(new LoginCallback() {
			public void onStart() {
			}

			public void onResult(int resultCode, int mType, int compId, int membId) {
				result[0] = resultCode;
			}
		});
		// A separate LoginTask with the new credentials proves the server accepted the change,
		// without going through any screen.
		task.setCredentials("13800000002", "pass777");
		task.execute();
		waitFor("login with the new password", () -> result[0] == 1);
	}

	@Test
	public void changePasswordChecksAndRefusal() {
		ChangePWD form = startNext(personalCentre("13800000001", "123456", R.id.account_editpwd));
		// Checks run in this order. An empty old password gives old_null. "12345" against the
		// stored "123456" gives old_not_match. A new password without the repeat gives new_null.
		// "pass778" against "pass777" gives new_not_match. Each of these only shows a toast and
		// keeps the form open.
		clickForToast(form, R.id.confirm_change_pwd, R.string.change_pwd_old_null);
		type(form, R.id.change_password_old, "12345");
		clickForToast(form, R.id.confirm_change_pwd, R.string.change_pwd_old_not_match);
		type(form, R.id.change_password_old, "123456");
		type(form, R.id.change_password_new, "pass777");
		clickForToast(form, R.id.confirm_change_pwd, R.string.change_pwd_new_null);
		type(form, R.id.change_password_new_again, "pass778");
		clickForToast(form, R.id.confirm_change_pwd, R.string.change_pwd_new_not_match);
		assertFalse(form.isFinishing());

		// the password was changed on another device: the server refuses the old one this phone still holds
		AppUtils.saveLoginPassword(form, "oldpass");
		// The stored password is now "oldpass", so the local old-password check passes and the
		// request reaches the server. The server refuses it, the form shows new_fail and finishes,
		// and the stored password is left as it was.
		type(form, R.id.change_password_old, "oldpass");
		type(form, R.id.change_password_new_again, "pass777");
		clickForToast(form, R.id.confirm_change_pwd, R.string.change_pwd_new_fail);
		assertTrue(form.isFinishing());
		assertEquals("oldpass", AppUtils.getLoginPassword(form));
	}

	@Test
	public void profileSavesAndLoadsBack() {
		MyZiLiaoActivity centre = personalCentre("13800000001", "123456", R.id.account_bind_phone_num);
		ChangeGerenXinxi profile = openProfile(centre).get();
		assertEquals("Wang Fang", text(profile, R.id.change_bind_name));
		assertEquals("wang.fang@example.com", text(profile, R.id.change_bind_email));
		assertEquals("wangfang", text(profile, R.id.change_bind_wx));
		assertEquals(profile.getString(R.string.my_account_bind_xinxi_sex_woman), text(profile, R.id.change_bind_sex));
		type(profile, R.id.change_bind_name, "Wang Fang Li");
		type(profile, R.id.change_bind_qq, "10001");
		profile.findViewById(R.id.change_bind_sex).performClick();
		// Item 0 of the sex dialog is the "man" entry, as the next assertion confirms.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(profile.getString(R.string.my_account_bind_xinxi_sex_man), text(profile, R.id.change_bind_sex));
		profile.findViewById(R.id.confirm_change_xinxi).performClick();
		waitFor("save", profile::isFinishing);
		assertEquals(profile.getString(R.string.my_account_bind_xinxi_success), ShadowToast.getTextOfLatestToast());

		// Clicking the row again queues a new intent, so openProfile builds a fresh screen that
		// loads from the server instead of reusing the edited one.
		centre.findViewById(R.id.account_bind_phone_num).performClick();
		ChangeGerenXinxi reopened = openProfile(centre).get();
		assertEquals("Wang Fang Li", text(reopened, R.id.change_bind_name));
		assertEquals("10001", text(reopened, R.id.change_bind_qq));
		// Fields left untouched, such as the email, keep their saved values after the other edits
		// are saved.
		assertEquals("wang.fang@example.com", text(reopened, R.id.change_bind_email));
		assertEquals(profile.getString(R.string.my_account_bind_xinxi_sex_man), text(reopened, R.id.change_bind_sex));
	}

	@Test
	public void changeBoundPhoneThenProfileShowsIt() throws Exception {
		serve(seedData()); // 1002 as seeded: a man, with his first password
		ActivityController<ChangeGerenXinxi> profile = openProfile(
				personalCentre("13800000002", "654321", R.id.account_bind_phone_num));
		assertEquals("13800000002", text(profile.get(), R.id.change_bind_phonenumber));
		assertEquals(profile.get().getString(R.string.my_account_bind_xinxi_sex_man), text(profile.get(), R.id.change_bind_sex));
		profile.get().findViewById(R.id.change_bind_phonenumber_btn).performClick();
		ChangeBindPhoneNumberActivity bind = startNext(profile.get());
		// The profile is paused and stopped while the bind screen is in front. Restarting it later
		// makes it reload, which is how the new number reaches it.
		profile.pause().stop();
		assertEquals("13800000002", text(bind, R.id.change_bind_phonenum_old));

		// The first code goes to the current number. Confirming it reveals the new-number field
		// and changes the hint text. Only then can a code be asked for the typed new number.
		bind.findViewById(R.id.change_bind_phonenum_get_identify_code).performClick();
		waitFor("code to the current number", () -> server.lastSmsCode("13800000002") != null);
		type(bind, R.id.change_bind_phonenum_yan_zheng_ma_input_edit, server.lastSmsCode("13800000002"));
		bind.findViewById(R.id.confirm_change_phonenum_send_btn).performClick();
		assertEquals(View.VISIBLE, bind.findViewById(R.id.change_bind_phonenum_edit).getVisibility());
		assertEquals(bind.getString(R.string.change_bind_phonenum_indicate_new),
				text(bind, R.id.change_bind_phonenum_indicate_text));
		// One second of looper time passes between the first confirmation and the request for the
		// second code.
		idleFor(1000);

		type(bind, R.id.change_bind_phonenum_edit, "13900000001");
		bind.findViewById(R.id.change_bind_phonenum_get_identify_code).performClick();
		waitFor("code to the new number", () -> server.lastSmsCode("13900000001") != null);
		type(bind, R.id.change_bind_phonenum_yan_zheng_ma_input_edit, server.lastSmsCode("13900000001"));
		bind.findViewById(R.id.confirm_change_phonenum_send_btn).performClick();
		waitFor("phone change", bind::isFinishing);
		assertEquals(bind.getString(R.string.my_account_bind_xinxi_success), ShadowToast.getTextOfLatestToast());

		profile.restart().resume();
		// The reload after resume is asynchronous, so the new number is polled for. The sex is
		// checked again to show the rest of the profile came back unchanged.
		waitFor("new number on the profile", () -> "13900000001".equals(text(profile.get(), R.id.change_bind_phonenumber)));
		assertEquals(bind.getString(R.string.my_account_bind_xinxi_sex_man), text(profile.get(), R.id.change_bind_sex));
	}

	@Test
	public void bindPhoneChecksCodeAndNumber() {
		// Built directly with the currentNum extra, so no login or navigation is needed.
		ChangeBindPhoneNumberActivity bind = Robolectric.buildActivity(ChangeBindPhoneNumberActivity.class,
				new Intent().putExtra("currentNum", "13800000002")).setup().get();
		clickForToast(bind, R.id.confirm_change_phonenum_send_btn, R.string.change_bind_phoneNum_waring_no_indentyfy_num);
		bind.findViewById(R.id.change_bind_phonenum_get_identify_code).performClick();
		waitFor("code", () -> server.lastSmsCode("13800000002") != null);
		type(bind, R.id.change_bind_phonenum_yan_zheng_ma_input_edit, "000000");
		bind.findViewById(R.id.confirm_change_phonenum_send_btn).performClick();
		// A wrong code "000000" keeps the new-number field hidden. The correct code, typed next,
		// reveals it.
		assertEquals(View.GONE, bind.findViewById(R.id.change_bind_phonenum_edit).getVisibility());

		type(bind, R.id.change_bind_phonenum_yan_zheng_ma_input_edit, server.lastSmsCode("13800000002"));
		bind.findViewById(R.id.confirm_change_phonenum_send_btn).performClick();
		// Asking for a code with the new-number field still empty gives the phone-number error
		// toast. Confirming with a code but no number gives the no_phone_num toast.
		clickForToast(bind, R.id.change_bind_phonenum_get_identify_code, R.string.regist_toast_input_phone_num_error);
		type(bind, R.id.change_bind_phonenum_yan_zheng_ma_input_edit, "123456");
		clickForToast(bind, R.id.confirm_change_phonenum_send_btn, R.string.change_bind_phoneNum_waring_no_phone_num);
		// the code sent to the current number does not bind a new one
		type(bind, R.id.change_bind_phonenum_edit, "13900000001");
		type(bind, R.id.change_bind_phonenum_yan_zheng_ma_input_edit, server.lastSmsCode("13800000002"));
		bind.findViewById(R.id.confirm_change_phonenum_send_btn).performClick();
		// idleFor(0) runs the tasks that are already due without advancing time. The checks then
		// show that no dialog opened and the screen stayed open.
		idleFor(0);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(bind.isFinishing());
	}
}
