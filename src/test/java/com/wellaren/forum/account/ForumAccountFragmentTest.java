/*
 * Tests the account screen end to end: each test starts a ForumServer on forumUrl, launches
 * MainActivity and reads the cards through Start.card. AsyncTask work goes into a queue instead of
 * running, so settle() decides when background steps and their results happen, and tests can count
 * pending loads. Credentials are written straight into the credential store to act as a signed-in
 * user. The account state lives in the application across launches within a test, so tests clear
 * forumInfo before relaunching when they need the forum info loaded again.
 */
package com.wellaren.forum.account;

import static com.wellaren.Start.card;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.amouch.fixed.matches.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.*;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccountState;

import forum.ForumServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayDeque;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
	/**
	 * Holds the runnables AsyncTask would have executed; nothing in it runs until settle() drains
	 * it.
	 */
	private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	private ApplicationContext app;
	private ForumServer forum;
	private ForumAccountState account;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// With AsyncTask's executor replaced by this queue, execute() only enqueues.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		forum = new ForumServer(app.settings.forumUrl);
		// The same object the app uses, since getAccountState keeps one state a module.
		account = app.forumDataStore.getAccountState(app.settings.forumModuleId);
	}

	@After
	public void tearDown() {
		forum.stop();
	}

	/** Runs the queued background tasks in order and delivers their results. */
	private void settle() {
		// Loops because a delivered result may queue another task; it ends only when a full idle
		// leaves the queue empty.
		do {
			while (!tasks.isEmpty()) {
				tasks.poll().run();
			}
			// Runs the posted main-thread callbacks and anything delayed up to a second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		} while (!tasks.isEmpty());
	}

	private MainActivity launch() {
		// Each call builds a new MainActivity; the application, with its account state and stored
		// credentials, carries over.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	private void signedIn(String user) {
		// The next load signs in with this pair, which succeeds only if the forum data gives the
		// user that password.
		app.credentialStore.setUsername(account, user);
		app.credentialStore.setPassword(account, user + "-secret");
	}

	private void click(int cardId, String label) {
		ViewGroup card = main.findViewById(cardId);
		// Rows start at index 1, after the header; the first matching label is clicked, and a
		// missing one fails the test.
		for (int i = 1; i < card.getChildCount(); i++) {
			if (((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().equals(label)) {
				card.getChildAt(i).performClick();
				return;
			}
		}
		fail("no row " + label);
	}

	private Intent opened(Class<?> screen) {
		// Screens started through the application context are recorded on the application; each
		// must carry the module id.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(app.settings.forumModuleId, intent.getLongExtra("ARG_MODULE_ID", -1));
		return intent;
	}

	private int avatar() {
		ImageView avatar = main.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		// getCreatedFromResId gives the resource a drawable came from, so default avatars can be
		// compared by id.
		return shadowOf(avatar.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startHidesCardsUntilTheLoadEnds() {
		// Checked before settle(): the queued load has not run, so only the progress view shows.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.card_account).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.card_forum).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.progress).getVisibility());
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.card_account).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.card_forum).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void guestViewFollowsTheForumFlags() {
		launch();
		// With the default forum data a guest sees Sign up and People as well as Sign in and
		// Statistics.
		assertEquals("Account: Sign in, Sign up", card(main, R.id.card_account));
		assertEquals("Forum: People, Statistics", card(main, R.id.card_forum));
		assertEquals(R.drawable.default_avatar_light, avatar());

		// Clearing forumInfo makes the next launch fetch the info again instead of reusing the
		// kept state, so the flags set to "0" take effect and drop Sign up and People.
		account.forumInfo = null;
		forum.data.setProperty("signUpEnabled", "0");
		forum.data.setProperty("guestPeopleVisible", "0");
		launch();
		assertEquals("Account: Sign in", card(main, R.id.card_account));
		assertEquals("Forum: Statistics", card(main, R.id.card_forum));
	}

	@Test
	public void themePicksLayoutsTitleColourAndIcons() {
		app.settings.theme.PrimaryBgColor = "DARK";
		// White is light by ColorUtils.brightness, and a light bar is expected to get the black
		// refresh icon.
		app.settings.theme.ActionBarBgColor = "#FFFFFF";
		launch();
		View root = ((ViewGroup) main.findViewById(R.id.container)).getChildAt(0);
		assertEquals(0xFF121212, ((ColorDrawable) root.getBackground()).getColor());
		TextView title = main.findViewById(R.id.card_account).findViewById(R.id.card_header_title);
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		assertEquals(R.drawable.default_avatar_dark, avatar());
		Menu menu = shadowOf(main).getOptionsMenu();
		assertEquals(R.drawable.ic_refresh_black_24dp,
				shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
	}

	@Test
	public void signInShowsTheUser() throws Exception {
		launch();
		click(R.id.card_account, "Sign in");
		// Sign in is started for a result with code 3, the code MainActivity.onActivityResult
		// reacts to.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		Intent signIn = started.intent;
		assertEquals(app.settings.forumModuleId, signIn.getLongExtra("ARG_MODULE_ID", -1));
		// Built from the very intent MainActivity sent, so the sign-in screen sees the same module
		// id.
		Activity screen = Robolectric.buildActivity(ForumSignInActivity.class, signIn).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText("alice");
		((EditText) screen.findViewById(R.id.password)).setText("wrong");
		screen.findViewById(R.id.sign_in_button).performClick();
		settle();
		// The forum refuses the wrong password, so the screen stays open and nothing is stored.
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.password)).setText("alice-secret");
		screen.findViewById(R.id.sign_in_button).performClick();
		settle();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		// Handing the result back by hand makes MainActivity rebuild the account screen, whose
		// load signs in with the pair just saved.
		shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, null);
		settle();
		assertEquals("alice: Messages, Conversations, Profile, Sign out", card(main, R.id.card_account));
		ImageView avatar = main.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		// The bitmap may arrive after settle(), so this polls up to 250 times, 20 ms apart, idling
		// the main looper each time.
		for (int i = 0; i < 250 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void restrictedUserWithoutAvatarGetsNoPeopleAndTheDefaultAvatar() {
		signedIn("bob");
		launch();
		// bob is expected to be restricted, with no message or conversation rights and no avatar,
		// so only Profile and Sign out remain and People stays hidden although he is signed in.
		assertEquals("bob: Profile, Sign out", card(main, R.id.card_account));
		assertEquals("Forum: Statistics", card(main, R.id.card_forum));
		assertEquals(R.drawable.default_avatar_light, avatar());
	}

	@Test
	public void rowsOpenTheirScreens() {
		launch();
		click(R.id.card_account, "Sign up");
		// Sign up is started for a result with code 7.
		assertEquals(7, shadowOf(main).getNextStartedActivityForResult().requestCode);
		signedIn("alice");
		// Forces a fresh info load for the signed-in relaunch.
		account.forumInfo = null;
		launch();
		click(R.id.card_account, "Messages");
		opened(ForumMessageActivity.class);
		click(R.id.card_account, "Conversations");
		opened(ForumConversationActivity.class);
		click(R.id.card_account, "Profile");
		Intent profile = opened(ForumProfileActivity.class);
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		// The profile intent carries the name and user id that /user returned for alice.
		assertEquals(7L, profile.getLongExtra("ARG_USER_ID", -1));
		click(R.id.card_forum, "People");
		opened(ForumPeopleActivity.class);
		click(R.id.card_forum, "Statistics");
		opened(ForumStatisticsActivity.class);
	}

	@Test
	public void signOutBringsTheGuestViewBackAndEndsTheSession() {
		signedIn("alice");
		launch();
		// The launch signed in with the stored pair, which opened exactly one server session.
		assertEquals(1, forum.sessionCount());
		click(R.id.card_account, "Sign out");
		// Sign out asks for confirmation first; the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Account: Sign in, Sign up", card(main, R.id.card_account));
		// Sign-out must end the server session and clear the cookie and both stored credentials.
		assertEquals(0, forum.sessionCount());
		assertNull(app.forumDataStore.sessionCookie);
		assertNull(app.credentialStore.getUsername(account));
		assertNull(app.credentialStore.getPassword(account));
	}

	@Test
	public void searchOpensTheSearchScreen() {
		launch();
		launch(); // the menu is built before the first load ends; the app keeps the account state
		Menu menu = shadowOf(main).getOptionsMenu();
		assertTrue(menu.findItem(R.id.menu_search).isVisible());
		assertEquals(R.drawable.ic_search_white_24dp,
				shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
		((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("goals", true);
		Intent search = opened(ForumSearchActivity.class);
		assertEquals("goals", search.getStringExtra("ARG_SEARCH_QUERY"));
	}

	@Test
	public void refreshLoadsAgainButNotWhileALoadRuns() {
		launch();
		signedIn("alice");
		// Two taps while a load is still queued must add only one task.
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		assertEquals(1, tasks.size());
		settle();
		assertEquals("alice: Messages, Conversations, Profile, Sign out", card(main, R.id.card_account));
		// After the queue has drained, any activity result reaching the fragment queues one new
		// load, even with request code 111 and result 0.
		main.getFragmentManager().findFragmentById(R.id.container).onActivityResult(111, 0, null);
		assertEquals(1, tasks.size());
	}

	@Test
	public void failedLoadIsLoggedAndCardsStillShow() throws Exception {
		signedIn("alice");
		// With the server down every request fails; the load logs through ErrorLogger and still
		// shows the rows that need no forum flags.
		forum.stop();
		launch();
		assertFalse(ShadowLog.getLogsForTag("ErrorLogger").isEmpty());
		assertEquals("Account: Sign in", card(main, R.id.card_account));
		assertEquals("Forum: Statistics", card(main, R.id.card_forum));
		// A new server is started so tearDown has one to stop.
		forum = new ForumServer(app.settings.forumUrl);
	}
}
