/*
 * Finds the launcher through the package manager rather than naming it, polls until R.id.progress
 * is GONE, then prints the account and forum cards. The forum server is stopped in finally, so its
 * port is freed even when the run fails.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amouch.fixed.matches.R;
import com.wellaren.context.ApplicationContext;

import forum.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the forum stand-in, launches the app's launcher activity under Robolectric,
 * waits for the first load and prints what the account screen shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// The server binds the host and port of forumUrl, so the app's requests reach it.
		ForumServer forum = new ForumServer(app.settings.forumUrl);
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
					launch).setup().get();
			// Up to 500 rounds of 20 ms, about ten seconds; idleFor runs posted main-thread work
			// while the real sleep gives background threads time to finish.
			for (int i = 0; i < 500 && activity.findViewById(R.id.progress).getVisibility() != View.GONE; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
				Thread.sleep(20);
			}
			System.out.println(card(activity, R.id.card_account));
			System.out.println(card(activity, R.id.card_forum));
		} finally {
			forum.stop();
		}
	}

	/** A card as "Title: row, row", or "(hidden)". */
	public static String card(Activity activity, int cardId) {
		ViewGroup card = activity.findViewById(cardId);
		// A card with no children, not even a header, also reads as hidden.
		if (card.getVisibility() != View.VISIBLE || card.getChildCount() == 0) {
			return "(hidden)";
		}
		StringBuilder text = new StringBuilder(
				((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText() + ":");
		// Child 0 is the header and rows start at 1, so header "Forum" with rows People and
		// Statistics gives "Forum: People, Statistics".
		for (int i = 1; i < card.getChildCount(); i++) {
			text.append(i == 1 ? " " : ", ")
					.append(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText());
		}
		return text.toString();
	}
}
