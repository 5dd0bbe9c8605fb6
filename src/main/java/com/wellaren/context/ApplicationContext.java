package com.wellaren.context;

import android.app.Application;

import com.wellaren.service.CredentialStore;
import com.wellaren.service.ForumSession;

/**
 * The application: holds the settings, the forum client and the credential store that every
 * screen reaches through getApplicationContext().
 */
public class ApplicationContext extends Application {

	public ConfigManager configManager;
	public ForumSession forumSession;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		configManager = new ConfigManager(this);
		forumSession = new ForumSession(configManager.appConfig);
		credentialStore = new CredentialStore(this);
	}
}
