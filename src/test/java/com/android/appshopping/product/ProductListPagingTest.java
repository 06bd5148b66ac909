package com.android.appshopping.product;

import static com.android.appshopping.product.ProductScreens.assertVisible;
import static com.android.appshopping.product.ProductScreens.ids;
import static com.android.appshopping.product.ProductScreens.loaded;
import static com.android.appshopping.product.ProductScreens.openHome;
import static com.android.appshopping.product.ProductScreens.tapMenu;
import static org.junit.Assert.assertEquals;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.MainActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import shopstub.ShopServer;

/** Paging needs more than one page: the stand-in runs here with 15 more products (23, three pages of 10). */
public class ProductListPagingTest extends HostTestBase {

	@BeforeClass
	public static void moreProducts() throws IOException {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/shop-data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray products = data.getAsJsonArray("products");
		for (int i = 1; i <= 15; i++) {
			JsonObject p = products.get(0).getAsJsonObject().deepCopy();
			p.addProperty("ProID", 200 + i);
			p.addProperty("ProCode", "PL-" + i);
			products.add(p);
		}
		Path file = Files.createTempFile("shop-data", ".json");
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		System.setProperty("shop.data", file.toString());
		server = ShopServer.start();
		System.clearProperty("shop.data");
		file.toFile().deleteOnExit();
	}

	private static void scrollToEnd(ProductListDisplayActivity list) {
		list.listView.setSelection(list.adapter.getCount() - 1);
		idleFor(50);
		waitFor("next page", loaded(list));
		idleFor(50);
	}

	@Test
	public void scrollingLoadsTheNextPagesWhileTheFooterShows() {
		MainActivity home = openHome();
		tapMenu(home, 1);
		ProductListDisplayActivity list = startNext(home);
		waitFor("first page", loaded(list));
		assertEquals(10, ids(list).size());
		assertVisible(true, list.footerView);
		scrollToEnd(list);
		assertEquals(20, ids(list).size());
		assertVisible(true, list.footerView);
		scrollToEnd(list);
		assertEquals(23, ids(list).size());
		assertEquals(215, (int) ids(list).get(22));
		assertVisible(false, list.footerView);
		scrollToEnd(list);
		assertEquals(23, ids(list).size());
		assertEquals(0, list.listView.getFooterViewsCount());
	}
}
