/*
 * The button reads both fields, signs in on a background task and, only when the forum accepts,
 * saves the pair for this module on the main thread and finishes with RESULT_OK.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.amouch.fixed.matches.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccountState;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ErrorLogger;

/**
 * Signs in to the forum of the module in ARG_MODULE_ID and stores the credentials that the
 * account screen's load reads. A refusal leaves the screen open.
 */
public class ForumSignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		ApplicationContext context = (ApplicationContext) getApplicationContext();
		// Looked up once at creation; a missing extra gives module 0, and this state's moduleId is
		// the key the saved credentials go under.
		ForumAccountState account = context.forumDataStore
				.getAccountState(getIntent().getLongExtra("ARG_MODULE_ID", 0));
		findViewById(R.id.sign_in_button).setOnClickListener(button -> {
			String username = ((EditText) findViewById(R.id.username)).getText().toString();
			String password = ((EditText) findViewById(R.id.password)).getText().toString();
			new AsyncTaskBase() {
				@Override
				protected Object doInBackground() {
					try {
						// On success the shared ForumDataStore now holds the session cookie and
						// token, so later requests carry them.
						context.forumDataStore.signIn(username, password);
						return true;
					} catch (Exception ex) {
						ErrorLogger.log(ex);
						return false;
					}
				}

				@Override
				protected void onPostExecute(Object signedIn) {
					// False leaves the fields as typed and the activity open, so the user can try
					// again.
					if ((Boolean) signedIn) {
						context.credentialStore.setUsername(account, username);
						context.credentialStore.setPassword(account, password);
						setResult(RESULT_OK);
						finish();
					}
				}
			}.execute();
		});
	}
}
