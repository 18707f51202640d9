// Stand-in for the app's servers, which can't be had here: login.aspx (www.service.example) and
// push.aspx (www.example-app.example), on 127.0.0.1 port 80; stubs/hosts points both names here.
// Accounts come from stubs/accounts.txt; tokens and push flags live in memory.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Both handlers reach the maps only through static synchronized methods, so requests cannot
 * interleave on them; the server runs its handlers on its own thread, not the test's, which is why
 * the tests sleep and poll while a request is under way.
 */
public class AppServer {
	private static HttpServer server;
	// name -> {password, push flag, device (the push registration id the last login carried)}
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	// name -> {live token, userstr of the login that issued it}
	private static final Map<String, String[]> sessions = new HashMap<String, String[]>();

	public static synchronized void start() throws IOException {
		// Each test class calls start from its @BeforeClass, so a second call while running
		// returns here instead of binding port 80 again.
		if (server != null) {
			return;
		}
		// Accounts load once per JVM and stop does not clear them, so push flags and devices from
		// earlier logins survive a restart.
		if (accounts.isEmpty()) {
			for (String line : Files.readAllLines(Paths.get("stubs/accounts.txt"))) {
				String[] fields = line.split(",");
				// split drops trailing empty fields, so a line like "a,b," gives two fields and is
				// skipped; a repeated name replaces the earlier entry.
				if (fields.length == 3 && !line.startsWith("#")) {
					accounts.put(fields[0], new String[] { fields[1], fields[2], "" });
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/app/login.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, login(query(exchange)));
			}
		});
		server.createContext("/app/push.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, push(query(exchange)));
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Gives "" until the account logs in; it throws for a name not in the file.
	 */
	public static synchronized String deviceOf(String name) {
		return accounts.get(name)[2];
	}

	static synchronized String login(Map<String, String> query) {
		String name = query.get("username");
		String userpass = query.get("userpass");
		String[] account = accounts.get(name);
		// userpass must be the lowercase hex MD5 of the stored password, and userstr a second MD5
		// over fixed text, the name and that userpass.
		if (account == null || !md5(account[0]).equals(userpass)
				|| !md5("bjsy" + name + "sycms" + userpass + "xp").equals(query.get("userstr"))) {
			return "{\"state\":\"0\",\"token\":\"\",\"push\":\"0\"}";
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		// A new login replaces the name's session, so the token from an earlier login of the same
		// account no longer works for push.
		sessions.put(name, new String[] { token, query.get("userstr") });
		// Without a userid in the request this stores "null".
		account[2] = String.valueOf(query.get("userid"));
		return "{\"state\":\"1\",\"token\":\"" + token + "\",\"push\":\"" + account[1] + "\"}";
	}

	static synchronized String push(Map<String, String> query) {
		for (Map.Entry<String, String[]> session : sessions.entrySet()) {
			String[] live = session.getValue();
			if (live[0].equals(query.get("token")) && live[1].equals(query.get("userstr"))) {
				// A pushvalue of "1" turns the flag on; any other value, or none, turns it off.
				accounts.get(session.getKey())[1] = "1".equals(query.get("pushvalue")) ? "1" : "0";
				return "1";
			}
		}
		return "0";
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty name are dropped; a repeated name keeps its last
			// value.
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		// The length is the UTF-8 byte count, which exceeds the character count for non-ASCII
		// text.
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String md5(String text) {
		try {
			// A digest starting with byte 0x0f would give 31 digits without the %032x padding.
			return String.format("%032x", new BigInteger(1,
					MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
