/*
 * Holds per-module state filled by ForumDataStore's loads and read through the checks below;
 * forumInfo and user stay null until their loads succeed, and every check answers false on null.
 */
package com.wellaren.model.forum;

/**
 * What the app knows of one forum module: the forum's info and the signed-in user. Flags are
 * strings, "1" meaning yes.
 */
public final class ForumAccountState {
	public final long moduleId;
	public ForumInfo forumInfo;
	public ForumUser user;

	public ForumAccountState(long moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * Any flag may be null when the forum's reply omits its key.
	 */
	public static final class ForumInfo {
		public String signUpEnabled;
		public String guestPeopleVisible;
		public String guestSearchEnabled;
	}

	public static final class ForumUser {
		/**
		 * Only exactly "1" counts as yes in these flags, so "true" or "01" read as no.
		 */
		public long userId;
		public String username;
		public String avatarUrl;
		public String canMessage;
		public String canConversation;
		public String restricted;
	}

	/**
	 * A loaded user, not a live session, is what counts as signed in here.
	 */
	public boolean isSignedIn() {
		return user != null;
	}

	public boolean canSearch() {
		return forumInfo != null && "1".equals(forumInfo.guestSearchEnabled);
	}

	public boolean canMessage() {
		return user != null && "1".equals(user.canMessage);
	}

	public boolean canConversation() {
		return user != null && "1".equals(user.canConversation);
	}

	public boolean isRestricted() {
		return user != null && "1".equals(user.restricted);
	}
}
