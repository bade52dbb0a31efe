/*
 * Each load sends one request through request(), parses the JSON reply and stores the result in
 * the given module's account state, while signIn saves the cookie and token that request() then
 * adds to every call. The session is one per store, shared by all modules; states are kept one per
 * module id. Failures propagate as IOException or JSONException, except in loadSession, which
 * reports them as false.
 */
package com.wellaren.store;

import com.wellaren.context.Settings;
import com.wellaren.model.forum.ForumAccountState;
import com.wellaren.model.forum.ForumAccountState.ForumInfo;
import com.wellaren.model.forum.ForumAccountState.ForumUser;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Speaks to the app's forum over HTTP with JSON, holding one session, and keeps one account
 * state a module. A failure throws.
 */
public final class ForumDataStore {
	/**
	 * volatile because signIn writes these on a background task while other threads read them.
	 */
	public volatile String sessionCookie;
	public volatile String sessionToken;
	private final Settings settings;
	/**
	 * A plain HashMap, so every access goes through the synchronized getAccountState.
	 */
	private final Map<Long, ForumAccountState> states = new HashMap<>();

	public ForumDataStore(Settings settings) {
		this.settings = settings;
	}

	public synchronized ForumAccountState getAccountState(long moduleId) {
		// The first call for a module creates its state and later calls return the same object, so
		// screens, sign-in and loads all share one instance.
		return states.computeIfAbsent(moduleId, ForumAccountState::new);
	}

	public void loadForumInfo(long moduleId) throws IOException, JSONException {
		// A non-200 reply throws from request() and a non-JSON body throws here; either leaves the
		// old forumInfo in place.
		JSONObject json = new JSONObject(request("GET", "/info", null));
		ForumInfo info = new ForumInfo();
		// The null fallback keeps a missing flag null, which the account state's checks read as
		// no.
		info.signUpEnabled = json.optString("signUpEnabled", null);
		info.guestPeopleVisible = json.optString("guestPeopleVisible", null);
		info.guestSearchEnabled = json.optString("guestSearchEnabled", null);
		getAccountState(moduleId).forumInfo = info;
	}

	public boolean hasSession() {
		return sessionCookie != null && sessionToken != null;
	}

	public void signIn(String username, String password) throws IOException, JSONException {
		// Credentials that were never stored reach here as null from CredentialStore.
		if (username == null || password == null) {
			throw new IOException("No stored credentials");
		}
		// Both values are URL-encoded so an & or = inside them cannot split the form; "a&b" is
		// sent as "a%26b".
		JSONObject json = new JSONObject(request("POST", "/signin",
				"username=" + URLEncoder.encode(username, "UTF-8") + "&password="
						+ URLEncoder.encode(password, "UTF-8")));
		sessionCookie = json.getString("cookie");
		sessionToken = json.getString("token");
	}

	public void loadUser(long moduleId) throws IOException, JSONException {
		JSONObject json = new JSONObject(request("GET", "/user", null));
		ForumUser user = new ForumUser();
		user.userId = json.getLong("userId");
		user.username = json.getString("username");
		// A missing or empty avatarUrl stays empty; a relative one is resolved against forumUrl,
		// so with forumUrl ending in /forum the path /avatar/a.png keeps forumUrl's host and port
		// with path /avatar/a.png, and an absolute URL is kept as is.
		String avatar = json.optString("avatarUrl", "");
		user.avatarUrl = avatar.isEmpty() ? "" : new URL(new URL(settings.forumUrl), avatar).toString();
		user.canMessage = json.optString("canMessage", null);
		user.canConversation = json.optString("canConversation", null);
		user.restricted = json.optString("restricted", null);
		getAccountState(moduleId).user = user;
	}

	/** Ends the session on the forum: true when the forum held it. */
	public boolean loadSession(long moduleId) {
		// A refused request counts as false just like a network error; the stored cookie and token
		// are not cleared here.
		try {
			request("POST", "/signout", "");
			return true;
		} catch (IOException ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	/**
	 * One connection a call, always disconnected in finally, whether the call returns or throws.
	 */
	private String request(String method, String path, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(settings.forumUrl + path)
				.openConnection();
		try {
			connection.setRequestMethod(method);
			// Background tasks run one after another, so without these limits a silent forum would
			// stall every later task.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// The headers go only when both values are set, so requests before sign-in carry no
			// session.
			if (hasSession()) {
				connection.setRequestProperty("Cookie", "session=" + sessionCookie);
				connection.setRequestProperty("X-Session-Token", sessionToken);
			}
			// null means no body; loadSession passes "" so its POST still sends an empty form.
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = connection.getResponseCode();
			// Any other status, 204 included, becomes an IOException naming method, path and code.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException(method + " " + path + ": HTTP " + code);
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			connection.disconnect();
		}
	}
}
