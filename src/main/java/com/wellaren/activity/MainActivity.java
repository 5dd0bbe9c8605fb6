/*
 * Builds the launcher screen from the settings held by the application object: the drawer gets one
 * row per forum module, and a ForumAccountFragment for the chosen module is swapped into the
 * content area. moduleId remembers the module last shown. When a sign-in (3) or sign-up (7) result
 * comes back, the drawer labels are rebuilt and that same module's fragment is made again.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.newsreader.pages.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ConfigManager;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.forum.ForumAccountFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: shows the account fragment of a forum module, with a navigation drawer that lists
 * the settings' forum modules.
 */
public class MainActivity extends AppCompatActivity {

	private ApplicationContext appContext;
	private ListView drawerList;
	private long moduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getApplicationContext();
		setContentView(R.layout.main);
		// Color.parseColor throws on a missing or malformed ActionBarBgColor, so the settings must
		// hold a valid colour string.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appContext.configManager.appConfig.ActionBarBgColor)));
		drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerList.setOnItemClickListener((parent, view, position, id) -> {
			// position indexes appConfig.modules directly. This works because
			// refreshNavigationDrawer adds exactly one item per module, in the same order.
			showModule(appContext.configManager.appConfig.modules.get(position).id);
			((DrawerLayout) findViewById(R.id.drawer)).closeDrawers();
		});
		refreshNavigationDrawer();
		// The first configured module is shown at start, so an empty module list throws here.
		showModule(appContext.configManager.appConfig.modules.get(0).id);
	}

	/** Lists the forum modules, each with the name of its signed-in member where there is one. */
	public void refreshNavigationDrawer() {
		List<String> items = new ArrayList<String>();
		for (ConfigManager.Module module : appContext.configManager.appConfig.modules) {
			// getAccount makes an empty account for a module not yet seen, so account is not null
			// here.
			ForumAccount account = appContext.forumSession.getAccount(module.id);
			// For example, a module titled Forum with signed-in user alice reads "Forum - alice".
			items.add(account.isSignedIn() ? module.title + " - " + account.user.userName : module.title);
		}
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}

	private void showModule(long moduleId) {
		this.moduleId = moduleId;
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", moduleId);
		ForumAccountFragment fragment = new ForumAccountFragment();
		fragment.setArguments(args);
		// replace removes the fragment already in R.id.content, so each call builds the account
		// view from scratch.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	/** The account fragment starts sign-in (3) and sign-up (7) through this activity. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 || requestCode == 7) {
			refreshNavigationDrawer();
			showModule(moduleId);
		}
	}
}
