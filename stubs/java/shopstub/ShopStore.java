/*
 * Stand-in for the app's missing backend server: the store and the endpoint logic.
 * One in-memory store, seeded from the plain data file (stubs/shop-data.json), answers every call the app makes
 * (paths as the app writes them, matched in lower case). Lists filter on the app's Filter fields and page by Pn/Ps
 * or PageIndex/PageSize; New, Update and Remove change the store. ShopServer does the HTTP side.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class ShopStore {

	/** Product fields holding category ids (a list in the store, a comma string in replies). */
	private static final List<String> ID_LISTS = Arrays.asList("CataID", "PUse", "PWeave", "PQuality", "PComposition", "PScope");
	/** Filter fields whose value is a category id: a row matches when it holds that id or one below it. */
	private static final Set<String> TREE_FIELDS = new LinkedHashSet<>(
			Arrays.asList("cataid", "puse", "pweave", "pquality", "pcomposition", "pscope", "onsale", "stretch"));
	private static final String[] PRODUCT_SPECS = { "100", "300", "500", "800" };
	private static final Pattern DIGITS = Pattern.compile("\\d+");
	private static final Pattern DATE = Pattern
			.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})(?:\\D+(\\d{1,2})\\D(\\d{1,2})(?:\\D(\\d{1,2}))?)?");

	private final Function<String, String> url;
	private final JsonObject version;
	private final List<JsonObject> categories, companies, products, news, ads, members, messages, cart, orders,
			orderItems = new ArrayList<>(), requests, favorites;
	private final Map<Integer, Integer> parentOf = new HashMap<>();
	private final Map<Integer, String> categoryName = new HashMap<>();
	private final Map<String, String> lastSms = new HashMap<>();
	private final Map<Integer, byte[]> reqPictures = new HashMap<>();

	/** @param url turns a path on this server into the absolute URL the app is handed (127.0.0.1 and the port) */
	ShopStore(JsonObject data, Function<String, String> url) {
		this.url = url;
		version = data.getAsJsonObject("version");
		categories = rows(data, "categories");
		companies = rows(data, "companies");
		products = rows(data, "products");
		news = rows(data, "news");
		ads = rows(data, "ads");
		members = rows(data, "members");
		messages = rows(data, "messages");
		cart = rows(data, "cart");
		orders = rows(data, "orders");
		requests = rows(data, "requests");
		favorites = rows(data, "favorites");
		for (JsonObject c : categories) {
			parentOf.put(num(c, "CataID", 0), num(c, "PCataID", 0));
			categoryName.put(num(c, "CataID", 0), str(c.get("CName")));
		}
		for (JsonObject o : orders) {
			JsonElement items = o.remove("items");
			if (items != null && items.isJsonArray()) {
				for (JsonElement e : items.getAsJsonArray()) {
					JsonObject item = e.getAsJsonObject();
					item.addProperty("OrderID", num(o, "OrderID", 0));
					orderItems.add(item);
				}
			}
		}
		for (JsonObject item : orderItems) {
			fillDetail(item);
		}
		for (JsonObject o : orders) {
			o.addProperty("TotalFee", goodsTotal(num(o, "OrderID", 0)));
		}
	}

	/** Answers one call; null when no endpoint has that path. */
	synchronized JsonElement call(String route, Map<String, String> query, JsonObject body) {
		Call c = new Call(query, body);
		switch (route) {
		case "auth/gettoken":
			return ok(new JsonPrimitive("tok-" + UUID.randomUUID()));
		case "ads/load":
			return adsLoad(c);
		case "resource/list":
			return resourceList(c);
		case "version/update":
			return versionUpdate();
		case "product/catalog/list":
			return paged(c, filtered(copies(categories), c), Function.identity());
		case "product/list":
			return paged(c, filtered(productViews(), c), this::productOut);
		case "picture/search":
			return pictureSearch(c);
		case "product/get":
			return productGet(c);
		case "product/proproperty/list":
			return propertyList(c);
		case "company/get":
			return companyGet(c);
		case "company/list":
			return paged(c, filtered(companyViews(), c), this::companyOut);
		case "news/list":
			return paged(c, filtered(copies(news), c), this::newsOut);
		case "news/get":
			return newsGet(c);
		case "member/get":
			return memberGet(c);
		case "member/new":
			return memberNew(c);
		case "member/update":
			return memberUpdate(c);
		case "member/pwd":
			return memberPwd(c);
		case "sms/new":
			return smsNew(c);
		case "member/favorite/list":
			return paged(c, filtered(copies(favorites), c), this::favoriteOut);
		case "member/favorite/new":
			return favoriteNew(c);
		case "member/favorite/remove":
			return removeIds(favorites, "FavoriteID", c.str("FavoriteID"));
		case "shopcart/list":
			return paged(c, filtered(cartViews(), c), this::cartOut);
		case "shopcart/remove":
			return removeIds(cart, "CartID", c.str("CartID"));
		case "order/new":
			return orderNew(c);
		case "order/list":
			return paged(c, memberOrders(c), Function.identity());
		case "order/detail/list":
			return paged(c, filtered(copies(orderItems), c), this::detailOut);
		case "order/detail/get":
			return orderDetailGet(c);
		case "order/update":
			return orderUpdate(c);
		case "order/remove":
			return orderRemove(c);
		case "req/list":
			return paged(c, filtered(copies(requests), c), this::requestOut);
		case "req/new":
			return requestNew(c);
		case "req/remove":
			return requestRemove(c);
		case "msg/list":
			return messageList(c);
		case "msg/update":
			return messageUpdate(c);
		case "msg/reply":
			return messageReply(c);
		default:
			return null;
		}
	}

	/** The code in the last SMS sent to that number (the digits that end its text), or null. */
	synchronized String lastSmsCode(String mobile) {
		String content = lastSms.get(mobile);
		if (content == null) {
			return null;
		}
		Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(content);
		return m.find() ? m.group(1) : null;
	}

	/** A picture uploaded with Req/New, or null. */
	synchronized byte[] requestPicture(int listId) {
		return reqPictures.get(listId);
	}

	/** The colour of the pictures of one record (its "Color" in the data), or one made from kind and id. */
	synchronized int colourOf(String kind, int id) {
		JsonObject rec = null;
		switch (kind) {
		case "product":
			rec = find(products, "ProID", id);
			break;
		case "company":
			rec = find(companies, "CompID", id);
			break;
		case "news":
			rec = find(news, "NewsID", id);
			break;
		case "ad":
			rec = find(ads, "AdID", id);
			break;
		case "req":
			rec = find(requests, "ListID", id);
			break;
		default:
			break;
		}
		String hex = rec == null ? null : str(rec.get("Color"));
		if (hex != null && hex.matches("#?[0-9a-fA-F]{6}")) {
			return Integer.parseInt(hex.replace("#", ""), 16);
		}
		return java.awt.Color.HSBtoRGB(((kind + id).hashCode() & 0xffff) / 65536f, 0.45f, 0.85f) & 0xffffff;
	}

	/** The name of the APK the current version points at. */
	synchronized String apkName() {
		return str(version.get("name"));
	}

	// ---- endpoints ----

	private JsonObject adsLoad(Call c) {
		String code = c.str("AdLocCode");
		JsonArray out = new JsonArray();
		for (JsonObject ad : ads) {
			if (code != null && !code.isEmpty() && !code.equalsIgnoreCase(str(ad.get("AdLocCode")))) {
				continue;
			}
			JsonObject row = ad.deepCopy();
			row.remove("Color");
			out.add(row);
		}
		return ok(out);
	}

	/** Pictures: type 8 are the ad pictures (RefId = AdID), type 6 the four sizes of a product (RefId = ProID). */
	private JsonObject resourceList(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject ad : ads) {
			int id = num(ad, "AdID", 0);
			rows.add(resource(id, 8, "640*256", "img/ad/" + id + "/640.jpg"));
		}
		for (JsonObject p : products) {
			int id = num(p, "ProID", 0);
			for (String size : PRODUCT_SPECS) {
				rows.add(resource(id, 6, size + "*" + size, "img/product/" + id + "/" + size + ".jpg"));
			}
		}
		return paged(c, filtered(rows, c), Function.identity());
	}

	private JsonObject resource(int refId, int type, String spec, String path) {
		JsonObject r = new JsonObject();
		r.addProperty("RefId", refId);
		r.addProperty("Type", type);
		r.addProperty("Spec", spec);
		r.addProperty("Path", url.apply(path));
		return r;
	}

	private JsonObject versionUpdate() {
		JsonObject o = new JsonObject();
		o.addProperty("Status", "true");
		o.addProperty("ServerVersion", String.valueOf(num(version, "code", 1)));
		o.addProperty("ServerVersionUrl", url.apply("apk/" + apkName() + ".apk"));
		return o;
	}

	private JsonObject pictureSearch(Call c) {
		int category = c.num("Catagories", -1);
		List<JsonObject> rows = productViews();
		if (category > 0) {
			rows.removeIf(p -> !holdsCategory(p, category));
		}
		int[] asked = averageColour(c.str("Picture"));
		if (asked != null) {
			rows.sort(Comparator.comparingInt(p -> distance(colourOf("product", num(p, "ProID", 0)), asked)));
		} else {
			System.err.println("shopstub: picture/search got no decodable picture; products left unranked");
		}
		return paged(c, rows, this::productOut);
	}

	private JsonObject productGet(Call c) {
		JsonObject p = find(products, "ProID", c.num("ProID", -1));
		return p == null ? fail(404, "No such product", new JsonObject()) : ok(productOut(productView(p)));
	}

	private JsonObject propertyList(Call c) {
		int id = c.num("ProID", -1);
		JsonObject p = find(products, "ProID", id);
		if (p == null) {
			return fail(404, "No such product", new JsonObject());
		}
		List<JsonObject> rows = new ArrayList<>();
		JsonElement props = p.get("Properties");
		if (props != null && props.isJsonArray()) {
			for (JsonElement e : props.getAsJsonArray()) {
				JsonObject row = e.getAsJsonObject().deepCopy();
				row.addProperty("ProID", id);
				rows.add(row);
			}
		}
		return whole(rows);
	}

	private JsonObject companyGet(Call c) {
		JsonObject co = find(companies, "CompID", c.num("CompID", -1));
		// v stays an object even when the company is unknown: the seller screen reads it without a check
		return co == null ? fail(404, "No such company", new JsonObject()) : ok(companyOut(companyView(co)));
	}

	private JsonObject newsGet(Call c) {
		JsonObject n = find(news, "NewsID", c.num("NewsId", -1));
		return n == null ? fail(404, "No such news", new JsonObject()) : ok(newsOut(n.deepCopy()));
	}

	private JsonObject memberGet(Call c) {
		String login = c.str("Login");
		JsonObject m = null;
		for (JsonObject x : members) {
			if (login != null && login.equals(str(x.get("Login")))) {
				m = x;
			}
		}
		if (m == null && login == null) {
			m = find(members, "MembID", c.num("MembID", -1));
		}
		// PWD goes out as stored: the app compares it with the MD5 of the typed password
		return m == null ? fail(404, "No such member", new JsonObject()) : ok(m.deepCopy());
	}

	private JsonObject memberNew(Call c) {
		JsonObject member = object(c.body, "member");
		JsonObject contact = object(c.body, "contact");
		String login = str(member.get("Login"));
		String pwd = str(member.get("PWD"));
		if (blank(login) || blank(pwd)) {
			return fail(500, "A login name and a password are needed", null);
		}
		for (JsonObject x : members) {
			if (login.equals(str(x.get("Login")))) {
				return fail(500, "The login name " + login + " is taken", null);
			}
		}
		JsonObject rec = new JsonObject();
		int id = nextId(members, "MembID");
		rec.addProperty("MembID", id);
		copyExcept(member, rec, "MembID");
		copyExcept(contact, rec, "MembID", "CompID", "ContID");
		rec.addProperty("PWD", pwd.toUpperCase());
		if (num(rec, "MType", 0) == 0) {
			rec.addProperty("MType", 2);
		}
		if (rec.has("CompID") && num(rec, "CompID", 0) <= 0) {
			rec.remove("CompID");
		}
		rec.addProperty("RegTime", isoDate(str(rec.get("RegTime"))));
		members.add(rec);
		return ok(new JsonPrimitive(id));
	}

	/** Only the keys the app sends are changed (contact fields, card data); the member is member.MembID. */
	private JsonObject memberUpdate(Call c) {
		JsonObject member = object(c.body, "member");
		JsonObject rec = find(members, "MembID", num(member, "MembID", -1));
		if (rec == null) {
			return fail(404, "No such member", new JsonPrimitive("false"));
		}
		copyExcept(object(c.body, "contact"), rec, "MembID", "CompID", "ContID", "PWD", "Login");
		for (String key : new String[] { "CardType", "CardID" }) {
			if (member.has(key)) {
				rec.add(key, member.get(key));
			}
		}
		return ok(new JsonPrimitive("true"));
	}

	private JsonObject memberPwd(Call c) {
		JsonObject rec = find(members, "MembID", c.num("MembId", -1));
		if (rec == null) {
			return fail(404, "No such member", new JsonPrimitive("false"));
		}
		String old = c.str("OldPWD");
		String pwd = c.str("PWD");
		if (old == null || !old.equalsIgnoreCase(str(rec.get("PWD")))) {
			return fail(500, "The old password is wrong", new JsonPrimitive("false"));
		}
		if (blank(pwd)) {
			return fail(500, "No new password", new JsonPrimitive("false"));
		}
		rec.addProperty("PWD", pwd.toUpperCase());
		return ok(new JsonPrimitive("true"));
	}

	private JsonObject smsNew(Call c) {
		String to = c.str("ToMobile");
		String content = c.str("Content");
		if (blank(to)) {
			return fail(500, "No phone number", new JsonPrimitive("false"));
		}
		lastSms.put(to.trim(), content == null ? "" : content);
		System.err.println("shopstub: SMS to " + to.trim() + ": " + content);
		return ok(new JsonPrimitive("true"));
	}

	private JsonObject favoriteNew(Call c) {
		int memb = c.num("MembID", -1);
		int type = c.num("FType", 0);
		int key = c.num("KeyID", -1);
		if (find(members, "MembID", memb) == null) {
			return fail(500, "Please log in first", null);
		}
		JsonObject target = type == 1 ? find(companies, "CompID", key) : type == 2 ? find(products, "ProID", key) : null;
		if (target == null) {
			return fail(500, "Nothing to add to the favourites", null);
		}
		for (JsonObject f : favorites) {
			if (num(f, "MembID", 0) == memb && num(f, "FType", 0) == type && num(f, "KeyID", 0) == key) {
				return ok(f.get("FavoriteID"));
			}
		}
		JsonObject f = new JsonObject();
		int id = nextId(favorites, "FavoriteID");
		f.addProperty("FavoriteID", id);
		f.addProperty("MembID", memb);
		f.addProperty("FType", type);
		f.addProperty("KeyID", key);
		String title = c.str("Title");
		f.addProperty("Title", blank(title) ? str(target.get(type == 1 ? "CName" : "PName")) : title);
		if (c.str("FLabel") != null) {
			f.addProperty("FLabel", c.str("FLabel"));
		}
		f.addProperty("FDate", isoDate(c.str("FDate")));
		favorites.add(f);
		return ok(new JsonPrimitive(id));
	}

	/** Computes each item's total and the order's total from the quantities and prices. */
	private JsonObject orderNew(Call c) {
		JsonObject order = object(c.body, "order");
		JsonElement items = c.get("orderItems");
		int memb = num(order, "MembID", -1);
		if (find(members, "MembID", memb) == null) {
			return fail(500, "Please log in first", null);
		}
		if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
			return fail(500, "The order has no items", null);
		}
		int orderId = nextId(orders, "OrderID");
		int detailId = nextId(orderItems, "DetailID");
		List<JsonObject> details = new ArrayList<>();
		for (JsonElement e : items.getAsJsonArray()) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject item = e.getAsJsonObject();
			JsonObject p = find(products, "ProID", num(item, "ProID", -1));
			if (p == null) {
				return fail(500, "Unknown product " + str(item.get("ProID")), null);
			}
			if (num(item, "Num", 0) <= 0) {
				return fail(500, "The quantity of " + str(p.get("PName")) + " must be above 0", null);
			}
			JsonObject d = item.deepCopy();
			d.addProperty("DetailID", detailId++);
			d.addProperty("OrderID", orderId);
			if (dbl(d.get("Price"), 0) <= 0) {
				d.add("Price", p.get("Price"));
			}
			fillDetail(d);
			details.add(d);
		}
		if (details.isEmpty()) {
			return fail(500, "The order has no items", null);
		}
		JsonObject rec = order.deepCopy();
		rec.addProperty("OrderID", orderId);
		rec.addProperty("OrderNo", "N" + now().substring(0, 10).replace("-", "") + String.format("%03d", orderId));
		rec.addProperty("CreateTime", now());
		if (num(rec, "CompID", 0) <= 0) {
			rec.add("CompID", details.get(0).get("CompID"));
		}
		if (num(rec, "Sts", 0) <= 0) {
			rec.addProperty("Sts", 1);
		}
		orders.add(rec);
		orderItems.addAll(details);
		rec.addProperty("TotalFee", goodsTotal(orderId));
		return ok(new JsonPrimitive(orderId));
	}

	/** The orders of a member: those he placed and, when he is a company's member, those placed with it. */
	private List<JsonObject> memberOrders(Call c) {
		String memb = c.filter("MembID");
		JsonObject m = find(members, "MembID", toInt(memb, -1));
		int comp = m == null ? 0 : num(m, "CompID", 0);
		List<JsonObject> rows = filteredExcept(copies(orders), c, "membid");
		rows.removeIf(o -> !matches(o, "MembID", memb) && (comp == 0 || num(o, "CompID", 0) != comp));
		return rows;
	}

	private JsonObject orderDetailGet(Call c) {
		int id = c.num("OrderID", -1);
		JsonObject o = find(orders, "OrderID", id);
		if (o == null) {
			return fail(404, "No such order", new JsonObject());
		}
		JsonObject out = o.deepCopy();
		JsonArray items = new JsonArray();
		for (JsonObject d : orderItems) {
			if (num(d, "OrderID", 0) == id) {
				items.add(detailOut(d.deepCopy()));
			}
		}
		out.add("items", items);
		return ok(out);
	}

	/** Merges the keys sent into the order; id, number, buyer, creation time and goods total stay the store's. */
	private JsonObject orderUpdate(Call c) {
		JsonObject o = find(orders, "OrderID", c.num("OrderID", -1));
		if (o == null) {
			return fail(404, "No such order", new JsonPrimitive(false));
		}
		copyExcept(c.body, o, "OrderID", "OrderNo", "MembID", "CreateTime", "TotalFee");
		return ok(new JsonPrimitive(true));
	}

	private JsonObject orderRemove(Call c) {
		int id = c.num("OrderID", -1);
		if (id < 0) {
			return fail(500, "No order id", new JsonPrimitive(false));
		}
		orders.removeIf(o -> num(o, "OrderID", 0) == id);
		orderItems.removeIf(d -> num(d, "OrderID", 0) == id);
		return ok(new JsonPrimitive(true));
	}

	/** Keeps the Base64 picture; the list hands it back as a URL on this server. */
	private JsonObject requestNew(Call c) {
		if (blank(c.str("Title"))) {
			return fail(500, "The request needs a title", null);
		}
		byte[] picture = null;
		String base64 = c.str("ReqPic");
		if (!blank(base64)) {
			try {
				picture = java.util.Base64.getMimeDecoder().decode(base64);
			} catch (IllegalArgumentException e) {
				return fail(500, "The picture is not Base64", null);
			}
		}
		JsonObject rec = new JsonObject();
		int id = nextId(requests, "ListID");
		rec.addProperty("ListID", id);
		copyExcept(c.body, rec, "ListID", "ReqPic");
		rec.addProperty("PubDate", isoDate(str(rec.get("PubDate"))));
		requests.add(rec);
		if (picture != null) {
			reqPictures.put(id, picture);
		}
		return ok(new JsonPrimitive(id));
	}

	private JsonObject requestRemove(Call c) {
		JsonObject reply = removeIds(requests, "ListID", c.str("ListID"));
		reqPictures.keySet().removeIf(id -> find(requests, "ListID", id) == null);
		return reply;
	}

	/**
	 * Sender and Receiver together mean "sent by me or sent to me"; Receiver 0 is a broadcast to every member.
	 * Deleted messages are never listed.
	 */
	private JsonObject messageList(Call c) {
		String sender = c.filter("Sender");
		String receiver = c.filter("Receiver");
		int me = receiver != null ? toInt(receiver, -1) : toInt(sender, -1);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : messages) {
			if (num(m, "IsDeleted", 0) == 1) {
				continue;
			}
			boolean toMe = receiver != null && (num(m, "Receiver", -1) == me || (num(m, "Receiver", -1) == 0 && me > 0));
			boolean fromMe = sender != null && num(m, "Sender", -1) == toInt(sender, -1);
			if ((sender != null || receiver != null) && !toMe && !fromMe) {
				continue;
			}
			rows.add(m.deepCopy());
		}
		rows = filteredExcept(rows, c, "sender", "receiver");
		return paged(c, rows, this::messageOut);
	}

	private JsonObject messageUpdate(Call c) {
		JsonObject m = find(messages, "MsgID", c.num("MsgID", -1));
		if (m == null) {
			return fail(404, "No such message", new JsonPrimitive("false"));
		}
		for (String key : new String[] { "IsRead", "IsDeleted" }) {
			if (c.get(key) != null) {
				m.addProperty(key, c.num(key, 0));
			}
		}
		for (String key : new String[] { "ReadTime", "DeleteTime" }) {
			if (c.get(key) != null) {
				m.addProperty(key, isoDate(c.str(key)));
			}
		}
		return ok(new JsonPrimitive("true"));
	}

	/** A reply is a new unread member-to-member message (type 1); MsgID in the body names the message answered. */
	private JsonObject messageReply(Call c) {
		if (blank(c.str("Title")) || blank(c.str("Content"))) {
			return fail(500, "A reply needs a title and a text", new JsonPrimitive("false"));
		}
		JsonObject m = new JsonObject();
		int id = nextId(messages, "MsgID");
		m.addProperty("MsgID", id);
		m.addProperty("Type", 1);
		m.addProperty("Sender", c.num("Sender", 0));
		m.addProperty("Receiver", c.num("Receiver", 0));
		m.addProperty("SendFor", c.num("SendFor", 0));
		m.addProperty("ReplyTo", c.num("MsgID", 0));
		m.addProperty("Title", c.str("Title"));
		m.addProperty("Content", c.str("Content"));
		m.addProperty("IsRead", 0);
		m.addProperty("IsDeleted", 0);
		m.addProperty("SendTime", isoDate(c.str("SendTime")));
		messages.add(m);
		return ok(new JsonPrimitive("true"));
	}

	/** Removes every id in a comma list; true once none of them is left. */
	private JsonObject removeIds(List<JsonObject> list, String key, String idList) {
		List<Integer> ids = ids(idList == null ? null : new JsonPrimitive(idList));
		if (ids.isEmpty()) {
			return fail(500, "No " + key + " given", new JsonPrimitive(false));
		}
		list.removeIf(r -> ids.contains(num(r, key, 0)));
		return ok(new JsonPrimitive(true));
	}

	// ---- rows as the app reads them ----

	private List<JsonObject> productViews() {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : products) {
			rows.add(productView(p));
		}
		return rows;
	}

	/** A product with its company's name, phone and stall filled in (what keyword search also looks at). */
	private JsonObject productView(JsonObject p) {
		JsonObject v = p.deepCopy();
		v.remove("Color");
		v.remove("Properties");
		JsonObject co = find(companies, "CompID", num(p, "CompID", 0));
		if (co != null) {
			v.add("CompName", co.get("CName"));
			for (String key : new String[] { "Tel", "LocNo" }) {
				if (!v.has(key)) {
					v.add(key, co.get(key));
				}
			}
		}
		return v;
	}

	private JsonObject productOut(JsonObject v) {
		List<String> names = new ArrayList<>();
		for (int id : ids(v.get("CataID"))) {
			names.add(categoryName.getOrDefault(id, ""));
		}
		for (String key : ID_LISTS) {
			if (v.has(key)) {
				v.addProperty(key, join(ids(v.get(key))));
			}
		}
		v.addProperty("CataNm", String.join(" ", names));
		int id = num(v, "ProID", 0);
		for (int i = 0; i < PRODUCT_SPECS.length; i++) {
			v.addProperty("Pic" + (i + 1), url.apply("img/product/" + id + "/" + PRODUCT_SPECS[i] + ".jpg"));
		}
		return v;
	}

	private boolean holdsCategory(JsonObject product, int category) {
		for (String key : ID_LISTS) {
			for (int id : ids(product.get(key))) {
				if (isUnder(id, category)) {
					return true;
				}
			}
		}
		return false;
	}

	private List<JsonObject> companyViews() {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject co : companies) {
			rows.add(companyView(co));
		}
		return rows;
	}

	/** OnSale: the category ids the company's products are in (plus any the data gives). */
	private JsonObject companyView(JsonObject co) {
		JsonObject v = co.deepCopy();
		v.remove("Color");
		Set<Integer> onSale = new LinkedHashSet<>(ids(co.get("OnSale")));
		for (JsonObject p : products) {
			if (num(p, "CompID", 0) == num(co, "CompID", -1)) {
				for (String key : ID_LISTS) {
					onSale.addAll(ids(p.get(key)));
				}
			}
		}
		JsonArray arr = new JsonArray();
		onSale.forEach(arr::add);
		v.add("OnSale", arr);
		return v;
	}

	private JsonObject companyOut(JsonObject v) {
		int id = num(v, "CompID", 0);
		String base = "img/company/" + id + "/";
		String[] keys = { "Pic1", "Pic2", "Pic3", "Pic4", "Pic5", "PicPin" };
		String[] paths = { base + "120.jpg", base + "100.jpg", base + "300.jpg", base + "500.jpg", base + "200.jpg",
				"img/map/" + id + "/400.jpg" };
		for (int i = 0; i < keys.length; i++) {
			if (!v.has(keys[i])) { // a key null in the data: no such picture (the reply leaves it out)
				v.addProperty(keys[i], url.apply(paths[i]));
			}
		}
		return v;
	}

	private JsonObject newsOut(JsonObject v) {
		v.remove("Color");
		if (!v.has("Pic1")) { // "Pic1": null in the data: an article without a picture (the reply leaves the key out)
			v.addProperty("Pic1", url.apply("img/news/" + num(v, "NewsID", 0) + "/120.jpg"));
		}
		return v;
	}

	private JsonObject favoriteOut(JsonObject v) {
		int key = num(v, "KeyID", 0);
		v.addProperty("Pic1", url.apply(num(v, "FType", 0) == 1 ? "img/company/" + key + "/100.jpg"
				: "img/product/" + key + "/100.jpg"));
		return v;
	}

	private List<JsonObject> cartViews() {
		List<JsonObject> rows = copies(cart);
		for (JsonObject r : rows) {
			JsonObject p = find(products, "ProID", num(r, "ProID", 0));
			if (p != null) {
				r.add("PName", p.get("PName"));
				r.add("CompID", p.get("CompID"));
			}
		}
		return rows;
	}

	private JsonObject cartOut(JsonObject v) {
		v.addProperty("Pic1", url.apply("img/product/" + num(v, "ProID", 0) + "/100.jpg"));
		return v;
	}

	private JsonObject detailOut(JsonObject v) {
		v.addProperty("Pic1", url.apply("img/product/" + num(v, "ProID", 0) + "/100.jpg"));
		return v;
	}

	private JsonObject requestOut(JsonObject v) {
		int id = num(v, "ListID", 0);
		boolean seeded = v.has("Color");
		v.remove("Color");
		if (reqPictures.containsKey(id)) {
			v.addProperty("ReqPic", url.apply("upload/req/" + id + ".jpg"));
		} else if (seeded) {
			v.addProperty("ReqPic", url.apply("img/req/" + id + "/300.jpg"));
		}
		return v;
	}

	private JsonObject messageOut(JsonObject v) {
		v.addProperty("SenderNm", memberName(num(v, "Sender", 0), "System"));
		v.addProperty("ReceiverNm", memberName(num(v, "Receiver", 0), "All members"));
		return v;
	}

	private String memberName(int id, String zero) {
		if (id == 0) {
			return zero;
		}
		JsonObject m = find(members, "MembID", id);
		if (m == null) {
			return "Member " + id;
		}
		String name = str(m.get("CName"));
		return blank(name) ? str(m.get("Login")) : name;
	}

	/** Product name, company and line total of an order item, from the product and the quantity. */
	private void fillDetail(JsonObject d) {
		JsonObject p = find(products, "ProID", num(d, "ProID", 0));
		if (p != null) {
			if (blank(str(d.get("ProName")))) {
				d.add("ProName", p.get("PName"));
			}
			d.add("CompID", p.get("CompID"));
		}
		d.addProperty("Total", round2(dbl(d.get("Price"), 0) * num(d, "Num", 0)));
	}

	private double goodsTotal(int orderId) {
		double sum = 0;
		for (JsonObject d : orderItems) {
			if (num(d, "OrderID", 0) == orderId) {
				sum += dbl(d.get("Total"), 0);
			}
		}
		return round2(sum);
	}

	// ---- filtering, ordering, paging ----

	private List<JsonObject> filtered(List<JsonObject> rows, Call c) {
		return filteredExcept(rows, c);
	}

	/** Keeps the rows that match every Filter item (an empty value matches all), except the fields named. */
	private List<JsonObject> filteredExcept(List<JsonObject> rows, Call c, String... skipped) {
		List<String> skip = Arrays.asList(skipped);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : rows) {
			boolean keep = true;
			for (String[] f : c.filters) {
				if (!skip.contains(f[0].toLowerCase()) && !matches(row, f[0], f[1])) {
					keep = false;
					break;
				}
			}
			if (keep) {
				out.add(row);
			}
		}
		return out;
	}

	private boolean matches(JsonObject row, String field, String value) {
		if (value == null || value.trim().isEmpty()) {
			return true;
		}
		value = value.trim();
		if (field.equalsIgnoreCase("Keyword")) {
			String word = value.toLowerCase();
			for (Map.Entry<String, JsonElement> e : row.entrySet()) {
				JsonElement x = e.getValue();
				String s = x.isJsonPrimitive() && x.getAsJsonPrimitive().isString() ? x.getAsString() : null;
				if (s != null && s.toLowerCase().contains(word)) {
					return true;
				}
			}
			return false;
		}
		JsonElement e = get(row, field);
		if (e == null || e.isJsonNull()) {
			return false;
		}
		if (TREE_FIELDS.contains(field.toLowerCase())) {
			int wanted = toInt(value, Integer.MIN_VALUE);
			for (int id : ids(e)) {
				if (isUnder(id, wanted)) {
					return true;
				}
			}
			return false;
		}
		for (JsonElement x : e.isJsonArray() ? e.getAsJsonArray().asList() : List.of(e)) {
			if (x.isJsonPrimitive() && same(x.getAsJsonPrimitive(), value)) {
				return true;
			}
		}
		return false;
	}

	private static boolean same(JsonPrimitive p, String value) {
		try {
			return p.getAsDouble() == Double.parseDouble(value);
		} catch (NumberFormatException | UnsupportedOperationException e) {
			return p.getAsString().equalsIgnoreCase(value);
		}
	}

	/** True when id is the category wanted or lies below it in the tree. */
	private boolean isUnder(int id, int wanted) {
		int cur = id;
		for (int guard = 0; guard < 64; guard++) {
			if (cur == wanted) {
				return true;
			}
			Integer parent = parentOf.get(cur);
			if (parent == null || parent == 0) {
				return false;
			}
			cur = parent;
		}
		return false;
	}

	/** Orders by the first "Order" field the rows have (0 = newest or largest first, 1 = oldest first), then pages. */
	private JsonObject paged(Call c, List<JsonObject> rows, Function<JsonObject, JsonObject> out) {
		JsonElement order = c.get("Order");
		if (order != null && order.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : order.getAsJsonObject().entrySet()) {
				String key = e.getKey();
				if (rows.stream().anyMatch(r -> get(r, key) != null)) {
					Comparator<JsonObject> cmp = (a, b) -> compare(get(a, key), get(b, key));
					rows.sort(toInt(str(e.getValue()), 0) == 1 ? cmp : cmp.reversed());
					break;
				}
			}
		}
		int size;
		int first;
		if (c.get("Pn") != null || c.get("PageIndex") == null) {
			size = c.num("Ps", 10);
			first = c.num("Pn", 1) - 1;
		} else {
			size = c.num("PageSize", 10);
			first = c.num("PageIndex", 0);
		}
		size = size > 0 ? size : 10;
		first = Math.max(first, 0);
		JsonArray page = new JsonArray();
		for (int i = first * size; i < rows.size() && i < (first + 1) * size; i++) {
			page.add(out.apply(rows.get(i)));
		}
		JsonObject v = new JsonObject();
		v.add("rows", page);
		v.addProperty("total", rows.size());
		v.addProperty("pageCount", (rows.size() + size - 1) / size);
		return ok(v);
	}

	private static JsonObject whole(List<JsonObject> rows) {
		JsonArray arr = new JsonArray();
		rows.forEach(arr::add);
		JsonObject v = new JsonObject();
		v.add("rows", arr);
		v.addProperty("total", rows.size());
		v.addProperty("pageCount", rows.isEmpty() ? 0 : 1);
		return ok(v);
	}

	private static int compare(JsonElement a, JsonElement b) {
		if (a == null || !a.isJsonPrimitive()) {
			return b == null || !b.isJsonPrimitive() ? 0 : -1;
		}
		if (b == null || !b.isJsonPrimitive()) {
			return 1;
		}
		if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
			return Double.compare(a.getAsDouble(), b.getAsDouble());
		}
		return a.getAsString().compareTo(b.getAsString());
	}

	// ---- pictures ----

	/** The mean colour of a Base64 picture, or null when it does not decode. */
	private static int[] averageColour(String base64) {
		if (blank(base64)) {
			return null;
		}
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(base64)));
			if (img == null) {
				return null;
			}
			long r = 0, g = 0, b = 0, n = 0;
			int stepX = Math.max(1, img.getWidth() / 64), stepY = Math.max(1, img.getHeight() / 64);
			for (int y = 0; y < img.getHeight(); y += stepY) {
				for (int x = 0; x < img.getWidth(); x += stepX) {
					int rgb = img.getRGB(x, y);
					r += (rgb >> 16) & 0xff;
					g += (rgb >> 8) & 0xff;
					b += rgb & 0xff;
					n++;
				}
			}
			return new int[] { (int) (r / n), (int) (g / n), (int) (b / n) };
		} catch (Exception e) {
			return null;
		}
	}

	private static int distance(int rgb, int[] asked) {
		int dr = ((rgb >> 16) & 0xff) - asked[0], dg = ((rgb >> 8) & 0xff) - asked[1], db = (rgb & 0xff) - asked[2];
		return dr * dr + dg * dg + db * db;
	}

	// ---- JSON helpers ----

	/** Parses a request body leniently: trailing commas in objects and arrays are dropped first. */
	static JsonObject parseBody(String text) {
		if (text == null || text.trim().isEmpty()) {
			return new JsonObject();
		}
		StringBuilder out = new StringBuilder(text.length());
		boolean inString = false, escaped = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (inString) {
				out.append(ch);
				if (escaped) {
					escaped = false;
				} else if (ch == '\\') {
					escaped = true;
				} else if (ch == '"') {
					inString = false;
				}
				continue;
			}
			if (ch == ',') {
				int j = i + 1;
				while (j < text.length() && Character.isWhitespace(text.charAt(j))) {
					j++;
				}
				if (j < text.length() && (text.charAt(j) == ']' || text.charAt(j) == '}')) {
					continue;
				}
			}
			inString = ch == '"';
			out.append(ch);
		}
		try {
			JsonElement e = JsonParser.parseReader(new JsonReader(new StringReader(out.toString())));
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("request body is not JSON: " + e.getMessage(), e);
		}
	}

	private static JsonObject ok(JsonElement v) {
		JsonObject o = new JsonObject();
		o.addProperty("c", 200);
		o.add("v", v);
		o.addProperty("errMSg", "");
		return o;
	}

	private static JsonObject fail(int code, String message, JsonElement v) {
		JsonObject o = new JsonObject();
		o.addProperty("c", code);
		if (v != null) {
			o.add("v", v);
		}
		o.addProperty("errMSg", message);
		return o;
	}

	private static List<JsonObject> rows(JsonObject data, String key) {
		List<JsonObject> list = new ArrayList<>();
		JsonElement arr = data.get(key);
		if (arr != null && arr.isJsonArray()) {
			for (JsonElement e : arr.getAsJsonArray()) {
				list.add(e.getAsJsonObject().deepCopy());
			}
		}
		return list;
	}

	private static List<JsonObject> copies(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list) {
			out.add(o.deepCopy());
		}
		return out;
	}

	private static JsonObject find(List<JsonObject> list, String key, int id) {
		for (JsonObject o : list) {
			if (num(o, key, Integer.MIN_VALUE) == id) {
				return o;
			}
		}
		return null;
	}

	private static int nextId(List<JsonObject> list, String key) {
		int max = 0;
		for (JsonObject o : list) {
			max = Math.max(max, num(o, key, 0));
		}
		return max + 1;
	}

	private static void copyExcept(JsonObject from, JsonObject to, String... skipped) {
		List<String> skip = Arrays.asList(skipped);
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			if (!skip.contains(e.getKey()) && !e.getValue().isJsonNull()) {
				to.add(e.getKey(), e.getValue());
			}
		}
	}

	private static JsonObject object(JsonObject o, String key) {
		JsonElement e = get(o, key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** A key looked up as written, then without regard to case (the app writes both NewsID and NewsId). */
	static JsonElement get(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e != null) {
			return e;
		}
		for (Map.Entry<String, JsonElement> x : o.entrySet()) {
			if (x.getKey().equalsIgnoreCase(key)) {
				return x.getValue();
			}
		}
		return null;
	}

	private static String str(JsonElement e) {
		return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
	}

	private static int num(JsonObject o, String key, int def) {
		return toInt(str(get(o, key)), def);
	}

	private static int toInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(JsonElement e, double def) {
		try {
			return e != null && e.isJsonPrimitive() ? Double.parseDouble(e.getAsString().trim()) : def;
		} catch (NumberFormatException x) {
			return def;
		}
	}

	/** Every run of digits in a value: a list [12,34], a string "12,34" or a single number. */
	private static List<Integer> ids(JsonElement e) {
		List<Integer> out = new ArrayList<>();
		if (e == null || e.isJsonNull()) {
			return out;
		}
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				out.addAll(ids(x));
			}
			return out;
		}
		String s = str(e);
		if (s != null) {
			Matcher m = DIGITS.matcher(s.endsWith(".0") ? s.substring(0, s.length() - 2) : s);
			while (m.find()) {
				out.add(Integer.valueOf(m.group()));
			}
		}
		return out;
	}

	private static String join(List<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	/** Any date the app writes ("yyyy-MM-dd    HH:mm:ss     ", "yyyy-MM-dd HH:mm:ss") as yyyy-MM-ddTHH:mm:ss. */
	private static String isoDate(String s) {
		Matcher m = s == null ? null : DATE.matcher(s);
		if (m == null || !m.find()) {
			return now();
		}
		return String.format("%s-%02d-%02dT%02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
				m.group(5) == null ? 0 : Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
	}

	/** One call: its query parameters and its body; a key is looked up in the body first, then in the query. */
	private static final class Call {
		final Map<String, String> query;
		final JsonObject body;
		final List<String[]> filters = new ArrayList<>();

		Call(Map<String, String> query, JsonObject body) {
			this.query = query;
			this.body = body;
			JsonElement f = ShopStore.get(body, "Filter");
			if (f != null && f.isJsonArray()) {
				for (JsonElement e : f.getAsJsonArray()) {
					if (e.isJsonObject()) {
						String field = ShopStore.str(ShopStore.get(e.getAsJsonObject(), "Field"));
						String value = ShopStore.str(ShopStore.get(e.getAsJsonObject(), "Value"));
						if (field != null) {
							filters.add(new String[] { field, value == null ? "" : value });
						}
					}
				}
			}
		}

		JsonElement get(String key) {
			JsonElement e = ShopStore.get(body, key);
			if (e != null && !e.isJsonNull()) {
				return e;
			}
			for (Map.Entry<String, String> q : query.entrySet()) {
				if (q.getKey().equalsIgnoreCase(key)) {
					return new JsonPrimitive(q.getValue());
				}
			}
			return null;
		}

		String str(String key) {
			return ShopStore.str(get(key));
		}

		int num(String key, int def) {
			return toInt(str(key), def);
		}

		/** The value of a Filter item (the last one for that field), or null when none was sent. */
		String filter(String field) {
			String value = null;
			for (String[] f : filters) {
				if (f[0].equalsIgnoreCase(field)) {
					value = f[1];
				}
			}
			return value;
		}
	}
}
