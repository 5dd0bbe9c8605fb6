/*
 * Drives the forum statistics screen against the test server, whose counts the screen shows as
 * "Name = value" rows. One test refreshes after the server's posts and sessions change. The other
 * opens the screen with no session and checks three cases: a reply without online counts, no
 * reply, and a refusal.
 */
package com.wellaren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.newsreader.pages.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.service.ForumSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StatisticsTest extends ForumScreens {

	@Test
	public void statisticsRowShowsTheForumsCounts() throws Exception {
		MainActivity main = startMain();
		tap(main, R.id.card_forum, "Statistics");
		// Robolectric does not start the activity that the tap requests, so the test builds it
		// from the captured intent.
		ForumStatisticsActivity screen = Robolectric.buildActivity(ForumStatisticsActivity.class, opened(ForumStatisticsActivity.class)).setup().get();
		until(() -> statsShown(screen));
		assertEquals(asList("Statistics", "Threads = 2", "Posts = 3", "Members = 3", "Active members = 2", "Members online = 0", "Guests online = 1"),
				card(screen, R.id.card_statistics_stats));

		// Another member signs in and the posts pass a thousand.
		ForumSession other = new ForumSession(app.configManager.appConfig);
		other.setCredentials("bob", "builder");
		other.signIn(1);
		for (int i = 4; i <= 1234; i++) {
			server.data.setProperty("post." + i, "1,carol");
		}
		menu(screen).performIdentifierAction(R.id.menu_refresh, 0);
		until(() -> card(screen, R.id.card_statistics_stats).contains("Members online = 1"));
		assertEquals(asList("Statistics", "Threads = 2", "Posts = 1,234", "Members = 3", "Active members = 3", "Members online = 1", "Guests online = 1"),
				card(screen, R.id.card_statistics_stats));
		tap(screen, R.id.card_statistics_stats, "Posts");
		assertEquals("1,234", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leftOutCountsNoAnswerAndRefusal() throws Exception {
		// Opened with no session yet, the screen signs in as a guest first.
		Intent intent = new Intent().putExtra("ARG_MODULE_ID", 1L);
		ForumStatisticsActivity screen = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		until(() -> statsShown(screen));
		assertEquals("Guests online = 1", card(screen, R.id.card_statistics_stats).get(6));
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);

		// With showOnline off, the server leaves out both online counts, so the card keeps only
		// its five other rows.
		server.data.setProperty("showOnline", "0");
		fragment.onActivityResult(111, 0, null);
		until(() -> card(screen, R.id.card_statistics_stats).size() == 5);

		// With the server down, the card is hidden and no toast appears, unlike the refusal below.
		server.stop();
		fragment.onActivityResult(111, 0, null);
		until(() -> !statsShown(screen));
		assertNull(ShadowToast.getLatestToast());

		// The restarted server listens on a new free port, so the module URL must follow it. The
		// session it still holds is a guest's, which restricted statistics refuse.
		server.data.setProperty("restricted", "1");
		app.configManager.appConfig.modules.get(0).url = server.start();
		fragment.onActivityResult(111, 0, null);
		until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("Only members may see this forum's statistics.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.card_statistics_stats).getVisibility());
	}

	/**
	 * A failed load both hides the card and shows the empty view, so both are checked.
	 */
	private static boolean statsShown(ForumStatisticsActivity screen) {
		return screen.findViewById(R.id.card_statistics_stats).getVisibility() == View.VISIBLE
				&& screen.findViewById(R.id.empty).getVisibility() == View.GONE;
	}
}
