/*
 * Shows, opens and deletes the buyer's buy requests. Before the class runs, the first seeded
 * request is given two weaves. The test checks the first row's text and picture, then opens the
 * detail screen and checks its fields. It also checks that the enlarged picture can be closed by a
 * tap and by the back key. Finally it checks the second row, deletes it, and reopens the list to
 * find only the first request left.
 */
package com.android.appshopping.purchaseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.android.appshopping.R;
import com.android.appshopping.login.MeActivity;
import com.android.appshopping.order.ShopperTestBase;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyRequestsTest extends ShopperTestBase {

	/** The suiting request asks for two weaves. */
	@BeforeClass
	public static void twoWeaves() throws IOException {
		JsonObject data = seedData();
		// The weave ids are given in the order 882 then 881; the detail screen shows two weave
		// names, one per id.
		data.getAsJsonArray("requests").get(0).getAsJsonObject().addProperty("PWeave", "882,881");
		serve(data);
	}

	@Test
	public void myRequestsShowPictureCategoryDateOpenTheDetailAndAreDeleted() {
		MeActivity me = logIn(BUYER, BUYER_PWD);
		me.findViewById(R.id.my_purchase_msg).performClick();
		BuyerInfoActivity mine = startNext(me);
		// The wait lasts until the list shows both requests from the seed data.
		waitFor("my requests", () -> mine.adapter.getCount() == 2);
		View first = row(mine.listView, 0);
		assertEquals("Product: Navy wool suiting wanted", text(first, R.id.my_purchase_product_name));
		assertEquals("Category: Suiting", text(first, R.id.my_purchase_category_name));
		assertEquals("Published: 2024-05-24", text(first, R.id.my_purchase_date));
		assertEquals(300, width((ImageView) first.findViewById(R.id.my_purchase_product_icon)));
		assertEquals(View.VISIBLE, first.findViewById(R.id.shopping_car_list_checkbox).getVisibility());
		// The delete bar stays hidden until a row's checkbox is checked.
		assertEquals(View.GONE, mine.deleteView.getVisibility());

		mine.listView.performItemClick(first, 0, 0);
		purchaseDetailsActivity detail = startNext(mine);
		View screen = detail.getWindow().getDecorView();
		assertEquals("Product: Navy wool suiting wanted", text(screen, R.id.purchase_title));
		assertEquals("Category: Suiting", text(screen, R.id.purchase_catanm));
		assertEquals("Contact: Wang Fang", text(screen, R.id.purchase_contacts));
		assertEquals("Phone: 13800000001", text(screen, R.id.purchase_mobile));
		assertEquals("Description: About 300 m of navy wool suiting, 260 g/m2.", text(screen, R.id.purchase_content));
		// A fabric request shows the fabric attribute block and hides the accessory one.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.purchase_fabric_view).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.purchase_accessory_view).getVisibility());
		assertEquals("Wool", text(screen, R.id.purchase_PComposition).trim());
		// The two weave ids show as their names joined by a space.
		assertEquals("Twill Plain weave", text(screen, R.id.purchase_PWeave).trim());
		assertEquals("Outerwear", text(screen, R.id.purchase_PUse).trim());
		assertEquals("Wrinkle-resistant", text(screen, R.id.purchase_PQuality).trim());
		assertEquals("No stretch", text(screen, R.id.purchase_Stretch));
		// The detail picture arrives after the text, so this polls until a 300-pixel-wide bitmap
		// is set.
		waitFor("picture", () -> width(detail.iconView) == 300);

		detail.iconView.performClick();
		assertEquals(View.VISIBLE, detail.maxImageView.getVisibility());
		assertEquals(300, width(detail.maxImageView));
		detail.maxImageView.performClick();
		assertEquals(View.GONE, detail.maxImageView.getVisibility());
		detail.iconView.performClick();
		// With the enlarged picture open, the back key only closes it; the activity must not
		// finish.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, detail.maxImageView.getVisibility());
		assertFalse(detail.isFinishing());

		// Checking the second row's checkbox shows the delete bar; deleting then finishes the list
		// screen.
		row(mine.listView, 1).findViewById(R.id.shopping_car_list_checkbox).performClick();
		assertEquals(View.VISIBLE, mine.deleteView.getVisibility());
		mine.findViewById(R.id.my_purchase_info_delete_button).performClick();
		waitFor("deleted", mine::isFinishing);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		me.findViewById(R.id.my_purchase_msg).performClick();
		BuyerInfoActivity left = startNext(me);
		waitFor("one request left", () -> left.adapter.getCount() == 1);
		// The list opened again holds only the suiting request, which shows the second row was the
		// one deleted.
		assertEquals("Product: Navy wool suiting wanted", text(row(left.listView, 0), R.id.my_purchase_product_name));
	}

	private static int width(ImageView view) {
		// Returns -1 while no bitmap is set, so the polling waits keep trying instead of failing
		// on a cast.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}
}
