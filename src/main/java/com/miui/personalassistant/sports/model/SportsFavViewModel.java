/*
 * Keeps the user's favourite teams as one list, sorted by watch time with the newest first.
 * initDataFromDB fills it from storage. requestFavData fetches the "watchTeam" reply, flattens it
 * with SportsUtil.formatToFavTeams, delivers it and writes it back to storage. Both hold a lock on
 * mItems, so their clear and refill steps never mix, and the listener receives that same list
 * object. requestFav sends one favourite change and reports the reply.
 */
package com.miui.personalassistant.sports.model;

import android.content.Context;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.SportsUtil;
import com.miui.personalassistant.sports.db.SportsStorageHelper;
import com.miui.personalassistant.sports.entity.ContentFavEntity;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.request.SportsRequestHelper;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SportsFavViewModel {
    public static final String TAG = "SportsFavViewModel";

    private Context mContext;
    private WeakReference<OnFavDataLoadedListener> mListenerRef;
    /**
     * Also serves as the lock for both loaders, so the field must keep pointing at the same list
     * instance.
     */
    private List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> mItems;

    public SportsFavViewModel(Context context) {
        mContext = context;
        mItems = new ArrayList<>();
    }

    public void setOnFavDataLoadedListener(OnFavDataLoadedListener listener) {
        // A null listener is ignored, so an earlier listener stays registered.
        if (listener == null) {
            return;
        }
        mListenerRef = new WeakReference<>(listener);
    }

    public void initDataFromDB() {
        if (mListenerRef == null) {
            PALog.w(TAG, "init data from db failed, mListenerRef == null");
            return;
        }
        ThreadDispatcher.runInBackground(() -> {
            List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamEntities =
                    SportsStorageHelper.queryFavTeams(mContext);
            synchronized (mItems) {
                // If the query returns null, the current items are kept but are still sorted and
                // delivered.
                if (teamEntities != null) {
                    mItems.clear();
                    mItems.addAll(teamEntities);
                }
                sortByWatchTimeDesc(mItems);
                OnFavDataLoadedListener listener = mListenerRef == null ? null : mListenerRef.get();
                if (listener != null) {
                    listener.onFavTeamsLoaded(mItems);
                }
            }
        });
    }

    public void requestFavData() {
        if (mListenerRef == null) {
            PALog.w(TAG, "load fav data failed");
            return;
        }
        ThreadDispatcher.runInBackground(() -> {
            // Fetched before taking the lock, so a slow request does not hold up initDataFromDB.
            ContentTeamEntity contentTeamEntity =
                    SportsRequestHelper.requestTeamData(mContext, "watchTeam");
            synchronized (mItems) {
                // On failure, both the list and the listener are left as they were.
                if (contentTeamEntity == null) {
                    PALog.w(TAG, "load fav data failed, content is null");
                    return;
                }
                mItems.clear();

                List<ContentTeamEntity.ResultEntity> result = contentTeamEntity.result;
                // An empty reply clears the list and delivers it, but storage is not rewritten.
                if (result == null || result.isEmpty()) {
                    OnFavDataLoadedListener listener = mListenerRef.get();
                    if (listener != null) {
                        listener.onFavTeamsLoaded(mItems);
                    }
                    return;
                }

                List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> items = SportsUtil.formatToFavTeams(result);
                mItems.addAll(items);
                sortByWatchTimeDesc(mItems);

                OnFavDataLoadedListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onFavTeamsLoaded(mItems);
                }
                // Storage is written after the listener has run, still under the lock.
                SportsStorageHelper.refreshFavTeam(mContext, mItems);
            }
        });
    }

    // Newest watch time first; teams without a watch time go last
    private void sortByWatchTimeDesc(List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> items) {
        // Example: watch times 5, null, 9 sort to 9, 5, null; Collections.sort is stable, so teams
        // with equal times keep their earlier order.
        Collections.sort(items, (o1, o2) -> {
            if (Objects.equals(o1.watchTime, o2.watchTime)) {
                return 0;
            } else if (o1.watchTime == null) {
                return 1;
            } else if (o2.watchTime == null) {
                return -1;
            } else {
                return o1.watchTime > o2.watchTime ? -1 : 1;
            }
        });
    }

    public void requestFav(ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity,
                           int fav, OnFavChangedListener listener) {
        // With no listener, the request is not sent.
        if (listener == null) {
            return;
        }
        ThreadDispatcher.runInBackground(() -> {
            ContentFavEntity favSuccess = SportsRequestHelper.requestFav(mContext, teamEntity, fav);
            listener.onFavChanged(favSuccess);
        });
    }
}
