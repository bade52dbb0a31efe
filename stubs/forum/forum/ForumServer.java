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

/**
 * Serves an HTTP forum on the host and port of the given URL, with flags and users read from
 * forum.properties. A correct /signin form stores a random cookie and token pair in sessions.
 * Later requests name a user only when both the Cookie session value and the X-Session-Token
 * header match, or else /user and /signout give 401. /avatar serves one image for users whose
 * avatar flag is 1.
 */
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
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String sessionId = cookie == null ? null : cookie.replace("session=", "");
		String[] session = sessionId == null ? null : sessions.get(sessionId);
		String user = session != null
				&& session[0].equals(exchange.getRequestHeaders().getFirst("X-Session-Token"))
						? session[1] : null;
		String p = "user." + user + ".";
		int code = 200;
		byte[] body;
		if (path.equals("/info")) {
			body = json("signUpEnabled", data.getProperty("signUpEnabled"), "guestPeopleVisible",
					data.getProperty("guestPeopleVisible"), "guestSearchEnabled",
					data.getProperty("guestSearchEnabled"));
		} else if (path.equals("/signin")) {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
				String[] keyValue = pair.split("=", 2);
				form.put(keyValue[0], URLDecoder.decode(keyValue[keyValue.length - 1], StandardCharsets.UTF_8));
			}
			String password = data.getProperty("user." + form.get("username") + ".password");
			if (password != null && password.equals(form.get("password"))) {
				String newCookie = UUID.randomUUID().toString();
				String token = UUID.randomUUID().toString();
				sessions.put(newCookie, new String[] { token, form.get("username") });
				body = json("cookie", newCookie, "token", token);
			} else {
				code = 403;
				body = json();
			}
		} else if (path.equals("/user") && user != null) {
			body = json("userId", data.getProperty(p + "userId"), "username", user, "avatarUrl",
					"1".equals(data.getProperty(p + "avatar")) ? "/avatar/" + user + ".png" : "",
					"canMessage", data.getProperty(p + "canMessage"), "canConversation",
					data.getProperty(p + "canConversation"), "restricted", data.getProperty(p + "restricted"));
		} else if (path.equals("/signout") && user != null) {
			sessions.remove(sessionId);
			body = json();
		} else if (path.startsWith("/avatar/") && "1".equals(data.getProperty(
				"user." + path.substring(8).replace(".png", "") + ".avatar"))) {
			body = Files.readAllBytes(DIR.resolve("avatar.png"));
		} else {
			code = path.equals("/user") || path.equals("/signout") ? 401 : 404;
			body = json();
		}
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] json(String... keysAndValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.append(i == 0 ? "\"" : ",\"").append(keysAndValues[i]).append("\":\"")
					.append(keysAndValues[i + 1]).append('"');
		}
		return json.append('}').toString().getBytes(StandardCharsets.UTF_8);
	}
}
