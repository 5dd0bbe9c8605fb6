package com.wellaren.data.forum;

/**
 * One forum module's account: the forum's flags, the signed-in user and the server session.
 */
public final class ForumAccount {

	public final long moduleId;
	public Config config;
	public User user;
	public String session;

	public ForumAccount(long moduleId) {
		this.moduleId = moduleId;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchAllowed() {
		return config != null && "1".equals(config.guestSearchEnabled);
	}

	public boolean isMessageSupported() {
		return config != null && "1".equals(config.messagesEnabled);
	}

	public boolean isConversationSupported() {
		return config != null && "1".equals(config.conversationsEnabled);
	}

	public boolean isRestricted() {
		return config != null && "1".equals(config.restricted);
	}

	/** The forum's flags as the server sends them: "1" when on. */
	public static final class Config {
		public String signUpEnabled;
		public String guestMemberListEnabled;
		public String guestSearchEnabled;
		public String messagesEnabled;
		public String conversationsEnabled;
		public String restricted;
	}

	public static final class User {
		public String userName;
		public String userId;
		public String avatarUrl;
	}
}
