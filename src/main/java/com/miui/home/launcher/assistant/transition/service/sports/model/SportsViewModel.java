/*
 * Loads, refreshes and stores the sports card data and reports each change through an
 * OnSportsChangedListener. initDataFromDB shows cached matches and leagues from a background
 * thread. startRequest first runs a one-time migration of old favourites, then
 * startTimerForRequest polls the server about once a minute. Each successful response updates the
 * title, leagues and matches and writes them back to storage. The listener must be set before
 * initDataFromDB, callbacks arrive on background or timer threads, and release stops polling and
 * drops the listener.
 */
package com.miui.home.launcher.assistant.transition.service.sports.model;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.service.sports.adapter.SportsAdapter;
import com.miui.home.launcher.assistant.transition.service.sports.request.SportsCardResponse;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.SportsUtil;
import com.miui.personalassistant.sports.db.SportsMigrationHelper;
import com.miui.personalassistant.sports.db.SportsStorageHelper;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.request.SportsRequestHelper;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SportsViewModel {
    public static final String TAG = "SportsViewModel";
    private Context mContext;
    /**
     * Replaced on every startTimerForRequest; null while polling is stopped.
     */
    private Timer mTimer;
    private List<SportsContentEntity.MatchEntity> mMatchItems;
    private List<SportsContentEntity.LeagueDetailEntity> mLeagueDetails;
    private OnSportsChangedListener mOnSportsChangedListener;
    private String[] mLeagueNames;
    public boolean needRequestData = true;
    /**
     * Cached migration flag: null until startRequest reads it from remote preferences, then reused
     * on later calls.
     */
    private Boolean mIsMigrated = null;
    public boolean isExpanded = false;

    public SportsViewModel(Context context) {
        mContext = context;
    }

    public boolean isMatchListEmpty() {
        return mMatchItems == null || mMatchItems.isEmpty();
    }

    public boolean isLeagueDetailListEmpty() {
        return mLeagueDetails == null || mLeagueDetails.isEmpty();
    }

    public boolean hasMoreMatches() {
        // True only above INIT_MAX_ITEM_COUNT, matching the adapter's split; for example, 4
        // matches give true and 3 give false.
        return mMatchItems != null && mMatchItems.size() > SportsAdapter.INIT_MAX_ITEM_COUNT;
    }

    public void initDataFromDB() {
        // Without a listener the cached data has nowhere to go, so nothing is read.
        if (mOnSportsChangedListener == null) {
            PALog.w(TAG, "init data from db failed, mOnSportsChangedListener == null");
            return;
        }
        ThreadDispatcher.runInBackground(() -> {
            // The match list is reported even when null or empty, while leagues are reported only
            // when non-empty.
            mMatchItems = SportsStorageHelper.queryMatches(mContext);
            mOnSportsChangedListener.onSportsMatchChanged(mMatchItems);

            mLeagueDetails = SportsStorageHelper.queryFavLeagues(mContext);
            if (mLeagueDetails != null && !mLeagueDetails.isEmpty()) {
                showFavLeagues();
            }
        });
    }

    /**
     * Runs on the timer thread and waits for the network request to return.
     */
    private void requestData() {
        SportsCardResponse result = SportsRequestHelper.requestMatchData(mContext);
        // Read once into a local, so a release on another thread cannot make it null between the
        // check and the callbacks.
        OnSportsChangedListener listener = mOnSportsChangedListener;
        if (result != null && listener != null) {
            SportsTitleEntity titles = result.titles;
            if (titles != null && titles.contents != null && !titles.contents.isEmpty()) {
                SportsTitleEntity.ContentEntity contentEntity = titles.contents.get(0);
                // Only the first title entry is used, and an empty text leaves the current title
                // unchanged.
                if (contentEntity != null && !TextUtils.isEmpty(contentEntity.content)) {
                    listener.onSportsTitleChanged(contentEntity.content);
                }
            }
            SportsContentEntity content = result.content;
            // A response without content keeps both the shown and the stored matches as they were.
            if (content == null) {
                return;
            }
            List<SportsContentEntity.LeagueDetailEntity> leagueDetails = content.leagueDetails;
            // An empty league list from the server keeps the previous leagues instead of clearing
            // them.
            if (leagueDetails != null && !leagueDetails.isEmpty()) {
                mLeagueDetails = leagueDetails;
                showFavLeagues();
                SportsStorageHelper.refreshFavLeagues(mContext, mLeagueDetails);
            }
            // Matches are replaced even when matchList is null, and the listener hears about it
            // before storage is updated.
            mMatchItems = content.matchList;
            listener.onSportsMatchChanged(mMatchItems);
            SportsStorageHelper.refreshMatches(mContext, mMatchItems);
        }
    }

    public void startTimerForRequest() {
        stopRequest();
        mTimer = new Timer();
        // Delay 0 runs the first request at once. Timer repeats with fixed delay, so each run is
        // scheduled 60000 ms after the actual start of the previous one, and runs never overlap
        // because a Timer uses a single thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks while not on the minus screen are skipped rather than stopping the timer,
                // so polling resumes by itself once that screen is shown again.
                if (!AssistHolderController.getInstance().isInMinusScreen()) {
                    PALog.i(TAG, "TimerRequest: not in minus screen.");
                    return;
                }
                requestData();
            }
        }, 0, 60000);
    }

    public void stopRequest() {
        if(mTimer != null) {
            // Timer.cancel does not interrupt a run already in progress, so one requestData may
            // still finish after this.
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void release() {
        stopRequest();
        mOnSportsChangedListener = null;
    }

    private void showFavLeagues() {
        // Names keep the list order; both callers reach here only with a non-empty mLeagueDetails.
        mLeagueNames = new String[mLeagueDetails.size()];
        for (int i = 0; i < mLeagueDetails.size(); i++) {
            mLeagueNames[i] = mLeagueDetails.get(i).name;
        }
        OnSportsChangedListener listener = mOnSportsChangedListener;
        if (listener != null) {
            listener.onSportsFavLeagueChanged(mLeagueNames);
        }
    }

    public void setOnSportsChangedListener(OnSportsChangedListener listener) {
        mOnSportsChangedListener = listener;
    }

    public void startRequest() {
        // The preference is read only once per instance.
        if (mIsMigrated == null) {
            mIsMigrated = RemotePrefUtil.getBoolean(mContext, "sports_migrated", false);
        }
        if (!mIsMigrated) {
            SportsMigrationHelper.migrate(mContext, oldFavs -> {
                // The flag is set only after old favourites migrate and the team list syncs. A
                // failed migration or sync leaves it false, so the next startRequest tries again.
                if (SportsRequestHelper.migrateOldFav(mContext, oldFavs)) {
                    ContentTeamEntity result = SportsRequestHelper.requestTeamData(mContext, "watchTeam");
                    if (result == null) {
                        PALog.w(TAG, "migrate old data success but sync failed");
                        // Polling starts on every path, so a failed sync does not stop match
                        // updates.
                        startTimerForRequest();
                        return;
                    }
                    SportsStorageHelper.refreshFavTeam(mContext, SportsUtil.formatToFavTeams(result.result));
                    RemotePrefUtil.setBoolean(mContext, "sports_migrated", true);
                    mIsMigrated = true;
                    // Old data is cleared only after the new favourites are stored and the flag is
                    // saved.
                    SportsMigrationHelper.clearOldData(mContext);
                }
                startTimerForRequest();
            });
        } else {
            startTimerForRequest();
        }
    }

    /**
     * Returns the field itself, which the timer thread can replace at any time.
     */
    public List<SportsContentEntity.MatchEntity> getMatchItems() {
        return mMatchItems;
    }

    public List<SportsContentEntity.LeagueDetailEntity> getLeagueDetails() {
        return mLeagueDetails;
    }
}
