/*
 * Calls ForumSession directly against the local server. It checks, through the online counts in
 * the statistics reply, how one session moves from guest to member and then ends.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.service.ForumSession;

import org.junit.Test;

public class ForumSessionTest extends ForumScreens {

	@Test
	public void sessionsFollowSignInAndOut() throws Exception {
		ForumSession session = app.forumSession;
		ForumAccount account = session.getAccount(1);
		// With no credentials, signIn opens a guest session: it succeeds with no user, and one
		// guest is counted.
		assertTrue(session.signIn(1).success);
		assertNull(account.user);
		assertOnline(0, 1);

		session.setCredentials("alice", "wrong");
		// A refused sign-in clears the credentials but keeps the guest session, so the counts stay
		// at 0 and 1.
		assertFalse(session.signIn(1).success);
		assertFalse(session.hasCredentials());
		assertOnline(0, 1);

		session.setCredentials("alice", "wonderland");
		assertEquals("1", session.signIn(1).data.userId);
		assertEquals("alice", account.user.userName);
		// signIn passes the existing session, so the same session now counts as one member and no
		// guests.
		assertOnline(1, 0);

		assertTrue(session.signOut(1));
		assertNull(account.session);
		assertOnline(0, 0);
	}

	private void assertOnline(int members, int guests) throws Exception {
		ForumStatistics statistics = app.forumSession.getStatistics(1).data;
		assertEquals(members, statistics.totalOnline.intValue());
		assertEquals(guests, statistics.guestOnline.intValue());
	}
}
