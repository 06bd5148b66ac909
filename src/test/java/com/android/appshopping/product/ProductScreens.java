package com.android.appshopping.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.MainActivity;
import com.android.appshopping.R;
import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.filter.BasicGridAdapter;
import com.android.appshopping.filter.BasicGridView;
import com.android.appshopping.pojo.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the product tests: the home screen, the list's rows, the text of views, taps in filter grids. */
public final class ProductScreens {

	private ProductScreens() {
	}

	/** The home screen as the start screen leaves it: category file in place (AgreementActivity runs initData). */
	public static MainActivity openHome() {
		// Written before MainActivity is built, because list screens opened from it read the
		// category file.
		CategoryStore.initData(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a cell of the home screen's menu grid. */
	public static void tapMenu(MainActivity home, int index) {
		GridView grid = (GridView) home.findViewById(R.id.main_menu_gridView);
		// Passes no view and uses the index as both position and id.
		grid.performItemClick(null, index, index);
	}

	public static BooleanSupplier loaded(ProductListDisplayActivity list) {
		// True whenever no request is in flight, so callers wait only after the tap that starts
		// one; otherwise it would pass at once.
		return () -> !list.isRequesting;
	}

	/** The ProIDs of the rows the list holds, in order. */
	public static List<Integer> ids(ProductListDisplayActivity list) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < list.adapter.getCount(); i++) {
			// Every adapter item must be a Product; any other item fails the cast.
			ids.add(((Product) list.adapter.getItem(i)).ProID);
		}
		return ids;
	}

	public static String title(Activity screen) {
		return HostTestBase.text(screen.getWindow().getDecorView(), R.id.title);
	}

	public static String string(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/** Taps the grid cell of that category id somewhere under root (the first cell holding it). */
	public static void tapCategory(View root, int categoryId) {
		// Fails the test when no grid under root holds the id, instead of quietly tapping nothing.
		assertTrue("no filter cell for " + categoryId, tapIn(root, categoryId));
	}

	private static boolean tapIn(View view, int categoryId) {
		// A BasicGridView's children are never searched; only its adapter's ids are compared.
		if (view instanceof BasicGridView) {
			BasicGridAdapter cells = (BasicGridAdapter) ((BasicGridView) view).getAdapter();
			for (int i = 0; i < cells.getCount(); i++) {
				if (cells.getIdAt(i) == categoryId) {
					((BasicGridView) view).performItemClick(null, i, i);
					return true;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tapIn(((ViewGroup) view).getChildAt(i), categoryId)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void assertVisible(boolean visible, View view) {
		// Hidden must mean GONE: INVISIBLE fails both ways.
		assertEquals(visible ? View.VISIBLE : View.GONE, view.getVisibility());
	}
}
