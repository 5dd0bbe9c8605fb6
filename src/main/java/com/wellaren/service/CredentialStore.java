/*
 * Saves and reads each module's credentials in private shared preferences. Keys are built from the
 * account's module id, for example 1.userName and 1.password.
 */
package com.wellaren.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumAccount;

/**
 * Keeps each forum account's user name and password on the device. Setting null clears them.
 */
public final class CredentialStore {

	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumAccount account) {
		return preferences.getString(account.moduleId + ".userName", null);
	}

	public String getPassword(ForumAccount account) {
		return preferences.getString(account.moduleId + ".password", null);
	}

	public void setUserName(ForumAccount account, String userName) {
		// apply writes to disk later but updates the in-memory values at once, so a get right
		// after sees the new value. Calling putString with null removes the key.
		preferences.edit().putString(account.moduleId + ".userName", userName).apply();
	}

	public void setPassword(ForumAccount account, String password) {
		preferences.edit().putString(account.moduleId + ".password", password).apply();
	}
}
