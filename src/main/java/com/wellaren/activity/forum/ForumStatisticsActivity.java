/*
 * Colours the action bar from the settings and hosts a ForumStatisticsFragment. The fragment
 * receives this intent's extras, ARG_MODULE_ID among them, as its arguments.
 */
package com.wellaren.activity.forum;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ForumStatisticsFragment;

/** Hosts ForumStatisticsFragment for the module in ARG_MODULE_ID. */
public class ForumStatisticsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appContext.configManager.appConfig.ActionBarBgColor)));
		// After a recreation the fragment manager restores the fragment it had, so a new one is
		// made only on first creation.
		if (savedInstanceState == null) {
			ForumStatisticsFragment fragment = new ForumStatisticsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}
}
