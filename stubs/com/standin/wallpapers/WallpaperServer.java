/*
 * Stand-in for the wallpaper web service LoadWallpapers posts to (url_all_wallpapers, a service.php
 * that can't be had here) and for the host of the images its answer points at. A small HTTP
 * server on 127.0.0.1, port chosen at run time, over a folder: a POST with the form field category
 * answers {"success":1,"applock":[{"imageurl":...,"thumburl":...},...]} for the image files in
 * folder/<category>/ (success 0 when there are none; the thumbnail is the image itself), and a GET
 * serves those files. A run points the app at it with
 * System.setProperty("wallpapers.url", WallpaperServer.start(folder)).
 */
package com.standin.wallpapers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

public class WallpaperServer {

	/** Starts a server over folder and returns its base URL, e.g. http://127.0.0.1:41234/ */
	public static String start(File folder) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> {
			try {
				if ("POST".equals(exchange.getRequestMethod())) {
					list(exchange, folder, base);
				} else {
					serve(exchange, folder);
				}
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "wallpaper-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return base;
	}

	private static void list(HttpExchange exchange, File folder, String base) throws IOException {
		String category = "";
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("category")) {
				category = URLDecoder.decode(kv[1], "UTF-8");
			}
		}
		File[] files = new File(folder, category).listFiles(
				f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)"));
		StringBuilder items = new StringBuilder();
		if (files != null && !category.isEmpty()) {
			Arrays.sort(files);
			for (File f : files) {
				// URL-encoded names hold no quote or backslash, so they need no JSON escaping.
				String url = base + encode(category) + "/" + encode(f.getName());
				items.append(items.length() == 0 ? "" : ",").append("{\"imageurl\":\"").append(url)
						.append("\",\"thumburl\":\"").append(url).append("\"}");
			}
		}
		String json = items.length() == 0 ? "{\"success\":0,\"message\":\"No wallpapers found\"}"
				: "{\"success\":1,\"applock\":[" + items + "]}";
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void serve(HttpExchange exchange, File folder) throws IOException {
		File f = new File(folder, exchange.getRequestURI().getPath());
		if (!f.isFile() || !f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		send(exchange, 200, URLConnection.guessContentTypeFromName(f.getName()), Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		exchange.getResponseBody().write(data);
	}

	private static String encode(String name) throws IOException {
		return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
	}
}
