/*
 * Covers posting a buy request while logged in as the buyer. The first test takes a photo through
 * the camera and crop screens, picks an accessory category and two scopes, and posts once while
 * the server is stopped. It posts again after a restart and then finds the request at the top of
 * the buyer's list, with the cropped picture. The second test walks the form's checks in their
 * fixed order: name, photo, category, contact, mobile. It then posts a fabric request with two
 * uses and a weave that was reset. The camera, gallery and crop are simulated by writing JPEG
 * files to the locations the form asks for.
 */
package com.android.appshopping.publicbuyrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.android.appshopping.R;
import com.android.appshopping.filter.BasicGridAdapter;
import com.android.appshopping.filter.BasicGridView;
import com.android.appshopping.login.MeActivity;
import com.android.appshopping.order.ShopperTestBase;
import com.android.appshopping.purchaseinfo.BuyerInfoActivity;

import shopstub.ShopServer;

/**
 * Native graphics mode gives decoded JPEGs their real size and pixels, which the width and colour
 * checks read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishBuyRequestTest extends ShopperTestBase {

	@Test
	public void requestWithPhotoAndScopeIsPostedOnRetryAndListedWithItsPicture() throws IOException {
		// The MeActivity is kept so the test can open the buyer's request list from it after
		// posting.
		MeActivity me = logIn(BUYER, BUYER_PWD);
		PublicBuyRequestActivity form = open(PublicBuyRequestActivity.class);
		takePhoto(form);
		type(form, R.id.purchase_pro_name_edit, "Nylon zippers wanted");
		form.findViewById(R.id.public_purchase_product_category).performClick();
		assertEquals(View.VISIBLE, form.categoryFilterView.getVisibility());
		form.categoryFilterView.findViewById(R.id.product_filter_btn_accessory).performClick();
		// pick returns true only when a cell with that id exists and the grid's click listener
		// handled it.
		assertTrue(pick(form.categoryFilterView, 522));
		form.categoryFilterView.findViewById(R.id.product_filter_btn_commit).performClick();
		assertEquals("Nylon zippers", form.categoryText.getText().toString().trim());
		// With an accessory category the use row is hidden; the scope row below is used instead.
		assertEquals(View.GONE, form.findViewById(R.id.purchase_use_select_view).getVisibility());
		form.findViewById(R.id.purchase_scope_select_view).performClick();
		assertTrue(pick(form.scopeFilterView, 1278));
		assertTrue(pick(form.scopeFilterView, 1279));
		form.scopeFilterView.findViewById(R.id.attribute_one_level_filter_btn_commit).performClick();
		// The two scope picks show as their names joined by a space.
		assertEquals("Menswear Womenswear", form.scopeText.getText().toString().trim());
		type(form, R.id.purchase_contact_input_edit, "Wang Fang");
		type(form, R.id.purchase_mobile_input_edit, "13912345678");
		type(form, R.id.purchase_extra_descript, "5000 coil zippers, 20 cm");
		form.findViewById(R.id.public_buy_request_public_phone).performClick();

		server.stop(); // the first post finds no server
		form.findViewById(R.id.public_buy_request_btn).performClick();
		// The failure toast must appear, and the progress dialog must be closed, before the retry.
		waitFor("failure", () -> "Posting failed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The new server is stored back in the field, so the later steps talk to the running one.
		server = ShopServer.start();
		form.findViewById(R.id.public_buy_request_btn).performClick();
		waitFor("posted", form::isFinishing);
		assertEquals("Your buy request is posted", ShadowToast.getTextOfLatestToast());
		// After a failed post and a retry, the scope is still the two ids once, not repeated as
		// 1278,1279,1278,1279.
		assertEquals("scope sent once", "1278,1279", form.requestInfo.PScope);

		me.findViewById(R.id.my_purchase_msg).performClick();
		BuyerInfoActivity mine = startNext(me);
		ListView list = (ListView) mine.findViewById(R.id.my_purchase_info_list);
		// The list must reach three earlier requests plus the new one.
		waitFor("my requests", () -> list.getAdapter().getCount() == 3 + 1);
		View newest = row(list, 0);
		assertEquals("Product: Nylon zippers wanted", text(newest, R.id.my_purchase_product_name));
		assertEquals("Category: Nylon zippers", text(newest, R.id.my_purchase_category_name));
		// The publish date is expected to be today's date, formatted yyyy-MM-dd.
		assertEquals("Published: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(newest, R.id.my_purchase_date));
		Bitmap picture = ((BitmapDrawable) ((ImageView) newest.findViewById(R.id.my_purchase_product_icon)).getDrawable()).getBitmap();
		// The width is 300 because the list shows the 300 by 300 crop output, not the 640 by 480
		// camera file.
		assertEquals(300, picture.getWidth());
		// write fills the picture with rgb(200, 120, 30); JPEG is lossy, so red 200 and blue 30
		// are checked within a tolerance of 8.
		assertEquals("the photo taken", 200, Color.red(picture.getPixel(150, 150)), 8);
		assertEquals("the photo taken", 30, Color.blue(picture.getPixel(150, 150)), 8);
	}

	@Test
	public void postRefusesMissingFieldsThenPostsAFabricRequest() throws Exception {
		logIn(BUYER, BUYER_PWD);
		PublicBuyRequestActivity form = open(PublicBuyRequestActivity.class);
		View post = form.findViewById(R.id.public_buy_request_btn);
		// Each click shows the toast for the first field still missing, so the fields are filled
		// in the order the checks run.
		post.performClick();
		assertEquals("Please enter the product name", ShadowToast.getTextOfLatestToast());
		type(form, R.id.purchase_pro_name_edit, "Wool suiting wanted");
		post.performClick();
		assertEquals("Please add a photo", ShadowToast.getTextOfLatestToast());
		chooseFromGallery(form);
		post.performClick();
		assertEquals("Please choose a category", ShadowToast.getTextOfLatestToast());
		// the fabric tab committed with no pick means all fabrics: the fabric attribute rows show
		form.findViewById(R.id.public_purchase_choose_lebal).performClick();
		form.categoryFilterView.findViewById(R.id.product_filter_btn_commit).performClick();
		assertEquals("Fabric", form.categoryText.getText().toString().trim());
		assertEquals(View.VISIBLE, form.findViewById(R.id.purchase_use_select_view).getVisibility());
		// A fabric category shows the use row and hides the scope row, the reverse of the
		// accessory case.
		assertEquals(View.GONE, form.findViewById(R.id.purchase_scope_select_view).getVisibility());
		post.performClick();
		assertEquals("Please enter a contact name", ShadowToast.getTextOfLatestToast());
		type(form, R.id.purchase_contact_input_edit, "Wang Fang");
		post.performClick();
		assertEquals("Please enter a mobile number", ShadowToast.getTextOfLatestToast());
		idleFor(10);
		// Five refused clicks must not have opened the progress dialog.
		assertFalse("nothing is posted", ShadowDialog.getLatestDialog().isShowing());

		type(form, R.id.purchase_mobile_input_edit, "13800000001");
		form.findViewById(R.id.purchase_use_select_view).performClick();
		// The && means 904 is picked only if picking 901 succeeded.
		assertTrue(pick(form.useFilterView, 901) && pick(form.useFilterView, 904));
		form.useFilterView.findViewById(R.id.attribute_one_level_filter_btn_commit).performClick();
		assertEquals("Shirts Outerwear", form.useText.getText().toString().trim());
		// a weave picked, then reset, is not sent
		View weaves = form.textureFilterView, weaveRow = form.findViewById(R.id.purchase_texture_select_view);
		weaveRow.performClick();
		assertTrue(pick(weaves, 881));
		weaves.findViewById(R.id.attribute_two_level_filter_btn_commit).performClick();
		weaveRow.performClick();
		weaves.findViewById(R.id.attribute_two_level_filter_btn_reset).performClick();
		// Committing after reset clears the weave chosen earlier, so the posted request carries
		// PWeave 0.
		weaves.findViewById(R.id.attribute_two_level_filter_btn_commit).performClick();
		post.performClick();
		waitFor("posted", form::isFinishing);
		assertEquals("Your buy request is posted", ShadowToast.getTextOfLatestToast());
		// Committing the fabric tab with nothing picked sends category id 1.
		assertEquals(1, form.requestInfo.CataID);
		// The two use picks are sent as their ids, joined by a comma in pick order.
		assertEquals("901,904", form.requestInfo.PUse);
		assertEquals(0, form.requestInfo.PWeave);
	}

	/** Takes the photo as the user does; the camera and the crop tool are the host's: they write the files asked for. */
	private static void takePhoto(PublicBuyRequestActivity form) throws IOException {
		// Registers MediaStoreHost under the media store authority so the form's media store calls
		// reach it.
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		form.findViewById(R.id.icon).performClick();
		// Item 0 of the photo dialog is the camera, as the ACTION_IMAGE_CAPTURE check below
		// confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the EXTRA_OUTPUT location the form supplied, so the result comes
		// back with null data.
		write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 640, 480);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		// A successful photo result makes the form start the crop screen, which crop handles next.
		crop(form);
	}

	/** Picks a picture in the gallery (the host's documents UI and media store answer for image 42). */
	private static void chooseFromGallery(PublicBuyRequestActivity form) throws Exception {
		// Both the media store and a documents provider are registered. The package manager then
		// lists a provider for that authority with the documents provider interface, which
		// DocumentsContract uses to tell document URIs apart.
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		ProviderInfo documents = new ProviderInfo();
		documents.packageName = "com.android.providers.media";
		documents.name = "com.android.providers.media.MediaDocumentsProvider";
		documents.authority = "com.android.providers.media.documents";
		ShadowPackageManager host = shadowOf(form.getPackageManager());
		host.addOrUpdateProvider(documents);
		host.addIntentFilterForProvider(new ComponentName(documents.packageName, documents.name),
				new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		form.findViewById(R.id.icon).performClick();
		// Item 1 of the photo dialog is the gallery, as the ACTION_OPEN_DOCUMENT check confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
		// MediaStoreHost.picture is static, so this file is what the media store answers with
		// until another test sets it.
		MediaStoreHost.picture = new File(form.getCacheDir(), "image42.jpg");
		write(Uri.fromFile(MediaStoreHost.picture), 640, 480);
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(DocumentsContract.buildDocumentUri(documents.authority, "image:42")));
		crop(form);
	}

	private static void crop(PublicBuyRequestActivity form) throws IOException {
		// After a camera or gallery result the form's next activity is the crop, whose output
		// extra is written at 300 by 300.
		Intent crop = shadowOf(form).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		write((Uri) crop.getParcelableExtra("output"), 300, 300);
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
	}

	private static void write(Uri file, int width, int height) throws IOException {
		// Fills the whole bitmap with one colour, so any pixel of the decoded picture can be
		// checked.
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 120, 30));
		// The URI's path is opened as a file directly, so this works only for URIs that map to
		// local paths.
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Taps the item with that category id in a filter panel's grids. */
	private static boolean pick(View view, int categoryId) {
		// Searches depth first: a grid is checked cell by cell, and if it has no cell with that id
		// its children are searched.
		if (view instanceof BasicGridView) {
			BasicGridView grid = (BasicGridView) view;
			BasicGridAdapter items = (BasicGridAdapter) grid.getAdapter();
			for (int i = 0; i < items.getCount(); i++) {
				if (items.getIdAt(i) == categoryId) {
					// getView builds the cell view passed as the clicked view; the return value
					// tells whether a listener handled the click.
					return grid.performItemClick(items.getView(i, null, grid), i, i);
				}
			}
		}
		// The instanceof test in the loop condition skips plain views, so the search ends with
		// false for leaves.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (pick(((ViewGroup) view).getChildAt(i), categoryId)) {
				return true;
			}
		}
		return false;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
