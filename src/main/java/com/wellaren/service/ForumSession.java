package com.wellaren.service;

import com.wellaren.context.ConfigManager;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.helper.ErrorLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The forum client. It keeps one account per forum module and talks to the module's forum server
 * over HTTP: each call posts a form to the module's URL plus the action's name, and the server
 * answers with properties. Calls block, so they run off the main thread.
 */
public final class ForumSession {

	/** The credentials that the next sign-in uses. */
	public String userName;
	public String password;

	private final ConfigManager.AppConfig appConfig;
	private final Map<Long, ForumAccount> accounts = new ConcurrentHashMap<Long, ForumAccount>();

	public ForumSession(ConfigManager.AppConfig appConfig) {
		this.appConfig = appConfig;
	}

	public ForumAccount getAccount(long moduleId) {
		return accounts.computeIfAbsent(moduleId, ForumAccount::new);
	}

	public boolean hasCredentials() {
		return userName != null;
	}

	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public void loadForumConfig(long moduleId) throws IOException {
		Properties reply = call(moduleId, "config");
		ForumAccount.Config config = new ForumAccount.Config();
		config.signUpEnabled = reply.getProperty("signUpEnabled");
		config.guestMemberListEnabled = reply.getProperty("guestMemberListEnabled");
		config.guestSearchEnabled = reply.getProperty("guestSearchEnabled");
		config.messagesEnabled = reply.getProperty("messagesEnabled");
		config.conversationsEnabled = reply.getProperty("conversationsEnabled");
		config.restricted = reply.getProperty("restricted");
		getAccount(moduleId).config = config;
	}

	/**
	 * Opens a session, or goes on with the account's open one, and signs the credentials in when
	 * there are any; with none it is a guest session. Refused credentials are dropped.
	 */
	public ServiceResult<ForumAccount.User> signIn(long moduleId) throws IOException {
		ForumAccount account = getAccount(moduleId);
		Properties reply = call(moduleId, "signin", "session", account.session, "userName", userName, "password", password);
		ServiceResult<ForumAccount.User> result = new ServiceResult<ForumAccount.User>(reply);
		if (reply.getProperty("userId") != null) {
			result.data = new ForumAccount.User();
			result.data.userName = reply.getProperty("userName");
			result.data.userId = reply.getProperty("userId");
			result.data.avatarUrl = reply.getProperty("avatarUrl");
		}
		account.session = reply.getProperty("session");
		account.user = result.data;
		if (!result.success) {
			setCredentials(null, null);
		}
		return result;
	}

	/** Ends the account's session; the account is signed out locally whatever the server says. */
	public boolean signOut(long moduleId) {
		ForumAccount account = getAccount(moduleId);
		try {
			return new ServiceResult<Void>(call(moduleId, "signout", "session", account.session)).success;
		} catch (IOException ex) {
			ErrorLogger.log(ex);
			return false;
		} finally {
			account.session = null;
			account.user = null;
		}
	}

	public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws IOException {
		Properties reply = call(moduleId, "statistics", "session", getAccount(moduleId).session);
		ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>(reply);
		if (result.success) {
			result.data = new ForumStatistics();
			result.data.totalThreads = count(reply, "totalThreads");
			result.data.totalPosts = count(reply, "totalPosts");
			result.data.totalMembers = count(reply, "totalMembers");
			result.data.activeMembers = count(reply, "activeMembers");
			result.data.totalOnline = count(reply, "totalOnline");
			result.data.guestOnline = count(reply, "guestOnline");
		}
		return result;
	}

	private static Integer count(Properties reply, String name) {
		String value = reply.getProperty(name);
		return value == null ? null : Integer.valueOf(value);
	}

	/** Posts the name/value pairs (null values left out) to the action and reads the reply. */
	private Properties call(long moduleId, String action, String... params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(appConfig.module(moduleId).url + "/" + action).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		Properties reply = new Properties();
		try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			reply.load(in);
		}
		return reply;
	}

	/** What a forum call gives back: whether it succeeded, its data and the server's message. */
	public static final class ServiceResult<T> {
		public boolean success;
		public T data;
		public String message;

		ServiceResult(Properties reply) {
			success = "1".equals(reply.getProperty("success"));
			message = reply.getProperty("message");
		}
	}
}
