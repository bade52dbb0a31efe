/*
 * Puts the forum account screen into R.id.container, passing the module id from settings.json, and
 * builds that screen again from scratch whenever the user signs out or a sign-in or sign-up screen
 * returns RESULT_OK.
 */
package com.wellaren.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.amouch.fixed.matches.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/** The launcher: shows the account screen of the app's forum module. */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		showAccount();
	}

	private void showAccount() {
		Bundle arguments = new Bundle();
		// The fragment learns its module only from this argument, so every rebuild uses
		// forumModuleId from the settings.
		arguments.putLong("ARG_MODULE_ID",
				((ApplicationContext) getApplicationContext()).settings.forumModuleId);
		ForumAccountFragment fragment = new ForumAccountFragment();
		fragment.setArguments(arguments);
		// The old screen goes first: the new one looks up its cards in the activity's views.
		Fragment shown = getFragmentManager().findFragmentById(R.id.container);
		if (shown != null) {
			// commitNow removes the old fragment synchronously, so it is gone before the add below
			// is even scheduled.
			getFragmentManager().beginTransaction().remove(shown).commitNow();
		}
		getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
	}

	/**
	 * Replaces the account screen with a fresh one, just as a returning sign-in does.
	 */
	public void onSignedOut() {
		showAccount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Signed in or signed up: the account screen's new load signs in with the stored credentials.
		if ((requestCode == 3 || requestCode == 7) && resultCode == RESULT_OK) {
			showAccount();
		}
	}
}
