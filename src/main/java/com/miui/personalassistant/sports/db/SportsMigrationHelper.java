/*
 * Copies the user's favourite basketball and football teams out of BallDataManager into TeamEntity
 * objects and hands the combined list to a listener. It can also clear those stored favourites
 * afterwards. migrate reads both lists inside a task given to ThreadDispatcher.runInBackground,
 * and calls the listener from that task once both lists are converted. clearOldData is a separate
 * call that passes an empty list to setFavBallTeams for both keys.
 */
package com.miui.personalassistant.sports.db;

import android.content.Context;

import com.miui.personalassistant.ball.data.BallDataManager;
import com.miui.personalassistant.ball.data.bean.BallItem;
import com.miui.personalassistant.ball.data.bean.BasketballBean;
import com.miui.personalassistant.ball.data.bean.FootballBean;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

public class SportsMigrationHelper {
    public static final String TAG = SportsMigrationHelper.class.getSimpleName();

    private static final String SPORTS_TYPE_BASKETBALL = "basketball";
    private static final String SPORTS_TYPE_FOOTBALL = "football";

    private SportsMigrationHelper() {
    }

    /**
     * A null listener stops the method before anything is read. The converted list has no other
     * output: callers receive results only through the listener, not from a return value.
     */
    public static void migrate(Context context, OnSportsMigratedListener onSportsMigratedListener) {
        if (onSportsMigratedListener == null) {
            PALog.w(TAG, "sports migrated failed, OnSportsMigratedListener == null");
            return;
        }

        ThreadDispatcher.runInBackground(() -> {
            List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamEntities = new ArrayList<>();

            // Every item stored under key_basketball is cast to BasketballBean.TeamsBean. A
            // different BallItem subtype would throw ClassCastException inside the task, and the
            // listener would then not be called.
            ArrayList<BallItem> favoriteBasketballTeams = BallDataManager.getInstance().getFavBallTeams(context, "key_basketball");
            if (favoriteBasketballTeams != null && !favoriteBasketballTeams.isEmpty()) {
                for (BallItem item : favoriteBasketballTeams) {
                    BasketballBean.TeamsBean bean = (BasketballBean.TeamsBean) item;
                    ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity entity = new ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity();

                    entity.sportsType = SPORTS_TYPE_BASKETBALL;
                    // All basketball favourites are filed under the fixed league id NBA. Football
                    // rows instead take the bean's league id, converted to a string.
                    entity.leagueId = "NBA";
                    entity.teamId = bean.getId();
                    entity.name = bean.getTeamName();
                    entity.logoLink = bean.getImageMediumUrl();
                    // Every migrated team, in both sports, is given watchStatus 1.
                    entity.watchStatus = 1;

                    teamEntities.add(entity);
                }
            }

            ArrayList<BallItem> favoriteFootballTeams = BallDataManager.getInstance().getFavBallTeams(context, "key_football");
            if (favoriteFootballTeams != null && !favoriteFootballTeams.isEmpty()) {
                for (BallItem item : favoriteFootballTeams) {

                    FootballBean.TeamsBean bean = (FootballBean.TeamsBean) item;

                    ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity entity = new ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity();
                    entity.sportsType = SPORTS_TYPE_FOOTBALL;
                    entity.leagueId = String.valueOf(bean.getLeagueId());
                    entity.teamId = bean.getId();
                    entity.name = bean.getTeamName();
                    entity.logoLink = bean.getImageMediumUrl();
                    entity.watchStatus = 1;

                    teamEntities.add(entity);
                }
            }
            // This runs even when both source lists were null or empty; the listener then receives
            // an empty list rather than null.
            onSportsMigratedListener.onSportsMigrated(teamEntities);
        });
    }

    /**
     * Runs on the caller's thread and does not coordinate with migrate. If it runs before
     * migrate's task has read the two keys, that task may find nothing to convert.
     */
    public static void clearOldData(Context context) {
        ArrayList<BallItem> empty = new ArrayList<>();

        BallDataManager.getInstance().setFavBallTeams(context, empty, "key_basketball", false);
        BallDataManager.getInstance().setFavBallTeams(context, empty, "key_football", false);
    }
}
