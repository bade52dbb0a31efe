/*
 * Keys are "username." or "password." plus the module id, so modules keep separate pairs; module
 * 42 stores under "username.42" and "password.42". A read gives null when nothing is stored, which
 * ForumDataStore.signIn rejects.
 */
package com.wellaren.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumAccountState;

/** The user name and password of each forum module, in SharedPreferences; null removes. */
public final class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getUsername(ForumAccountState account) {
		return preferences.getString("username." + account.moduleId, null);
	}

	public String getPassword(ForumAccountState account) {
		return preferences.getString("password." + account.moduleId, null);
	}

	public void setUsername(ForumAccountState account, String username) {
		put("username." + account.moduleId, username);
	}

	public void setPassword(ForumAccountState account, String password) {
		put("password." + account.moduleId, password);
	}

	private void put(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		(value == null ? editor.remove(key) : editor.putString(key, value)).apply();
	}
}
