/*
 * Shows a forum module's account screen as two cards: one for the account and one for the forum.
 * onCreate stores the application context. onActivityCreated reads the module id, looks up its
 * ForumAccount, hides both cards and starts LoadAccountTask. That task loads the forum config and
 * signs in when needed, then rebuilds the options menu and fills both cards from the account's
 * current state. Refresh, request code 111 and sign-out each start a new load. Every row click,
 * and a search submit, opens a forum activity with ARG_MODULE_ID set to the same module id.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.web.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.util.BackgroundTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.newsreader.pages.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered on the action-bar SearchView as its query and close listener, so search submits come
 * back to onQueryTextSubmit.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	/**
	 * Hidden in onActivityCreated and shown again by LoadAccountTask.onPostExecute once it has
	 * been given a card.
	 */
	private CardViewNative accountCard;

	private CardViewNative forumCard;

	/**
	 * Fetched once from forumSession in onActivityCreated and read by the menu, the row builders
	 * and the click handlers. Sign-out sets its user to null.
	 */
	private ForumAccount account;

	private SearchView searchView;

	/**
	 * Read from the fragment arguments and passed as ARG_MODULE_ID to every activity this fragment
	 * starts.
	 */
	protected long moduleId;
	protected ApplicationContext appContext;
	/**
	 * Null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after starting a search.
	 */
	protected MenuItem searchItem = null;

	/**
	 * Latest load. Only the refresh item checks its status; onActivityResult and SignOutTask
	 * replace it without checking.
	 */
	private LoadAccountTask loadTask;
	
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView, so nothing happens while typing.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// A submitted query opens ForumSearchActivity for this module. Collapsing the item then
		// closes the field, and returning true marks the query as handled.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		searchItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onClose() {
		// Returning false keeps the SearchView's default close behaviour.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu would never be called for this fragment.
		setHasOptionsMenu(true);
		// Must be set here, before onCreateView reads the theme config through it.
		this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string "DARK" selects the dark layout; any other value gets the light
		// one.
		if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong yields 0 when ARG_MODULE_ID is absent.
		this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
		this.account = appContext.forumSession.getAccount(moduleId);
		
		// Looked up through the activity rather than this fragment's view, so the ids must be
		// unique in the activity's hierarchy.
		accountCard = (CardViewNative) this.getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) this.getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// First load; the cards stay hidden until it finishes.
		loadTask = new LoadAccountTask();
		loadTask.execute();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		// Any failure in building the menu, including a null account before onActivityCreated has
		// run, is logged rather than thrown.
		try {
			MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);
			// Search is offered only when guests may search or the user is signed in, and only
			// inside MainActivity; otherwise the item is hidden.
			if ((this.account.isGuestSearchAllowed() || this.account.isSignedIn()) && this.getActivity() instanceof MainActivity) {
				searchItem.setVisible(true);

				searchView = (SearchView) searchItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					// If the search service is unavailable, no searchable info is set and the
					// listeners below still work.
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}

					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// Icons follow the contrast colour of the action bar: white icons on a background
				// whose contrast colour is white, black ones otherwise. A malformed colour string
				// throws here, and the outer catch logs it, leaving the default icons. The
				// hidden-search branch never recolours the refresh icon.
				int iActionBarBgColor = Color.parseColor(appContext.configManager.appConfig.ActionBarBgColor);
				if (ColorUtils.getContrastColor(iActionBarBgColor) == Color.WHITE) {
					menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			} else {
				searchItem.setVisible(false);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// refresh only when no load is running
			if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
			break;
		}
		// The base class still sees every item, including refresh, and its return value is used.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload; the result code and data are ignored.
		if (requestCode == 111) {
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}

	/**
	 * Its Boolean result reports success, but onPostExecute rebuilds both cards whatever it is,
	 * using the account's state as it then stands.
	 */
	private final class LoadAccountTask extends BackgroundTask {

		@Override
		protected Object doInBackground() {
			return loadData();
		}

		private Boolean loadData() {
			try {
				// The config is loaded only once per account, so later reloads reuse it.
				if (account.config == null) {
					appContext.forumSession.loadForumConfig(moduleId);
				}

				// Signs in only when no user is loaded. Stored credentials are copied into the
				// session only when it holds none.
				if (account.user == null) {
					if (!appContext.forumSession.hasCredentials()) {
						String userName = appContext.credentialStore.getUserName(account);
						String password = appContext.credentialStore.getPassword(account);
						appContext.forumSession.setCredentials(userName, password);
					}
					appContext.forumSession.signIn(moduleId);
				}
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The load can finish after the fragment is detached, when getActivity and getString
			// would fail.
			if (!isAdded()) {
				return;
			}
			// The menu was built before this load; rebuild it for the loaded account.
			getActivity().invalidateOptionsMenu();

			// Setup account list
			AccountListCard accountListCard = new AccountListCard(appContext);
			accountListCard.A();
			// The first load sets the card on its view; later loads pass the new card to a
			// instead.
			if (accountCard.getCard() == null) {
				accountCard.setCard(accountListCard);
			} else {
				accountCard.a(accountListCard);
			}
			accountCard.setVisibility(View.VISIBLE);

			// Setup forum list
			ForumListCard forumListCard = new ForumListCard(appContext);
			forumListCard.A();
			if (forumCard.getCard() == null) {
				forumCard.setCard(forumListCard);
			} else {
				forumCard.a(forumListCard);
			}
			forumCard.setVisibility(View.VISIBLE);

			try {
				// The fade alone does not change the bar's visibility, so FadeOutListener sets it
				// to GONE when the animation ends.
				if (getView() != null) {
					ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					fadeOut.setAnimationListener(new FadeOutListener(progressBar));
					progressBar.startAnimation(fadeOut);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onPreExecute() {
			// A null view throws here; the exception is logged and the load still runs.
			try {
				((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	/**
	 * Holds the progress bar that was fading, so it can be hidden when the animation ends.
	 */
	final class FadeOutListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/* Account group */
	public final class AccountListCard extends a_2 {
		/**
		 * Replaced with a fresh list on every call to c(), so each rebuild reflects the account's
		 * state at that moment.
		 */
		private List<c> rows;

		public AccountListCard(Context context) {
			super(context);
		}

		/**
		 * Header for the account card. The outer a() fills in its title and avatarUrl.
		 */
		public final class AccountHeaderCard extends i {
			public AccountHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			/**
			 * A null or empty value shows the bundled default avatar for the current theme instead
			 * of a remote image.
			 */
			public String avatarUrl;

			/**
			 * A null view is ignored, and each part is skipped when its view id is missing from
			 * the layout.
			 */
			@Override
			public void a(View view) {
				if (view == null)
					return;

				SimpleDraweeView avatarView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (avatarView != null) {
					try {
						if (TextUtils.isEmpty(avatarUrl)) {
							if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
								com.facebook.drawee.c.b_2 builder = (com.facebook.drawee.a.a.c) com.facebook.drawee.a.a.a_2.a()
										.a(ImageRequestBuilder.a(com.facebook.common.util.e.a(R.drawable.default_avatar_dark)).a());
								builder.d = false;
								avatarView.setController(((com.facebook.drawee.a.a.c) ((com.facebook.drawee.a.a.c) builder).a(avatarView.getController())).c());
							} else {
								com.facebook.drawee.c.b_2 builder = (com.facebook.drawee.a.a.c) com.facebook.drawee.a.a.a_2.a()
										.a(ImageRequestBuilder.a(com.facebook.common.util.e.a(R.drawable.default_avatar_light)).a());
								builder.d = false;
								avatarView.setController(((com.facebook.drawee.a.a.c) ((com.facebook.drawee.a.a.c) builder).a(avatarView.getController())).c());
							}
						} else {
							com.facebook.drawee.c.b_2 builder = (com.facebook.drawee.a.a.c) com.facebook.drawee.a.a.a_2.a()
									.a(ImageRequestBuilder.a(Uri.parse(avatarUrl)).a());
							builder.d = false;
							avatarView.setController(((com.facebook.drawee.a.a.c) ((com.facebook.drawee.a.a.c) builder).a(avatarView.getController())).c());
						}
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}

				TextView title = (TextView) view.findViewById(R.id.card_header_title);
				if (title != null) {
					title.setText(this.A);
					if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
						title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}

		/**
		 * The action string selects what a click does; the label and iconRes are shown by the
		 * card's a(c, View).
		 */
		public final class AccountListItem extends a_3 {
			public String action;

			public String label;
			public String value;

			public int iconRes;

			public AccountListItem(b_2 parent) {
				super(parent);
				// action is compared with equals, so it must be non-null. Every row built in c()
				// sets it.
				a(new d() {
					@Override
					public void a(c card) {
						AccountListItem item = (AccountListItem) card;
						if (item.action.equals("MESSAGE")) {
							// Open message activity
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("CONVERSATION")) {
							// Open conversation activity
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("SETTINGS")) {
							// Open setting activity
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							// Open people activity
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PROFILE")) {
							// Open profile
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.userName);
								intent.putExtra("ARG_USER_ID", account.user.userId);
								appContext.startActivity(intent);
							}
						} else if (item.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up are started through the host activity with
							// request codes 3 and 7 respectively.
							ForumAccountFragment.this.getActivity().startActivityForResult(intent, 3);
						} else if (item.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							ForumAccountFragment.this.getActivity().startActivityForResult(intent, 7);
						} else if (item.action.equals("SIGNOUT")) {
							// Sign-out first asks for confirmation; "no" just dismisses the
							// dialog.
							new AlertDialog.Builder(ForumAccountFragment.this.getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt)).setPositiveButton(getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// On confirmation, the user and stored credentials are cleared
									// at once. SignOutTask then signs out the session and reloads
									// the cards, and MainActivity's drawer is refreshed.
									account.user = null;
									appContext.credentialStore.setUserName(account, null);
									appContext.credentialStore.setPassword(account, null);
									SignOutTask task = new SignOutTask();
									task.execute();

									if (ForumAccountFragment.this.getActivity() instanceof MainActivity) {
										((MainActivity) ForumAccountFragment.this.getActivity()).refreshNavigationDrawer();
									}
								}
							}).setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}

		@Override
		protected void b() {
			a(false);
		}

		/**
		 * The row layout must contain row_label, row_value and icon. The rows built in c() never
		 * set value, so that text is null.
		 */
		@Override
		public View a(c object, View convertView) {
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);

			AccountListItem item = (AccountListItem) object;
			label.setText(item.label);
			value.setText(item.value);

			icon.setImageResource(item.iconRes);
			// Tints every row icon with alpha 200 of 255, so the icons are slightly translucent.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		protected List<c> c() {
			rows = new ArrayList<c>();

			if (!account.isSignedIn()) {
				AccountListItem rowSignIn = new AccountListItem(this);
				rowSignIn.label = getString(R.string.sign_in);
				rowSignIn.action = "SIGNIN";
				rowSignIn.iconRes = R.drawable.ic_person_grey600_18dp;
				rows.add(rowSignIn);
			}

			// Sign up only when the forum allows registration
			if (!account.isSignedIn() && account.config != null && account.config.signUpEnabled != null && account.config.signUpEnabled.equals("1")) {
				AccountListItem rowSignUp = new AccountListItem(this);
				rowSignUp.label = getString(R.string.sign_up);
				rowSignUp.action = "SIGNUP";
				rowSignUp.iconRes = R.drawable.ic_person_grey600_18dp;
				rows.add(rowSignUp);
			}

			if (account.isSignedIn() && account.isMessageSupported()) {
				AccountListItem rowMessage = new AccountListItem(this);
				rowMessage.label = getString(R.string.messages);
				rowMessage.action = "MESSAGE";
				rowMessage.iconRes = R.drawable.ic_message_grey600_18dp;
				rows.add(rowMessage);
			}

			if (account.isSignedIn() && account.isConversationSupported()) {
				AccountListItem rowConversation = new AccountListItem(this);
				rowConversation.label = getString(R.string.conversations);
				rowConversation.action = "CONVERSATION";
				rowConversation.iconRes = R.drawable.ic_message_grey600_18dp;
				rows.add(rowConversation);
			}

			if (account.isSignedIn()) {
				AccountListItem rowProfile = new AccountListItem(this);
				rowProfile.label = getString(R.string.profile);
				rowProfile.action = "PROFILE";
				rowProfile.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				rows.add(rowProfile);
			}

			if (account.isSignedIn()) {
				AccountListItem rowSignOut = new AccountListItem(this);
				rowSignOut.label = getString(R.string.sign_out);
				rowSignOut.action = "SIGNOUT";
				rowSignOut.iconRes = R.drawable.ic_person_grey600_18dp;
				rows.add(rowSignOut);
			}

			return rows;
		}

		@Override
		public int d() {
			if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		protected i a() {
			AccountHeaderCard header = new AccountHeaderCard(m());

			if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
				header.a(account.user.userName);
				header.avatarUrl = account.user.avatarUrl;
			} else {
				header.a(getString(R.string.account));
			}
			return header;
		}
	}

	/* Forum group */
	public final class ForumListCard extends a_2 {
		private List<c> rows;

		public ForumListCard(Context context) {
			super(context);
		}

		public final class ForumListHeader extends i {
			public ForumListHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {
				if (view == null)
					return;

				SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (iconView != null) {
					// Unlike the account header, an empty URL hides the icon view rather than
					// showing a default.
					if (TextUtils.isEmpty(iconUrl)) {
						iconView.setVisibility(View.GONE);
					} else {
						try {
							com.facebook.drawee.c.b_2 builder = (com.facebook.drawee.a.a.c) com.facebook.drawee.a.a.a_2.a()
									.a(ImageRequestBuilder.a(Uri.parse(iconUrl)).a());
							builder.d = false;
							iconView.setController(((com.facebook.drawee.a.a.c) ((com.facebook.drawee.a.a.c) builder).a(iconView.getController())).c());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}

				TextView title = (TextView) view.findViewById(R.id.card_header_title);
				if (title != null) {
					title.setText(A);
					if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
						title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}
				}
			}

			/**
			 * The header built by a() below never sets this, so the icon view stays hidden.
			 */
			public String iconUrl;
		}

		public final class ForumListItem extends a_3 {
			public String label;
			public String value;

			public String action;

			public int iconRes;

			public ForumListItem(b_2 parent) {
				super(parent);
				// Only STATISTICS and PEOPLE are handled; any other action does nothing.
				a(new d() {
					@Override
					public void a(c card) {
						ForumListItem item = (ForumListItem) card;
						if (item.action.equals("STATISTICS")) {
							// Open statistics activity
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							// Open people activity
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}
		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		public View a(c object, View convertView) {
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);

			ForumListItem item = (ForumListItem) object;
			label.setText(item.label);
			value.setText(item.value);

			icon.setImageResource(item.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		protected List<c> c() {
			rows = new ArrayList<c>();
			// People row needs a loaded, unrestricted forum that lists members to guests or a signed-in user
			boolean showPeople = false;
			// Example: config loaded, not restricted, guestMemberListEnabled "0" and signed out
			// gives only Statistics. Signing in adds People first. A null config gives only
			// Statistics.
			if (account.config != null && !account.isRestricted()) {
				if (account.config.guestMemberListEnabled != null && account.config.guestMemberListEnabled.equals("1")) {
					showPeople = true;
				} else if (account.isSignedIn()) {
					showPeople = true;
				}
			}

			if (showPeople) {
				ForumListItem rowPeople = new ForumListItem(this);
				rowPeople.label = getString(R.string.people);
				rowPeople.action = "PEOPLE";
				rowPeople.iconRes = R.drawable.ic_group_grey600_48dp;
				rows.add(rowPeople);
			}

			// Statistics is added unconditionally, so this card always has at least one row.
			ForumListItem rowStatistics = new ForumListItem(this);
			rowStatistics.label = getString(R.string.statistics);
			rowStatistics.action = "STATISTICS";
			rowStatistics.iconRes = R.drawable.ic_view_list_grey600_18dp;
			rows.add(rowStatistics);

			return rows;
		}

		@Override
		public int d() {
			if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		protected i a() {
			// The title is the fixed forum string, with no icon URL.
			ForumListHeader header = new ForumListHeader(m());
			header.a(getString(R.string.forum));
			return header;
		}
	}

	/**
	 * Runs after the confirmation dialog has already cleared account.user and the stored
	 * credentials.
	 */
	private final class SignOutTask extends BackgroundTask {

		private boolean result;

		@Override
		protected Object doInBackground() {
			result = appContext.forumSession.signOut(moduleId);
			// Clearing the session credentials keeps the reload from reusing them. That reload
			// reads from credentialStore, which the dialog already cleared.
			appContext.forumSession.userName = null;
			appContext.forumSession.password = null;
			return null;
		}

		@Override
		protected void onPostExecute(Object obj) {
			try {
				// A failure in the attachment check is logged and also skips the reload.
				if (!isAdded()) {
					return;
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return;
			}
			// Reloading rebuilds the menu and cards for the signed-out state.
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {

		}
	}
}
