/*
 * Builds the club picker: a flat list of category and league header rows, plus a map from league
 * id to that league's teams. loadClubData fetches the "team" data, rebuilds both structures,
 * notifies the listener and writes the map to storage. initDataFromDB rebuilds them from stored
 * teams by watching for changes in sport and league names. Both run as background tasks that hold
 * mLock for their whole body, so their clear-and-fill steps never interleave. A listener must be
 * set first, or both methods return at once. requestFav sends a favourite change and does not
 * touch this state.
 */
package com.miui.personalassistant.sports.model;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.db.SportsStorageHelper;
import com.miui.personalassistant.sports.entity.BaseTabItem;
import com.miui.personalassistant.sports.entity.CategoryItem;
import com.miui.personalassistant.sports.entity.ContentFavEntity;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.entity.TabItem;
import com.miui.personalassistant.sports.request.SportsRequestHelper;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportsClubViewModel {
    public static final String TAG = "SportsClubViewModel";

    private Context mContext;
    /**
     * The listener receives this same live list, and later loads clear and refill it in place.
     */
    private List<BaseTabItem> mTabItems;
    /**
     * LinkedHashMap keeps leagues in the order they were added, so iterating it follows the
     * reply's league order.
     */
    private Map<String, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity>> mTeamMap;
    /**
     * Held weakly, so the view model does not keep the listener alive; once it is collected,
     * results are dropped without notice.
     */
    private WeakReference<OnClubDataLoadedListener> mListenerRef;

    /**
     * Guards mTabItems and mTeamMap across the two background loaders.
     */
    private Object mLock = new Object();

    public SportsClubViewModel(Context context) {
        mContext = context;
        mTabItems = new ArrayList<>();
        mTeamMap = new LinkedHashMap<>();
    }

    public void setOnClubDataLoadedListener(OnClubDataLoadedListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

    public void initDataFromDB() {
        // With no listener there is nowhere to deliver rows, so no query is started.
        if (mListenerRef == null) {
            PALog.w(TAG, "init data from db failed, mListenerRef == null");
            return;
        }
        ThreadDispatcher.runInBackground(() -> {
            synchronized (mLock) {
                mTabItems.clear();
                mTeamMap.clear();
                Map<String, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity>> teamMap =
                        SportsStorageHelper.queryClubTeams(mContext);
                if (teamMap != null && !teamMap.isEmpty()) {
                    mTeamMap.putAll(teamMap);
                }
                // Carried across map keys, so each header depends on the previous team overall,
                // not only within one league.
                ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntityBefore = null;
                if (teamMap != null) {
                    // Teams are grouped in order; a new category or league starts a new header item
                    for (String key : teamMap.keySet()) {
                        List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamEntities =
                                teamMap.get(key);
                        for (ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity :
                                teamEntities) {
                            // Worked example: teams tagged Football/A, Football/A, Football/B,
                            // Tennis/C produce Category Football, Tab A, Tab B, Category Tennis,
                            // Tab C.
                            if (teamEntityBefore == null
                                    || !TextUtils.equals(teamEntityBefore.sportTypeName,
                                            teamEntity.sportTypeName)) {
                                CategoryItem categoryItem = new CategoryItem(teamEntity.sportTypeName);
                                mTabItems.add(categoryItem);
                            }
                            // League tabs are compared by leagueName, not leagueId; each tab takes
                            // its id from the first team in the run.
                            if (teamEntityBefore == null
                                    || !TextUtils.equals(teamEntityBefore.leagueName,
                                            teamEntity.leagueName)) {
                                TabItem tabItem = new TabItem(teamEntity.leagueName, teamEntity.leagueId);
                                mTabItems.add(tabItem);
                            }
                            teamEntityBefore = teamEntity;
                        }
                    }
                }
                // The listener is called from the background task while mLock is still held.
                OnClubDataLoadedListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onClubTabLoaded(mTabItems);
                }
            }
        });
    }

    /**
     * Fetches the "team" reply and rebuilds the headers and the team map from its nested groups.
     */
    public void loadClubData() {
        if (mListenerRef == null) {
            return;
        }
        ThreadDispatcher.runInBackground(() -> {
            synchronized (mLock) {
                // The network request runs inside mLock, so an initDataFromDB queued meanwhile
                // waits for it to finish.
                ContentTeamEntity content =
                        SportsRequestHelper.requestTeamData(mContext, "team");

                // A failed request leaves the previous rows and map untouched.
                if (content == null) {
                    return;
                }
                mTabItems.clear();
                mTeamMap.clear();

                List<ContentTeamEntity.ResultEntity> result = content.result;
                if (result == null || result.isEmpty()) {
                    return;
                }
                String sportTypeName;
                String leagueName;
                String leagueId;
                for (ContentTeamEntity.ResultEntity resultEntity : result) {
                    if (resultEntity == null) {
                        continue;
                    }
                    sportTypeName = resultEntity.name;
                    // Every non-null group gets a category row, even one with no leagues.
                    CategoryItem categoryItem = new CategoryItem(sportTypeName);
                    mTabItems.add(categoryItem);
                    List<ContentTeamEntity.ResultEntity.LeagueEntity> leagueList =
                            resultEntity.leagueList;
                    if (leagueList == null || leagueList.isEmpty()) {
                        continue;
                    }
                    for (ContentTeamEntity.ResultEntity.LeagueEntity leagueEntity : leagueList) {
                        if (leagueEntity == null) {
                            continue;
                        }
                        leagueName = leagueEntity.name;
                        leagueId = leagueEntity.id;
                        TabItem tabItem = new TabItem(leagueName, leagueId);
                        mTabItems.add(tabItem);
                        List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamEntities =
                                leagueEntity.teamList;
                        if (teamEntities != null && !teamEntities.isEmpty()) {
                            for (ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity :
                                    teamEntities) {
                                // Stamping these fields lets initDataFromDB regroup stored teams
                                // into the same headers without the nesting.
                                teamEntity.sportsType = resultEntity.type;
                                teamEntity.sportTypeName = sportTypeName;
                                teamEntity.leagueName = leagueName;
                            }
                        }
                        // A repeated leagueId replaces the earlier list but keeps its first
                        // position in the map; a null teamList is stored as null.
                        mTeamMap.put(leagueId, teamEntities);
                    }
                }
                // The listener is told before the map is written to storage.
                OnClubDataLoadedListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onClubTabLoaded(mTabItems);
                }
                SportsStorageHelper.refreshClubTeam(mContext, mTeamMap);
            }
        });
    }

    /**
     * Returns null for an unknown league id or for a league stored with a null team list.
     */
    public List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> getTeamsByLeagueId(
            String leagueId) {
        return mTeamMap.get(leagueId);
    }

    public void requestFav(ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity,
                           int fav, OnFavChangedListener listener) {
        // With no listener, the request is not sent at all.
        if (listener == null) {
            return;
        }
        ThreadDispatcher.runInBackground(() -> {
            // Runs outside mLock; the listener is called from the background task with whatever
            // entity requestFav returns.
            ContentFavEntity result = SportsRequestHelper.requestFav(mContext, teamEntity, fav);
            listener.onFavChanged(result);
        });
    }
}
