/*
 * Parses the JSON once in the constructor; getJSONObject and getString throw on a missing key, so
 * every field below is set or construction fails.
 */
package com.wellaren.context;

import org.json.JSONObject;

/**
 * The app's settings, read from assets/settings.json at start.
 */
public final class Settings {
	/**
	 * The fields stay mutable, and the tests change the theme colours before launching.
	 */
	public final Theme theme = new Theme();
	public long forumModuleId;
	public String forumUrl;

	public static final class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}

	public Settings(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		JSONObject themeJson = root.getJSONObject("theme");
		theme.PrimaryBgColor = themeJson.getString("PrimaryBgColor");
		theme.ActionBarBgColor = themeJson.getString("ActionBarBgColor");
		JSONObject module = root.getJSONObject("forumModule");
		forumModuleId = module.getLong("id");
		forumUrl = module.getString("forumUrl");
	}
}
