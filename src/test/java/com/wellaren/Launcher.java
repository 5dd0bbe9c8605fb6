package com.wellaren;

import com.newsreader.pages.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;

/** The start: `mvn test -Dtest=Launcher` runs MainActivity against the forum stand-in and prints its cards. */
public class Launcher extends ForumScreens {

	@Test
	public void run() {
		MainActivity main = startMain();
		System.out.println("Account card: " + card(main, R.id.card_account));
		System.out.println("Forum card: " + card(main, R.id.card_forum));
	}
}
