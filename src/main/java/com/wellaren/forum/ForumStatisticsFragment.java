/*
 * Shows a forum module's statistics as a themed card list with a refresh action. When the host
 * activity is created, the fragment reads the module id, looks up the account, hides both the card
 * and the empty view, and starts StatisticsLoadTask. The refresh menu item and onActivityResult
 * with request code 111 start the task again. The task signs in when the account has no session
 * and fetches the statistics off the main thread. It then turns each non-null count into a
 * StatisticRecord for a StatisticsCard, or shows the empty view when nothing usable came back.
 */
package com.wellaren.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticRecord;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.service.ForumSession.ServiceResult;
import com.wellaren.util.BackgroundTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.newsreader.pages.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Set in onCreate and read by every later callback for config, session and resources, so it
     * must be assigned before the view is built.
     */
    protected ApplicationContext appContext;
    protected long moduleId;
    private CardViewNative statsCard;
    private TextView emptyView;
    /**
     * Holds the most recent load; the refresh handler reads its status to avoid starting a second
     * load while one runs.
     */
    private StatisticsLoadTask loadTask;
    /**
     * Fetched once per onActivityCreated; the background load reads its session to decide whether
     * to sign in first.
     */
    private ForumAccount account;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The cast requires the application object to be an ApplicationContext; otherwise it
        // throws here.
        this.appContext = (ApplicationContext) getActivity()
                .getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // Only the exact string "DARK" picks the dark layout; any other value falls back to light,
        // and PrimaryBgColor must be non-null for equals to run.
        if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //ModuleId

        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        account = appContext.forumSession.getAccount(moduleId);
        //Card
        statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        // Both start hidden so neither the stale card nor the empty message shows until the first
        // result arrives.
        statsCard.setVisibility(View.GONE);
        emptyView = (TextView) (getActivity().findViewById(R.id.empty));
        emptyView.setVisibility(View.GONE);


        loadTask = new StatisticsLoadTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu,
                                          MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.forum_statistics_option_menu, menu);
        // Color.parseColor throws on a malformed config string; the catch logs it and leaves the
        // icon from the inflated menu.
        try {
            MenuItem item = menu.findItem(R.id.menu_refresh);

            int actionbarColor = Color.parseColor(appContext.configManager.appConfig.ActionBarBgColor);
            // Example: a dark action bar gives a white contrast color, which selects the white
            // refresh icon; any other contrast result selects the black one.
            int actionbarTextColor = ColorUtils.getContrastColor(actionbarColor);
            if (actionbarTextColor == Color.WHITE) {
                item.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                item.setIcon(R.drawable.ic_refresh_black_24dp);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A refresh only starts when no task exists or the previous one is FINISHED, so
                // taps during a load are ignored.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new StatisticsLoadTask();
                    loadTask.execute();
                }
        }
        // The super result is returned even for refresh, so this handler never reports the item as
        // consumed itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request code 111 whatever the resultCode, and without checking for a running
        // task.
        if (requestCode == 111) {
            loadTask = new StatisticsLoadTask();
            loadTask.execute();
        }
    }

    private final class StatisticsLoadTask extends BackgroundTask {
        @Override
        protected final void onPreExecute() {
            try {
                // getView can be null or lack the bar here, so failures are logged instead of
                // stopping the load.
                ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected final Object doInBackground() {
            return loadData();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The cast holds because doInBackground only returns loadData's result, which is a
            // ServiceResult or null.
            ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;
            // Once the fragment is detached, getString and getActivity below would fail, so late
            // results are dropped.
            if (!ForumStatisticsFragment.this.isAdded())
                return;

            if (serviceResult != null && serviceResult.success && serviceResult.data != null) {
                //Card
                DecimalFormat df = new DecimalFormat();
                List<StatisticRecord> items = new ArrayList<StatisticRecord>();

                // Each count is optional; present ones are added in a fixed order: threads, posts,
                // members, active members, online, guests.
                if (serviceResult.data.totalThreads != null) {
                    StatisticRecord record = new StatisticRecord();
                    record.label = getString(R.string.total_threads);
                    record.value = df.format(serviceResult.data.totalThreads);
                    items.add(record);
                }

                if (serviceResult.data.totalPosts != null) {
                    StatisticRecord record = new StatisticRecord();
                    record.label = getString(R.string.total_posts);
                    record.value = df.format(serviceResult.data.totalPosts);
                    items.add(record);
                }

                if (serviceResult.data.totalMembers != null) {
                    StatisticRecord record = new StatisticRecord();
                    record.label = getString(R.string.total_members);
                    record.value = df.format(serviceResult.data.totalMembers);
                    items.add(record);
                }

                if (serviceResult.data.activeMembers != null) {
                    StatisticRecord record = new StatisticRecord();
                    record.label = getString(R.string.active_members);
                    record.value = df.format(serviceResult.data.activeMembers);
                    items.add(record);
                }

                if (serviceResult.data.totalOnline != null) {
                    StatisticRecord record = new StatisticRecord();
                    record.label = getString(R.string.total_online);
                    record.value = df.format(serviceResult.data.totalOnline);
                    items.add(record);
                }

                if (serviceResult.data.guestOnline != null) {
                    StatisticRecord record = new StatisticRecord();
                    record.label = getString(R.string.guest_online);
                    record.value = df.format(serviceResult.data.guestOnline);
                    items.add(record);
                }


                // A successful result with every count null reaches the else branch, which shows
                // the empty view without a toast.
                if (items.size() > 0) {
                    StatisticsCard statisticsCard = new StatisticsCard(appContext);
                    statisticsCard.items = items;
                    statisticsCard.A();
                    // The first load installs the card on the view; later loads go through the
                    // view's other branch with the new card.
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(statisticsCard);
                    } else {
                        statsCard.a(statisticsCard);
                    }
                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);


                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                // A null result, as loadData returns after an exception, shows the empty view
                // silently; a toast appears only for a non-empty message.
                if (serviceResult != null) {
                    if (serviceResult.message != null && serviceResult.message.length() > 0) {
                        Toast.makeText(getActivity(), serviceResult.message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            try {
                // The view can already be gone when the task finishes, so the fade is skipped
                // rather than dereferencing null.
                if (ForumStatisticsFragment.this.getView() != null) {
                    ProgressBar progress = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    // A view animation does not change visibility by itself, so the listener sets
                    // the bar to GONE when the fade ends; otherwise it would reappear.
                    animation.setAnimationListener(new ProgressFadeListener(progress));

                    progress.startAnimation(animation);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }


        private ServiceResult<ForumStatistics> loadData() {
            try {
                // Signs in only when the account has no session; an exception from either call is
                // logged and turned into a null result.
                if (account.session == null) {
                    appContext.forumSession.signIn(moduleId);
                }
                return appContext.forumSession.getStatistics(moduleId);
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }

        @Override
        protected final void onCancelled() {
        }
    }

    /**
     * Hides the given progress bar when the attached animation finishes; the start and repeat
     * callbacks do nothing.
     */
    final class ProgressFadeListener implements Animation.AnimationListener {

        private ProgressBar progressBar;
        public ProgressFadeListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }

        @Override
        public final void onAnimationStart(Animation animation) {

        }

    }


    public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

        /**
         * Must be assigned before rows are built, because c() iterates it and would throw on null;
         * onPostExecute sets it right after construction.
         */
        List<StatisticRecord> items;
        private List<c> rows;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {

            // Header uses the localized "statistics" string as its title.
            StatisticsHeaderCard headerCard = new StatisticsHeaderCard(this.m());
            headerCard.a(getString(R.string.statistics));
            return headerCard;
        }


        @Override
        protected final void b() {
            a(false);
        }


        @Override
        protected final List<c> c() {
            // Rebuilt on every call, one row per record in list order, each with the same list
            // icon.
            rows = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c>();
            for (StatisticRecord item : items) {
                StatisticsRow row = new StatisticsRow(this);
                row.label = item.label;
                row.value = item.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                rows.add(row);
            }
            return rows;
        }

        @Override
        public final View a(c object, View view) {
            // Binds one row's label, value and icon into a row view inflated from the layout d()
            // returns.
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(android.support.v4.R.id.icon);

            StatisticsRow row = (StatisticsRow) object;

            label.setText(row.label);
            // Example: a 25-character value shows its first 19 characters plus "...", 22 in all; a
            // value of exactly 20 characters is shown whole.
            if (row.value.length() > 20) {
                value.setText(row.value.substring(0, 19) + "...");
            } else {
                value.setText(row.value);
            }
            icon.setImageResource(row.iconRes);
            // Every row icon gets the same fixed semi-transparent tint, whatever the theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        public final class StatisticsRow extends a_3 {
            public String label;
            public String value;
            public int iconRes;

            public StatisticsRow(it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                // The callback shows the row's full, untruncated value in a long toast, so values
                // cut short by the binder stay readable.
                a(new d() {
                    @Override
                    public final void a(c card) {
                        StatisticsRow item = (StatisticsRow) card;
                        Toast.makeText(appContext, item.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        public final int d() {
            // Row layout follows the same "DARK" check as the fragment layout, so rows match the
            // page theme.
            if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.a.i {
            public String imageUrl;

            public StatisticsHeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void a(View view) {
                //Set the header icon and title
                if (view != null) {
                    SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

                    if (headerIcon != null) {
                        // A null or empty imageUrl hides the icon entirely instead of leaving an
                        // empty image slot.
                        if (TextUtils.isEmpty(imageUrl)) {
                            headerIcon.setVisibility(View.GONE);
                        } else {
                            try {
                                // Builds a Fresco controller for the URL, handing the view's
                                // current controller to the builder before building; any failure
                                // is logged and the icon stays as it was.
                                com.facebook.drawee.c.b_2 builder = (com.facebook.drawee.a.a.c) com.facebook.drawee.a.a.a_2.a()
                                        .a(ImageRequestBuilder.a(Uri.parse(imageUrl)).a());
                                builder.d = false;
                                headerIcon.setController(((com.facebook.drawee.a.a.c) ((com.facebook.drawee.a.a.c) builder)
                                        .a(headerIcon.getController())).c());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }


                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        // Title text comes from the inherited field, and its color follows the
                        // same "DARK" theme check using the app's resources.
                        title.setText(A);
                        if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

    }

}
