/*
 * Checks the main screen's cards through helpers inherited from ForumScreens. A fresh start shows
 * the signed-out account card and the forum card. Credentials stored before start make the account
 * card show the member's name and actions, and the DARK background setting gives labels the dark
 * title colour.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;

import com.newsreader.pages.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.data.forum.ForumAccount;

import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends ForumScreens {

	@Test
	public void mainScreenShowsTheAccountAndForumCards() {
		MainActivity main = startMain();
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(main, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), card(main, R.id.card_forum));
	}

	@Test
	public void storedCredentialsSignInAndDarkPicksTheDarkLayouts() {
		ForumAccount account = app.forumSession.getAccount(1);
		// The credentials are stored before startMain, so the account card already shows bob when
		// the screen first appears.
		app.credentialStore.setUserName(account, "bob");
		app.credentialStore.setPassword(account, "builder");
		app.configManager.appConfig.PrimaryBgColor = "DARK";
		MainActivity main = startMain();
		assertEquals(Arrays.asList("bob", "Messages", "Conversations", "Profile", "Sign out"), card(main, R.id.card_account));
		int rowColor = ((TextView) main.findViewById(R.id.row_label)).getCurrentTextColor();
		assertEquals(main.getResources().getColor(R.color.theme_dark_title), rowColor);
	}
}
