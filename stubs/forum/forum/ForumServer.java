// Stand-in for the forum server, which can't be had here: a small HTTP forum on loopback that
// speaks the app's forum protocol (info, signin, user, signout, avatar). Its flags and users come
// from forum.properties beside this file; it checks passwords and sessions for real.
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
	private static final Path DIR = Path.of("stubs/forum/forum");
	public final Properties data = new Properties();
	/** Session cookie to {token, user name}. */
	private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	private final HttpServer server;

	public ForumServer(String forumUrl) throws IOException {
		try (Reader reader = Files.newBufferedReader(DIR.resolve("forum.properties"))) {
			data.load(reader);
		}
		URI uri = URI.create(forumUrl);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int sessionCount() {
		return sessions.size();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean post = exchange.getRequestMethod().equals("POST");
		String user = sessionUser(exchange);
		int code = 200;
		String type = "application/json";
		byte[] body;
		if (path.equals("/info")) {
			body = json("signUpEnabled", data.getProperty("signUpEnabled"), "guestPeopleVisible",
					data.getProperty("guestPeopleVisible"), "guestSearchEnabled",
					data.getProperty("guestSearchEnabled"));
		} else if (path.equals("/signin") && post) {
			Map<String, String> form = form(exchange);
			String password = data.getProperty("user." + form.get("username") + ".password");
			if (password != null && password.equals(form.get("password"))) {
				String cookie = UUID.randomUUID().toString();
				String token = UUID.randomUUID().toString();
				sessions.put(cookie, new String[] { token, form.get("username") });
				body = json("cookie", cookie, "token", token);
			} else {
				code = 403;
				body = json("error", "wrong user name or password");
			}
		} else if (path.equals("/user") && user != null) {
			String p = "user." + user + ".";
			body = json("userId", data.getProperty(p + "userId"), "username", user, "avatarUrl",
					"1".equals(data.getProperty(p + "avatar")) ? "/avatar/" + user + ".png" : "",
					"canMessage", data.getProperty(p + "canMessage"), "canConversation",
					data.getProperty(p + "canConversation"), "restricted",
					data.getProperty(p + "restricted"));
		} else if (path.equals("/signout") && post && user != null) {
			sessions.remove(cookie(exchange));
			body = json();
		} else if (path.equals("/user") || path.equals("/signout")) {
			code = 401;
			body = json("error", "no such session");
		} else if (path.startsWith("/avatar/")
				&& data.getProperty("user." + path.substring(8).replace(".png", "") + ".avatar", "")
						.equals("1")) {
			type = "image/png";
			body = Files.readAllBytes(DIR.resolve("avatar.png"));
		} else {
			code = 404;
			body = json("error", "not found");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String cookie(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		return header != null && header.startsWith("session=") ? header.substring(8) : null;
	}

	private String sessionUser(HttpExchange exchange) {
		String cookie = cookie(exchange);
		String[] session = cookie == null ? null : sessions.get(cookie);
		String token = exchange.getRequestHeaders().getFirst("X-Session-Token");
		return session != null && session[0].equals(token) ? session[1] : null;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static byte[] json(String... keysAndValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String value = String.valueOf(keysAndValues[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"");
			json.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
					.append(value).append('"');
		}
		return json.append('}').toString().getBytes(StandardCharsets.UTF_8);
	}
}
