/*
 * Builds the app-wide objects once at process start: settings from assets/settings.json, then the
 * forum data store that reads them, then the credential store; screens reach them by casting
 * getApplicationContext().
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.store.CredentialStore;
import com.wellaren.store.ForumDataStore;

import java.io.InputStream;

public class ApplicationContext extends Application {
	public Settings settings;
	public ForumDataStore forumDataStore;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		try (InputStream in = getAssets().open("settings.json")) {
			settings = new Settings(new String(in.readAllBytes(), "UTF-8"));
		} catch (Exception ex) {
			// Settings are required, so a missing or malformed file stops the app at start instead
			// of leaving settings null.
			throw new IllegalStateException("Cannot read settings.json", ex);
		}
		forumDataStore = new ForumDataStore(settings);
		credentialStore = new CredentialStore(this);
	}

	/** Screens are started through this context, outside any activity's task. */
	@Override
	public void startActivity(Intent intent) {
		// An application context has no task of its own, so a start without this flag would be
		// refused.
		super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
