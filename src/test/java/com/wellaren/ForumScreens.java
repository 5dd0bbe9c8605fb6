/*
 * Base class for the Robolectric tests. Before each test it starts a local ForumServer, points the
 * first configured module at it, and stops the server afterwards. Its helpers read screens by view
 * id: card and tap walk a card's rows by index, opened checks the intent started last, and menu
 * reaches the action bar. Forum calls finish on other threads, so tests wait for their effects
 * with until, which pumps the main looper and polls.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.newsreader.pages.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app against the forum stand-in on this machine, and reads its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumScreens {

	protected ApplicationContext app;
	protected ForumServer server;

	@Before
	public void startServer() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		server = new ForumServer(ForumServer.load());
		// The application object and its settings are shared by the whole test. Overwriting the
		// first module's url sends every forum call for that module to this server.
		app.configManager.appConfig.modules.get(0).url = server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected MainActivity startMain() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Hands the activity over only once the forum card is visible.
		until(() -> main.findViewById(R.id.card_forum).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Runs the main looper until the condition holds. */
	protected static void until(BooleanSupplier condition) {
		// The limit is 500 rounds of one idle plus a 10 ms sleep, so roughly five seconds before
		// the test fails.
		for (int i = 0; i < 500; i++) {
			// idle runs what other threads posted to the main looper, such as BackgroundTask's
			// onPostExecute. The sleep then gives those threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				throw new AssertionError(ex);
			}
		}
		fail("timed out");
	}

	/** A card's title, then each row's label (and value, after " = ", where there is one). */
	protected static List<String> card(Activity activity, int cardId) {
		ViewGroup card = (ViewGroup) activity.findViewById(cardId);
		List<String> texts = new ArrayList<String>();
		// Child 0 is the header, and rows start at index 1. A row whose value text is empty gives
		// just its label; otherwise it gives "label = value".
		texts.add(((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
		for (int i = 1; i < card.getChildCount(); i++) {
			String label = ((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString();
			String value = ((TextView) card.getChildAt(i).findViewById(R.id.row_value)).getText().toString();
			texts.add(value.isEmpty() ? label : label + " = " + value);
		}
		return texts;
	}

	protected static void tap(Activity activity, int cardId, String label) {
		ViewGroup card = (ViewGroup) activity.findViewById(cardId);
		for (int i = 1; i < card.getChildCount(); i++) {
			if (((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString().equals(label)) {
				card.getChildAt(i).performClick();
				return;
			}
		}
		// A label that matches no row fails the test instead of silently doing nothing.
		fail("no row " + label);
	}

	/** The screen that the app started last, which must be `screen`, opened for module 1. */
	protected Intent opened(Class<?> screen) {
		// Robolectric removes the intent it returns, so each call checks the next activity in the
		// order they were started.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		return intent;
	}

	/** The options menu that the action bar shows. */
	protected static Menu menu(Activity activity) {
		return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
	}
}
