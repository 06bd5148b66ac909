/*
 * Stand-in for the app's missing backend server: the HTTP side (JDK com.sun.net.httpserver, Gson).
 * It listens on 127.0.0.1 and points the JVM's http proxy at itself, so the app's fixed addresses
 * (203.0.113.x, ports 8090 and 1080) reach it unchanged in proxy form. Besides the JSON endpoints (ShopStore)
 * it serves the pictures and the APK whose URLs it hands out (127.0.0.1 and its own port, never proxied).
 * The seed data file is the system property shop.data (default stubs/shop-data.json, from the project folder).
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ShopServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService pool;
	private final ShopStore store;
	private final int port;
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

	private ShopServer(int wantedPort) throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
		port = http.getAddress().getPort();
		store = new ShopStore(loadData(), this::url);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shopstub-" + port);
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/**
	 * Starts a fresh server (data read anew) on a free loopback port and sets http.proxyHost/http.proxyPort to it.
	 * After stop() the setting stays on the dead port, so a stray request fails here instead of leaving the machine.
	 */
	public static ShopServer start() {
		ShopServer server = open(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port));
		return server;
	}

	/** Runs the server alone until killed: {@code ShopServer [port]} (default 8090). */
	public static void main(String[] args) {
		ShopServer server = open(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("shopstub: serving " + dataPath() + " on http://127.0.0.1:" + server.port
				+ " (point the app's http proxy at it)");
	}

	/** The absolute URL of a path on this server, as handed to the app. */
	public String url(String path) {
		return "http://127.0.0.1:" + port + "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The code in the last SMS the app asked to send to that number (Sms/New), or null. */
	public String lastSmsCode(String mobile) {
		return store.lastSmsCode(mobile);
	}

	private static ShopServer open(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Path dataPath() {
		return Paths.get(System.getProperty("shop.data", "stubs/shop-data.json"));
	}

	private static JsonObject loadData() throws IOException {
		String text = new String(Files.readAllBytes(dataPath()), StandardCharsets.UTF_8);
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// proxy form carries an absolute URI (http://203.0.113.10:8090//Member/Get/?...): keep what follows the host
			String raw = ex.getRequestURI().toString();
			if (raw.regionMatches(true, 0, "http://", 0, 7) || raw.regionMatches(true, 0, "https://", 0, 8)) {
				int slash = raw.indexOf('/', raw.indexOf("//") + 2);
				raw = slash < 0 ? "/" : raw.substring(slash);
			}
			int q = raw.indexOf('?');
			String route = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase();
			Map<String, String> query = parseQuery(q < 0 ? "" : raw.substring(q + 1));
			byte[] body = ex.getRequestBody().readAllBytes();
			if (route.startsWith("img/")) {
				byte[] jpeg = picture(route);
				send(ex, jpeg == null ? 404 : 200, "image/jpeg", jpeg == null ? new byte[0] : jpeg);
			} else if (route.startsWith("upload/req/")) {
				byte[] pic = store.requestPicture(toInt(route.replaceAll("\\D", "")));
				send(ex, pic == null ? 404 : 200, pic != null && pic.length > 3 && pic[1] == 'P' ? "image/png" : "image/jpeg",
						pic == null ? new byte[0] : pic);
			} else if (route.startsWith("apk/")) {
				boolean current = route.equals(("apk/" + store.apkName() + ".apk").toLowerCase());
				send(ex, current ? 200 : 404, "application/vnd.android.package-archive", current ? apk() : new byte[0]);
			} else {
				JsonElement reply = store.call(route, query, ShopStore.parseBody(new String(body, StandardCharsets.UTF_8)));
				if (reply == null) {
					System.err.println("shopstub: no endpoint for " + ex.getRequestMethod() + " " + ex.getRequestURI());
					sendJson(ex, 404, "{\"c\":404,\"errMSg\":\"No such call\"}");
				} else {
					sendJson(ex, 200, GSON.toJson(reply));
				}
			}
		} catch (IllegalArgumentException bad) {
			sendJson(ex, 400, "{\"c\":400,\"errMSg\":" + GSON.toJson(String.valueOf(bad.getMessage())) + "}");
		} catch (RuntimeException e) {
			e.printStackTrace();
			sendJson(ex, 500, "{\"c\":500,\"errMSg\":" + GSON.toJson(String.valueOf(e)) + "}");
		} finally {
			ex.close();
		}
	}

	/** img/KIND/ID/SIZE.jpg: a solid picture in the record's colour; ads are 5:2, the rest square. */
	private byte[] picture(String route) {
		String[] parts = route.split("/");
		if (parts.length != 4 || !parts[3].matches("\\d+\\.jpe?g")) {
			return null;
		}
		return pictures.computeIfAbsent(route, r -> {
			int size = Math.max(16, Math.min(800, toInt(parts[3].replaceAll("\\D", ""))));
			return solidJpeg(store.colourOf(parts[1], toInt(parts[2])), size, parts[1].equals("ad") ? size * 2 / 5 : size);
		});
	}

	private static byte[] solidJpeg(int rgb, int width, int height) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] row = new int[width];
		Arrays.fill(row, rgb);
		for (int y = 0; y < height; y++) {
			img.setRGB(0, y, width, 1, row, 0, width);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The APK the current version names: a small zip, enough for the app's download and its progress count. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("stand-in.txt"));
			zip.write(("Stand-in APK " + store.apkName() + "\n").repeat(200).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException keepRaw) {
				// a stray % stays as written
			}
			map.put(key, value);
		}
		return map;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
		send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** Always a Content-Length (the app's APK download divides by it); never a header named Status. */
	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
