package com.wellaren;

import static org.junit.Assert.assertEquals;

import com.newsreader.pages.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends ForumScreens {

	@Test
	public void mainScreenShowsTheAccountAndForumCards() {
		MainActivity main = startMain();
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(main, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), card(main, R.id.card_forum));
	}
}
