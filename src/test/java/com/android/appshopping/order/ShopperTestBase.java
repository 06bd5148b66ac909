package com.android.appshopping.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.R;
import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.login.LoginActivity;
import com.android.appshopping.login.MeActivity;

/** Steps the e-commerce tests share: logging in as a user does, opening a screen, reading a list row. */
public abstract class ShopperTestBase extends HostTestBase {

	/**
	 * Logins and passwords typed into the login screen by logIn; each password belongs to the
	 * login declared with it.
	 */
	protected static final String BUYER = "13800000001", BUYER_PWD = "123456";
	protected static final String SELLER = "13800000002", SELLER_PWD = "654321";

	/**
	 * Logs in through the login screen (the start screen has put the category file in place first); the app then
	 * rebuilds its favourites cache and opens Me.
	 */
	protected static MeActivity logIn(String login, String password) {
		// The category file must exist before the login screen is built, as the start screen would
		// have written it.
		CategoryStore.initData(context());
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.user_name_input_edit)).setText(login);
		((EditText) screen.findViewById(R.id.password_input_edit)).setText(password);
		screen.findViewById(R.id.bt_deng_lu).performClick();
		// The login screen finishes itself after a good login; waiting for that first means
		// startNext returns the screen it opened.
		waitFor("login", screen::isFinishing);
		return startNext(screen);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens a screen by its own intent (the screens Me does not start yet). */
	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(context(), screen)).setup().get();
	}

	/** Scrolls to the list's last row (the loading footer is not selectable), as the user does for the next page. */
	protected static void scrollToEnd(ListView list) {
		// Index of the last data row, skipping the footer: 8 rows plus one footer give getCount()
		// 9, so 9 - 1 - 1 = 7.
		row(list, list.getCount() - 1 - list.getFooterViewsCount());
	}

	/** The first view of that class under root, depth first. */
	protected static <T extends View> T find(View root, Class<T> cls) {
		// The root itself is checked first; null comes back when nothing under root is of that
		// class.
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
