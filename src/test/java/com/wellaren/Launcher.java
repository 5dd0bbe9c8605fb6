package com.wellaren;

import android.view.View;

import com.newsreader.pages.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumAccount;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (`mvn -B -q test -Dtest=Launcher`): runs MainActivity against the forum stand-in and
 * prints its cards, then taps Statistics and prints that screen's card. With
 * -Dcredentials=name:password the credential store holds them at the start, as after a sign-in.
 */
public class Launcher extends ForumScreens {

	@Test
	public void run() {
		String credentials = System.getProperty("credentials");
		if (credentials != null) {
			ForumAccount account = app.forumSession.getAccount(1);
			app.credentialStore.setUserName(account, credentials.split(":", 2)[0]);
			app.credentialStore.setPassword(account, credentials.split(":", 2)[1]);
		}
		MainActivity main = startMain();
		System.out.println("Account card: " + card(main, R.id.card_account));
		System.out.println("Forum card: " + card(main, R.id.card_forum));
		tap(main, R.id.card_forum, "Statistics");
		ForumStatisticsActivity statistics = Robolectric.buildActivity(ForumStatisticsActivity.class, opened(ForumStatisticsActivity.class)).setup().get();
		until(() -> statistics.findViewById(R.id.empty).getVisibility() != statistics.findViewById(R.id.card_statistics_stats).getVisibility());
		System.out.println(statistics.findViewById(R.id.empty).getVisibility() == View.VISIBLE ? "Statistics: none"
				: "Statistics card: " + card(statistics, R.id.card_statistics_stats));
	}
}
