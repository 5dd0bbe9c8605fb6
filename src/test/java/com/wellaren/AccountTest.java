/*
 * Drives MainActivity's account and forum cards against the local forum server. It checks which
 * rows appear for the server's flags, the sign-in and sign-out round trip through
 * ForumSignInActivity and the credential store, and the search menu item. It also checks that a
 * refresh starts no second load while one is running. Loads run on other threads, so each tap or
 * menu action is followed by until, which waits on the main looper.
 */
package com.wellaren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.newsreader.pages.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.forum.ForumAccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class AccountTest extends ForumScreens {

	@Test
	public void forumFlagsPickTheRows() {
		// The server's data sets the flags that the config call returns. With sign-up off the
		// account card has no Sign up row, and with guest member list on the forum card gets a
		// People row.
		server.data.setProperty("signUpEnabled", "0");
		server.data.setProperty("guestMemberListEnabled", "1");
		MainActivity main = startMain();
		assertEquals(asList("Account", "Sign in"), card(main, R.id.card_account));
		assertEquals(asList("Forum", "People", "Statistics"), card(main, R.id.card_forum));
		tap(main, R.id.card_forum, "People");
		opened(ForumPeopleActivity.class);
		tap(main, R.id.card_forum, "Statistics");
		opened(ForumStatisticsActivity.class);

		// A restricted forum lists no people, once its config is fetched again.
		server.data.setProperty("restricted", "1");
		// Clearing the cached config makes the next refresh fetch it again, so the changed
		// restricted flag takes effect. The forum card then shrinks to its title plus one row.
		app.forumSession.getAccount(1).config = null;
		menu(main).performIdentifierAction(R.id.menu_refresh, 0);
		until(() -> card(main, R.id.card_forum).size() == 2);
	}

	@Test
	public void signInThenOut() {
		MainActivity main = startMain();
		ForumAccount account = app.forumSession.getAccount(1);
		tap(main, R.id.card_account, "Sign up");
		// Sign-up is started for a result with request code 7, one of the two codes
		// MainActivity.onActivityResult reacts to.
		assertEquals(7, shadowOf(main).getNextStartedActivityForResult().requestCode);
		opened(ForumSignUpActivity.class);
		tap(main, R.id.card_account, "Sign in");
		IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, signIn.requestCode);
		opened(ForumSignInActivity.class);

		ForumSignInActivity screen = Robolectric.buildActivity(ForumSignInActivity.class, signIn.intent).setup().get();
		// The server refuses this password and its message comes back as a toast. until is needed
		// because the sign-in runs on its own thread.
		enter(screen, "alice", "wrong");
		until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
		enter(screen, "alice", "wonderland");
		until(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("alice", app.credentialStore.getUserName(account));
		assertEquals("wonderland", app.credentialStore.getPassword(account));

		// The result is delivered to MainActivity by hand. Request code 3 makes it rebuild the
		// drawer and show module 1 again, now signed in.
		shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		until(() -> card(main, R.id.card_account).contains("Sign out"));
		assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), card(main, R.id.card_account));
		assertEquals("Forum - alice", drawer(main));
		tap(main, R.id.card_account, "Messages");
		opened(ForumMessageActivity.class);
		tap(main, R.id.card_account, "Conversations");
		opened(ForumConversationActivity.class);
		tap(main, R.id.card_account, "Profile");
		assertEquals("alice", opened(ForumProfileActivity.class).getStringExtra("ARG_USER_NAME"));

		tap(main, R.id.card_account, "Sign out");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> card(main, R.id.card_account).contains("Sign in"));
		assertEquals("Forum", drawer(main));
		assertEquals(asList("Account", "Sign in", "Sign up"), card(main, R.id.card_account));
		assertNull(app.credentialStore.getUserName(account));
		assertNull(app.forumSession.userName);
	}

	@Test
	public void searchShowsWhenAllowedAndOpensTheSearchScreen() {
		MainActivity main = startMain();
		// The search item becomes visible only once the loaded config allows guest search.
		until(() -> menu(main).findItem(R.id.menu_search).isVisible());
		MenuItem search = menu(main).findItem(R.id.menu_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("rules", true);
		assertEquals("rules", opened(ForumSearchActivity.class).getStringExtra("ARG_SEARCH_QUERY"));

		server.data.setProperty("guestSearchEnabled", "0");
		app.forumSession.getAccount(1).config = null;
		menu(main).performIdentifierAction(R.id.menu_refresh, 0);
		until(() -> !menu(main).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void refreshStartsNoSecondLoadWhileOneRuns() throws Exception {
		MainActivity main = startMain();
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content);
		// loadTask is private, so it is read by reflection, and the task objects are compared by
		// identity.
		Field loadTask = ForumAccountFragment.class.getDeclaredField("loadTask");
		loadTask.setAccessible(true);
		Object first = loadTask.get(fragment);
		menu(main).performIdentifierAction(R.id.menu_refresh, 0);
		Object running = loadTask.get(fragment);
		assertNotSame(first, running);
		// No looper idle runs between the two refreshes, so the first refresh's task hasn't posted
		// its result yet. The second refresh must leave it in place rather than start another
		// load.
		menu(main).performIdentifierAction(R.id.menu_refresh, 0);
		assertSame(running, loadTask.get(fragment));
		// An activity result, here with the unrelated code 111, still replaces the running task
		// with a new one.
		fragment.onActivityResult(111, Activity.RESULT_CANCELED, null);
		assertNotSame(running, loadTask.get(fragment));
	}

	private static void enter(ForumSignInActivity screen, String userName, String password) {
		((EditText) screen.findViewById(R.id.user_name)).setText(userName);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.sign_in).performClick();
	}

	/**
	 * Only the drawer's first item, the one for module 1, is read.
	 */
	private static String drawer(MainActivity main) {
		return (String) ((ListView) main.findViewById(R.id.drawer_list)).getAdapter().getItem(0);
	}
}
