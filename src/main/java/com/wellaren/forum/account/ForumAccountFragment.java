/*
 * Shows a forum module's account screen as two cards: an account card and a forum card.
 * onActivityCreated reads the module id, fetches the account state from the data store, hides both
 * cards and starts AccountLoadTask. In the background, that task loads the forum info and the
 * user, signing in with stored credentials when there is no session. It then builds fresh list
 * providers and shows the cards. The providers read the shared account object to decide which rows
 * appear, and each row's click launches an activity chosen by its action string. Sign-out clears
 * the stored credentials and the session through SessionLoadTask. The options menu offers refresh
 * and, where allowed, a search that opens ForumSearchActivity.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnCloseListener;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amouch.fixed.matches.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.BaseFragment;
import com.wellaren.model.forum.ForumAccountState;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.task.AsyncTaskBase.TaskStatus;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.a_2.a_3;
import it.gmariotti.cardslib.library.prototypes.a_2.c_2;
import it.gmariotti.cardslib.library.prototypes.a_2.d_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView callbacks itself, so the search box created in onCreateOptionsMenu
 * reports submissions straight to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements
		OnCloseListener, OnQueryTextListener {
	/**
	 * Application context cast to the app's own type; it carries settings, forumDataStore and
	 * credentialStore, and is set in onCreate before any other callback uses it.
	 */
	protected ApplicationContext context;
	/**
	 * Read from the ARG_MODULE_ID argument and forwarded under the same key to every activity this
	 * screen launches.
	 */
	protected long moduleId;
	/**
	 * Most recently started load; refresh only starts another when this is null or FINISHED.
	 */
	private AccountLoadTask loadTask;
	private SearchView searchView;
	/**
	 * Stays null until the options menu is built; onQueryTextSubmit collapses it after launching a
	 * search.
	 */
	protected MenuItem searchMenuItem = null;
	private CardViewNative accountCard;
	/**
	 * Account state for this module; both card providers read it when they build rows, and
	 * sign-out sets its user to null.
	 */
	private ForumAccountState account;
	private CardViewNative forumCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and neither refresh nor search
		// appears.
		setHasOptionsMenu(true);
		context = (ApplicationContext) getActivity().getApplicationContext();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the exact string "DARK" selects the dark layout; any other theme value falls back
		// to light.
		if (context.settings.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getLong returns 0 when the key is absent, so a fragment created without arguments
		// loads module 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		this.account = context.forumDataStore.getAccountState(moduleId);
		// The cards are looked up through the activity and start hidden; they only become visible
		// once the first load reaches onPostExecute.
		accountCard = (CardViewNative) getActivity().findViewById(
				R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);
		// A load starts every time the activity is created, even when the account already holds
		// forum info and a user.
		loadTask = new AccountLoadTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		// Any failure while configuring the menu is only logged, leaving the menu as inflated.
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

			searchMenuItem = menu.findItem(R.id.menu_search);
			// Search is offered when the account can search or is signed in, and only inside
			// MainActivity; otherwise the item is hidden.
			if ((account.canSearch() || account.isSignedIn())
					&& getActivity() instanceof MainActivity) {
				searchMenuItem.setVisible(true);

				searchView = (SearchView) searchMenuItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					// The searchable configuration comes from the host activity's component, and
					// is only applied when the search service is available.
					SearchManager searchManager = (SearchManager) context
							.getSystemService(Context.SEARCH_SERVICE);
					if (searchManager != null) {
						SearchableInfo info = searchManager
								.getSearchableInfo(getActivity()
										.getComponentName());
						searchView.setSearchableInfo(info);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// When ColorUtils.brightness reports -1 for the action bar colour, white icons are
				// used; any other value gives black. Icons are only changed in this search-visible
				// branch.
				if (ColorUtils.brightness(Color
						.parseColor(context.settings.theme.ActionBarBgColor)) == -1) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
			else
			{
				searchMenuItem.setVisible(false);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Taps while a load is still running are ignored, so two loads never overlap from this
			// path.
			if (loadTask == null
					|| loadTask.status == TaskStatus.FINISHED) {
				loadTask = new AccountLoadTask();
				loadTask.execute();		
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload, whatever the result code; a task still running
		// keeps going while the field points to the new one.
		if (requestCode == 111) {
			//Refresh
			loadTask = new AccountLoadTask();
			loadTask.execute();	
		}
	}

	@Override
	public boolean onClose() {
		// Returning false keeps the SearchView's default close behaviour.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(context, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", this.moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		context.startActivity(intent);
		// Collapsed after launching so the search returns to its icon when the user comes back.
		searchMenuItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Nothing happens per keystroke; false leaves default handling in place.
		return false;
	}

	/**
	 * Loads what the cards need, then rebuilds both cards on the UI thread and fades out the
	 * progress bar.
	 */
	private final class AccountLoadTask extends AsyncTaskBase {

		@Override
		protected Object doInBackground() {
			// The Boolean result is passed through, but onPostExecute ignores it and builds the
			// cards even after a failed load.
			return loadAccount();
		}

		@Override
		protected void onCancelled() {
		}

		/**
		 * Forum info is loaded first, then the user; signing in happens only when no session
		 * exists, using the credentials stored for this account.
		 */
		private Boolean loadAccount() {
			try {
				// Forum Info
				if (account.forumInfo == null) {
					context.forumDataStore.loadForumInfo(moduleId);
				}

				// User
				if (account.user == null) {
					if (!context.forumDataStore.hasSession()) {
						String username = context.credentialStore
								.getUsername(account);
						String password = context.credentialStore
								.getPassword(account);
						context.forumDataStore.signIn(username, password);
					}
					context.forumDataStore.loadUser(moduleId);
				}

				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			// getView() may return null here, so the lookup is guarded and a failure is only
			// logged.
			try {
				ProgressBar progress = (ProgressBar) getView().findViewById(
						R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Stops once the fragment is detached, because getString and getActivity, used while
			// building rows, need an attached fragment.
			if (!isAdded())
				return;

			// ACCOUNT CARD
			AccountCardListProvider accountProvider = new AccountCardListProvider(
					context);

			// Init provider
			accountProvider.w();

			// On the first load the card has nothing set, so setCard attaches the provider; later
			// loads pass the new provider to accountCard.a instead.
			if (accountCard.getCard() == null) {
				accountCard.setCard(accountProvider);
			} else {
				accountCard.a(accountProvider);
			}
			accountCard.setVisibility(View.VISIBLE);

			// FORUM CARD
			ForumCardListProvider forumProvider = new ForumCardListProvider(
					context);

			// Init provider
			forumProvider.w();

			if (forumCard.getCard() == null) {
				forumCard.setCard(forumProvider);
			} else {
				forumCard.a(forumProvider);
			}
			forumCard.setVisibility(View.VISIBLE);

			// The bar fades out and the listener hides it only after the animation ends, so it
			// stays visible during the fade.
			try {
				if (getView() != null) {
					ProgressBar pBar = (ProgressBar) getView().findViewById(
							R.id.progress);
					Animation fadeOutFast = AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_out_fast);
					fadeOutFast.setAnimationListener(new ProgressAnimationListener(
							pBar));
					pBar.startAnimation(fadeOutFast);
				}

			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Hides the progress bar once its fade-out animation finishes.
	 */
	final class ProgressAnimationListener implements AnimationListener {

		private ProgressBar progressBar;

		public ProgressAnimationListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public void onAnimationEnd(Animation animation) {
			// A view animation does not change the view's own visibility, so without GONE the bar
			// would reappear at full opacity after fading.
			progressBar.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Supplies the account card: a() makes the header, c() the rows, a(c_2, View) binds each row
	 * and d() picks the row layout.
	 */
	public final class AccountCardListProvider extends a_2 {

		private List<c_2> items;

		public AccountCardListProvider(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			AccountHeaderCard mainCard = new AccountHeaderCard(v);
			// A signed-in account with a non-empty username shows that name and its avatar.
			// Otherwise the title is the account string and avatarUrl stays null, so the header
			// falls back to the default avatar.
			if ((account.isSignedIn())
					&& (!TextUtils.isEmpty(account.user.username))) {
				mainCard.A = account.user.username;
				mainCard.avatarUrl = account.user.avatarUrl;
			} else {
				mainCard.A = getString(R.string.account);
			}

			return mainCard;

		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		protected List<c_2> c() {
			// Rows are added in a fixed order: sign in, sign up, messages, conversations, profile,
			// sign out. For example, a signed-out account whose forum reports signUpEnabled "1"
			// gets two rows. A signed-in account allowed both messaging and conversations gets
			// four.
			items = new ArrayList<c_2>();

			if (!account.isSignedIn()) {
				AccountListItem item = new AccountListItem(this);
				item.label = getString(R.string.sign_in);
				item.action = "SIGNIN";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			// Sign-up needs the forum info to be loaded and to report exactly "1"; a failed forum
			// info load therefore hides this row.
			if (!account.isSignedIn()
					&& account.forumInfo != null
					&& account.forumInfo.signUpEnabled != null
					&& account.forumInfo.signUpEnabled.equals("1")) {
				AccountListItem item = new AccountListItem(this);
				item.label = getString(R.string.sign_up);
				item.action = "SIGNUP";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			if (account.isSignedIn() && account.canMessage()) {
				AccountListItem item = new AccountListItem(this);
				item.label = getString(R.string.messages);
				item.action = "MESSAGE";
				item.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			if (account.isSignedIn() && account.canConversation()) {
				AccountListItem item = new AccountListItem(this);
				item.label = getString(R.string.conversations);
				item.action = "CONVERSATION";
				item.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			if (account.isSignedIn()) {
				AccountListItem item = new AccountListItem(this);
				item.label = getString(R.string.profile);
				item.action = "PROFILE";
				item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(item);
			}

			if (account.isSignedIn()) {
				AccountListItem item = new AccountListItem(this);
				item.label = getString(R.string.sign_out);
				item.action = "SIGNOUT";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			return items;
		}

		@Override
		public View a(c_2 item, View viewItem) {
			// The row layout must contain row_label, row_value and icon. c() never sets value, so
			// TextView.setText(null) leaves that view empty.
			TextView labelTextView = (TextView) viewItem
					.findViewById(R.id.row_label);
			TextView valueTextView = (TextView) viewItem
					.findViewById(R.id.row_value);
			ImageView iconImageView = (ImageView) viewItem
					.findViewById(R.id.icon);

			AccountListItem item1 = ((AccountListItem) item);
			labelTextView.setText(item1.label);
			valueTextView.setText(item1.value);
			iconImageView.setImageResource(item1.iconRes);
			// Tint icon
			iconImageView.setColorFilter(Color.argb(200, 60, 178, 239));

			return viewItem;
		}

		@Override
		public int d() {
			// The row layout follows the same "DARK" theme check as the fragment layout.
			int layoutId = R.layout.forum_account_cardwithlist_item_light; // LIGHT
			if (context.settings.theme.PrimaryBgColor.equals("DARK")) { // DARK
				layoutId = R.layout.forum_account_cardwithlist_item_dark;
			}
			return layoutId;
		}

		// INSIDE CLASS - HEADER CARD
		public final class AccountHeaderCard extends it.gmariotti.cardslib.library.a.i {
			/**
			 * Filled from the signed-in user; when empty, a bundled default avatar matching the
			 * theme is shown.
			 */
			public String avatarUrl;

			public AccountHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {
				// A null header view is ignored entirely.
				if (view != null) {
					// Set avatar
					SimpleDraweeView ivAvatar = (SimpleDraweeView) view
							.findViewById(R.id.card_header_ico);
					if (ivAvatar != null) {
						try {
							// An empty or null URL loads the theme's bundled avatar resource;
							// otherwise the URL is parsed into a Uri and loaded.
							if (TextUtils.isEmpty(avatarUrl)) {
								if (context.settings.theme.PrimaryBgColor
										.equals("DARK")) { // DARK
									ivAvatar.setController(com.facebook.drawee.a.a.a_2.a
											.b()
											.a(com.facebook.imagepipeline.l.b_2.a(
													R.drawable.default_avatar_dark)
													.a()).a(false)
											.a(ivAvatar.getController()).c());
								} else {
									ivAvatar.setController(com.facebook.drawee.a.a.a_2.a
											.b()
											.a(com.facebook.imagepipeline.l.b_2.a(
													R.drawable.default_avatar_light)
													.a()).a(false)
											.a(ivAvatar.getController()).c());
								}
							} else {
								Uri imageUri = Uri.parse(avatarUrl);
								ivAvatar.setController(com.facebook.drawee.a.a.a_2.a
										.b()
										.a(com.facebook.imagepipeline.l.b_2.a(imageUri).a())
										.a(false)
										.a(ivAvatar.getController()).c());
							}
						} catch (Exception ex) {
							// Image setup errors are only logged, so the title below is still set.
							ErrorLogger.log(ex);
						}
					}

					// Set title
					TextView tvTitle = (TextView) view
							.findViewById(R.id.card_header_title);
					if (tvTitle != null) {

						// A holds the text chosen in the provider's a(), the username or the
						// account label; its colour follows the theme.
						tvTitle.setText(A);
						if (context.settings.theme.PrimaryBgColor
								.equals("DARK")) {
							tvTitle.setTextColor(context.getResources()
									.getColor(R.color.theme_dark_title));
						} else {
							tvTitle.setTextColor(context.getResources()
									.getColor(R.color.theme_light_title));
						}
					}
				}

			}
		}

		// INSIDE CLASS - LISTVIEW ITEM
		public final class AccountListItem extends a_3 {
			/**
			 * Set by c() right after construction; action decides what a click opens and must be
			 * non-null, since the click handler calls equals on it.
			 */
			public int iconRes;
			public String value;
			public String label;
			public String action;

			public AccountListItem(it.gmariotti.cardslib.library.a.b_2 card) {
				super(card);
				// The click listener is registered in the constructor and dispatches on the action
				// string; an action with no matching branch does nothing.
				a(new d_2() {

					@Override
					public void a(c_2 item) {
						AccountListItem item1 = (AccountListItem) item;
						if (item1.action.equals("MESSAGE")) {
							Intent intent = new Intent(context,
									ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						} else if (item1.action.equals("CONVERSATION")) {
							Intent intent = new Intent(context,
									ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						} else if (item1.action.equals("SETTINGS")) {
							Intent intent = new Intent(context,
									ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						} else if (item1.action.equals("PEOPLE")) {
							Intent intent = new Intent(context,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						}
						 else if (item1.action.equals("PROFILE")) {
							// Profile only opens while the account is still signed in, passing the
							// user's name and id.
							if (account.isSignedIn()) {
								Intent intent = new Intent(context,
										ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME",
										account.user.username);
								intent.putExtra("ARG_USER_ID",
										account.user.userId);
								context.startActivity(intent);
							}
						} else if (item1.action.equals("SIGNIN")) {
							Intent intent = new Intent(context,
									ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up are started through the host activity with
							// request codes 3 and 7, so their results go to the activity's
							// onActivityResult.
							getActivity().startActivityForResult(intent, 3);
						} else if (item1.action.equals("SIGNUP")) {
							Intent intent = new Intent(context,
									ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} 
						else if (item1.action.equals("SIGNOUT")) {
							// Nothing changes until the user confirms with Yes; No just dismisses
							// the dialog.
							new AlertDialog.Builder(getActivity())
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(
											getString(R.string.sign_out_prompt))
									.setPositiveButton(
											getString(R.string.yes),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The user and stored credentials are cleared before
													// the session task starts. MainActivity is then
													// told; the cast assumes this fragment is hosted
													// there.
													account.user = null;
													context.credentialStore
															.setUsername(
																	account,
																	null);
													context.credentialStore
															.setPassword(
																	account,
																	null);

													// Kill session
													new SessionLoadTask()
															.execute();
													
													//Call main
													((MainActivity)getActivity()).onSignedOut();
												}
											})
									.setNegativeButton(getString(R.string.no),
											null).show();
						}
					}
				});
			}

		}

	}

	/**
	 * Ends the forum session in the background once the user confirms sign-out.
	 */
	private final class SessionLoadTask extends AsyncTaskBase {

		private boolean loaded;

		@Override
		protected Object doInBackground() {
			// The session is loaded for the module, then its cookie and token are cleared whatever
			// that call returned.
			this.loaded = context.forumDataStore.loadSession(moduleId);

			context.forumDataStore.sessionCookie = null;
			context.forumDataStore.sessionToken = null;

			return null;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				isAdded();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

	}

	/**
	 * Supplies the forum card, with a fixed header title and rows that depend on forum settings.
	 */
	public final class ForumCardListProvider extends a_2 {

		private List<c_2> items;

		public ForumCardListProvider(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			ForumHeaderCard mainCard = new ForumHeaderCard(v);
			// The title is always the forum string; avatarUrl is not set here.
			mainCard.A = getString(R.string.forum);

			return mainCard;

		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		protected List<c_2> c() {
			items = new ArrayList<c_2>();

			// People needs loaded forum info and an unrestricted account, plus either
			// guestPeopleVisible "1" or a signed-in user. A signed-out guest on a forum reporting
			// "0" sees no People row.
			if (account.forumInfo != null
					&& !account.isRestricted()
					&& ((account.forumInfo.guestPeopleVisible != null
							&& account.forumInfo.guestPeopleVisible.equals("1"))
							|| account.isSignedIn())) {
				ForumListItem item = new ForumListItem(this);
				item.label = getString(R.string.people);
				item.action = "PEOPLE";
				item.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(item);
			}
			{
				// Statistics is added unconditionally, so the forum card always has at least one
				// row.
				ForumListItem item = new ForumListItem(this);
				item.label = getString(R.string.statistics);
				item.action = "STATISTICS";
				item.iconRes = R.drawable.ic_view_list_grey600_18dp;
				items.add(item);
			}

			return items;
		}

		@Override
		public View a(c_2 item, View viewItem) {
			TextView labelTextView = (TextView) viewItem
					.findViewById(R.id.row_label);
			TextView valueTextView = (TextView) viewItem
					.findViewById(R.id.row_value);
			ImageView iconImageView = (ImageView) viewItem
					.findViewById(R.id.icon);

			// Binding is the same as the account card: value stays null, so the value view shows
			// nothing.
			ForumListItem item1 = ((ForumListItem) item);
			labelTextView.setText(item1.label);
			valueTextView.setText(item1.value);
			iconImageView.setImageResource(item1.iconRes);
			// Tint icon
			iconImageView.setColorFilter(Color.argb(200, 60, 178, 239));

			return viewItem;
		}

		@Override
		public int d() {
			int layoutId = R.layout.forum_account_cardwithlist_item_light; // LIGHT
			if (context.settings.theme.PrimaryBgColor.equals("DARK")) { // DARK
				layoutId = R.layout.forum_account_cardwithlist_item_dark;
			}
			return layoutId;
		}

		// INSIDE CLASS - HEADER CARD
		public final class ForumHeaderCard extends it.gmariotti.cardslib.library.a.i {
			/**
			 * Unlike the account header, an empty avatarUrl hides the icon instead of loading a
			 * default.
			 */
			public String avatarUrl;

			public ForumHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {
				if (view != null) {
					// Set avatar
					SimpleDraweeView ivAvatar = (SimpleDraweeView) view
							.findViewById(R.id.card_header_ico);
					if (ivAvatar != null) {
						if (TextUtils.isEmpty(avatarUrl)) {
							// GONE removes the icon from the header layout.
							ivAvatar.setVisibility(View.GONE);
						} else
							try {
								Uri imageUri = Uri.parse(avatarUrl);
								ivAvatar.setController(com.facebook.drawee.a.a.a_2.a
										.b()
										.a(com.facebook.imagepipeline.l.b_2.a(imageUri).a())
										.a(false)
										.a(ivAvatar.getController()).c());
							} catch (Exception ex) {
								// A bad URL is only logged; the title is still set below.
								ErrorLogger.log(ex);
							}

					}

					// Set title
					TextView tvTitle = (TextView) view
							.findViewById(R.id.card_header_title);
					if (tvTitle != null) {

						tvTitle.setText(A);
						if (context.settings.theme.PrimaryBgColor
								.equals("DARK")) {
							tvTitle.setTextColor(context.getResources()
									.getColor(R.color.theme_dark_title));
						} else {
							tvTitle.setTextColor(context.getResources()
									.getColor(R.color.theme_light_title));
						}
					}
				}

			}
		}

		// INSIDE CLASS - LISTVIEW ITEM
		public final class ForumListItem extends a_3 {
			public int iconRes;
			public String value;
			public String label;
			public String action;

			public ForumListItem(it.gmariotti.cardslib.library.a.b_2 card) {
				super(card);
				// Only STATISTICS and PEOPLE are handled; both pass the module id to the activity
				// they open.
				a(new d_2() {

					@Override
					public void a(c_2 item) {
						ForumListItem item1 = (ForumListItem) item;
						if (item1.action.equals("STATISTICS")) {
							Intent intent = new Intent(context,
									ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						} else if (item1.action.equals("PEOPLE")) {
							Intent intent = new Intent(context,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						}
					}
				});
			}

		}

	}

}
