/*
 * Collects a user name and password, and a tap runs SignInTask. Its background step hands the
 * credentials to the shared ForumSession and signs in for moduleId. Its main-thread step then
 * either stores the credentials and finishes with RESULT_OK, or shows a toast. doInBackground
 * returns either a ServiceResult or the exception it caught, and onPostExecute branches on which
 * one it got.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.newsreader.pages.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.service.ForumSession.ServiceResult;
import com.wellaren.util.BackgroundTask;

/**
 * Signs in to the forum of ARG_MODULE_ID with a user name and password. On success it stores them
 * in the credential store and returns RESULT_OK; a refusal shows the server's message.
 */
public class ForumSignInActivity extends AppCompatActivity {

	private ApplicationContext appContext;
	private long moduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getApplicationContext();
		// This is 0 when the extra is missing. AppConfig.module then throws for an id no module
		// has, and doInBackground catches that like any other failure.
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		setContentView(R.layout.forum_sign_in);
		findViewById(R.id.sign_in).setOnClickListener(view -> new SignInTask(
				((EditText) findViewById(R.id.user_name)).getText().toString(),
				((EditText) findViewById(R.id.password)).getText().toString()).execute());
	}

	private final class SignInTask extends BackgroundTask {

		private final String userName;
		private final String password;

		SignInTask(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		protected Object doInBackground() {
			try {
				// The credentials go onto the shared session first because signIn reads them from
				// there. A refused sign-in clears them again.
				appContext.forumSession.setCredentials(userName, password);
				return appContext.forumSession.signIn(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return ex;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof ServiceResult && ((ServiceResult<?>) result).success) {
				ForumAccount account = appContext.forumSession.getAccount(moduleId);
				appContext.credentialStore.setUserName(account, userName);
				appContext.credentialStore.setPassword(account, password);
				setResult(RESULT_OK);
				finish();
			} else {
				// A caught exception is shown through its toString, which gives its class name and
				// message.
				String message = result instanceof ServiceResult ? ((ServiceResult<?>) result).message : result.toString();
				Toast.makeText(ForumSignInActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
