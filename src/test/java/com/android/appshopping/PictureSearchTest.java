/*
 * Robolectric tests of picture search. Each test opens EditIconActivity from the home grid,
 * through the camera or gallery choice, and answers the camera, gallery and crop requests by hand.
 * The camera test writes a JPEG where the crop is told to output, then moves the hue and
 * brightness bars and checks the shown colour. It then picks category 904 in the filter and
 * follows the search intent into ProductListDisplayActivity, checking the two results. The gallery
 * test registers a media documents provider and fills MediaStoreHost's picture, so a picked
 * document resolves to a file path that becomes the crop input; it then cancels the crop.
 * MediaStoreHost is registered before each test.
 */
package com.android.appshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.filter.BasicGridAdapter;
import com.android.appshopping.pojo.Product;
import com.android.appshopping.product.ProductListDisplayActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureSearchTest extends HostTestBase {

	/**
	 * Colour written into the test pictures and expected back on screen.
	 */
	private static final int NAVY = 0x1B2631;

	/**
	 * Registered under the media store authority before each test, so the app's media store
	 * queries and scan calls reach MediaStoreHost.
	 */
	@Before
	public void deviceMediaStore() {
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
	}

	@Test
	public void croppedPhotoAdjustedAndSearchedInTheChosenCategory() throws IOException {
		EditIconActivity edit = pictureSearch(0);

		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries an empty intent; the app answers it by asking for a crop.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// A 300 by 300 JPEG is written to the crop's output URI, so that file is what the app
		// loads when the crop result arrives.
		writeJpeg(crop.intent.getParcelableExtra("output"), NAVY, 300);
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
		ImageView picture = edit.findViewById(R.id.shang_pin_icon);
		assertTrue(isColour(NAVY, picture));

		SeekBar hue = edit.findViewById(R.id.color_progress);
		SeekBar brightness = edit.findViewById(R.id.brightness_progress);
		// Brightness at 254 changes the colour; together with the later checks this shows that
		// progress 127 on both bars leaves the picture unchanged, while hue 0 changes it.
		brightness.setProgress(254);
		assertTrue(isColour(0x9AA5B0, picture));
		brightness.setProgress(127);
		hue.setProgress(0);
		assertFalse(isColour(NAVY, picture));
		hue.setProgress(127);
		assertTrue(isColour(NAVY, picture));

		edit.findViewById(R.id.next).performClick();
		View filter = edit.findViewById(R.id.icon_edit_filter_view);
		assertEquals(View.VISIBLE, filter.getVisibility());
		GridView uses = filter.findViewById(R.id.product_list_fabric_use).findViewById(R.id.product_filter_basic_select_item_gridvew);
		// The grid is searched for the entry whose id is 904 instead of relying on a fixed
		// position, since positions follow the category data.
		int outerwear = 0;
		while (((BasicGridAdapter) uses.getAdapter()).getIdAt(outerwear) != 904) {
			outerwear++;
		}
		uses.performItemClick(null, outerwear, 0);
		filter.findViewById(R.id.product_filter_btn_commit).performClick();
		// peek leaves the intent queued, so startNext below can still build the results screen
		// from it.
		Intent search = shadowOf(edit).peekNextStartedActivity();
		// The search carries list type 2, the chosen category id and the picture as a byte array.
		assertEquals(2, search.getIntExtra("com.android.qfc.product.list.type", -1));
		assertEquals(904, search.getIntExtra("product_id", -1));
		assertNotNull(search.getByteArrayExtra("bitmap_byte"));

		ProductListDisplayActivity results = startNext(edit);
		// The list's adapter is wrapped by a HeaderViewListAdapter because of header or footer
		// views, so it is unwrapped and only product rows are counted.
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) results.findViewById(R.id.product_list_display_list))
				.getAdapter()).getWrappedAdapter();
		// Results load in the background; the expected order is 105, then 102.
		waitFor("picture search results", () -> rows.getCount() == 2);
		assertEquals(105, ((Product) rows.getItem(0)).ProID);
		assertEquals(102, ((Product) rows.getItem(1)).ProID);
	}

	@Test
	public void galleryPictureGoesToTheCropAndCancellingCloses() throws IOException {
		// A provider for the media documents authority is registered with the documents-provider
		// intent filter, so the package manager reports it as a documents provider for that
		// authority.
		ProviderInfo documents = new ProviderInfo();
		documents.authority = "com.android.providers.media.documents";
		documents.packageName = "com.android.providers.media";
		documents.name = "MediaDocumentsProvider";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(documents);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
				new ComponentName(documents.packageName, documents.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		// MediaStoreHost answers every query with this path.
		MediaStoreHost.picture = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "gallery.jpg");
		writeJpeg(Uri.fromFile(MediaStoreHost.picture), NAVY, 400);

		EditIconActivity edit = pictureSearch(1);
		IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.intent.getAction());
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(DocumentsContract.buildDocumentUri(documents.authority, "image:42")));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(MediaStoreHost.picture), crop.intent.getData());
		// Cancelling the crop finishes the screen rather than leaving it empty.
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertTrue(edit.isFinishing());
	}

	/** Home, grid item "picture search", then the camera (0) or gallery (1) choice. */
	private static EditIconActivity pictureSearch(int choice) {
		CategoryStore.initData(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.main_menu_gridView)).performItemClick(null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
		return startNext(main);
	}

	/**
	 * Writes a square, fully opaque JPEG of one colour at quality 95. It ORs in an alpha of 0xFF,
	 * so 0x1B2631 becomes 0xFF1B2631. It opens the URI's path directly, so only file URIs work
	 * here.
	 */
	static void writeJpeg(Uri file, int rgb, int size) throws IOException {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF000000 | rgb);
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}
}
