/*
 * Stand-in for the game's account server, on 127.0.0.1 at a free port, for tests and the start.
 * login.xml keeps the posted coin for an email; check_payment.xml hands over the purchases
 * recorded for an email since its last check. Purchases come only from addPurchase.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {
	private static final String PATH = "/emoji/backend/accounts/";

	private final HttpServer server;
	private final Map<String, String> coins = new HashMap<>();
	private final Map<String, Integer> purchases = new HashMap<>();
	/** The last form posted to each file, such as "login.xml". */
	public final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();

	public AccountServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void addPurchase(String email) {
		purchases.merge(email, 1, Integer::sum);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String file = exchange.getRequestURI().getPath().substring(PATH.length());
		received.put(file, form);
		String email = form.get("email");
		String xml;
		if (file.equals("login.xml")) {
			coins.put(email, form.get("coin"));
			xml = "<account><coin>" + coins.get(email) + "</coin></account>";
		} else if (file.equals("check_payment.xml")) {
			Integer count = purchases.remove(email);
			xml = count == null ? "<payment><status>0</status><count>0</count></payment>"
					: "<payment><status>1</status><count>" + count + "</count></payment>";
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}
}
