/*
 * These tests check the local category file. In the first, a one-entry file from an older
 * catalogue is replaced by the server's 97 categories after a sync. The class setup gives one
 * served category a null name, which the lookups must return as "". The second test shows that
 * lookups by name or id return "" and null when there is no file.
 */
package com.android.appshopping.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.appshopping.HostTestBase;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CategorySyncTest extends HostTestBase {

	/** The server's catalogue with one category that has no name (1276, piece). */
	@BeforeClass
	public static void namelessCategory() throws IOException {
		JsonObject data = seedData();
		// The key stays in the record with a JSON null value, instead of being removed, so the
		// sync has to cope with an explicit null.
		data.getAsJsonArray("categories").get(73).getAsJsonObject().add("CName", JsonNull.INSTANCE);
		serve(data);
	}

	@Test
	public void syncWritesTheServersCategoriesToTheLocalFile() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// the file an older catalogue left: one unit, under an old name
		Files.write(new File(app.getFilesDir(), "category_local_all_data_all.xml").toPath(),
				("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><CategoryList><category><CataID>1273</CataID>"
						+ "<CName>old metre</CName><level>2</level><PCataID>1272</PCataID><chooseAble>true</chooseAble>"
						+ "<CataType>1</CataType><IsMain>0</IsMain></category></CategoryList>").getBytes(StandardCharsets.UTF_8));
		CategoryStore.initData(app);
		// The old file has one entry, so a size above 1 marks the moment the synced file is in
		// place. The exact count of 97 is checked after that.
		waitFor("category sync", () -> CategoryStore.loadCategories(app).size() > 1);
		assertEquals(97, CategoryStore.loadCategories(app).size());
		// Id 1273 was "old metre" in the old file; the sync replaced it with the server's name.
		assertEquals("metre", CategoryStore.getCategoryName(app, 1273));
		assertEquals("", CategoryStore.getCategoryName(app, 1276));
		CategoryElement metalButtons = CategoryStore.findCategory(app, 511);
		assertEquals("Metal buttons", metalButtons.getCName());
		assertEquals(51, metalButtons.getPCataID());
		assertTrue(metalButtons.isChooseAble());
		// Category 23 counts as under the root. Category 511, whose parent is 51, does not.
		assertTrue(CategoryStore.isUnderRoot(app, 23));
		assertFalse(CategoryStore.isUnderRoot(app, 511));
	}

	@Test
	public void lookupsWithoutTheFileFindNothing() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("", CategoryStore.getCategoryName(app, 1273));
		assertNull(CategoryStore.findCategory(app, 511));
	}
}
