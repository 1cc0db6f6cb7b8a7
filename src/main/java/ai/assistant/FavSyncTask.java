/*
 * Sends one favourite-team or favourite-league request for the sports widget and returns
 * Boolean.TRUE only when the response is successful with a non-null body. It takes the widget API
 * from the operator, resolves the first widget's id and its appWidgetId, and fills an InfoFav with
 * the type, ids and the team or league wrapped as Targets. Any exception is logged and yields
 * FALSE. Retrofit's execute() blocks, so call() belongs on a worker thread.
 */
package ai.assistant;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.service.sports.entity.SportsRequest;
import com.miui.personalassistant.service.sports.entity.SportsWidget;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.service.sports.entity.club.fav.InfoFav;
import com.miui.personalassistant.service.sports.entity.club.fav.Target;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import sports.SportsApi;

public final class FavSyncTask implements Callable {
    public final AiSportsHandler handler;
    /**
     * Only type 2 also sends the full originWidgetIds array.
     */
    public final int favType;
    public final League league;
    public final AiSportsHandler.Operator service;
    public final Team team;

    public FavSyncTask(AiSportsHandler aiSportsHandler, AiSportsHandler.Operator operator, Team team, League league, int favType) {
        this.handler = aiSportsHandler;
        this.service = operator;
        this.team = team;
        this.league = league;
        this.favType = favType;
    }

    @Override
    public final Object call() {
        AiSportsHandler.Operator operator = this.service;
        int type = this.favType;
        Context context = handler.context;
        boolean success = false;
        try {
            SportsApi widgetData = operator.getWidgetData(context);
            if (widgetData != null) {
                // [0] 为原始 widget id，[1] 为实际 appWidgetId；获取失败时均为 -1
                int[] realWidgetIds = {-1, -1};
                try {
                    int[] widgetIds = operator.getWidgetIds();
                    // With no widgets, both ids stay -1 and the request is still sent.
                    if (widgetIds.length > 0) {
                        int widgetId = widgetIds[0];
                        SportsWidget widget = operator.getWidget(widgetId);
                        // If getWidget returns null, the original id stands in for the appWidgetId
                        // too; for example, ids [7] with no widget gives {7,7}.
                        realWidgetIds = new int[]{widgetId, widget != null ? widget.getAppWidgetId() : widgetId};
                    }
                } catch (Exception e) {
                    Log.e("AiSportsHandler", "getRealWidgetIds failed", e);
                }
                InfoFav infoFav = new InfoFav();
                infoFav.type = type;
                infoFav.widgetId = realWidgetIds[1];
                if (type == 2) {
                    // getWidgetIds is called again here, outside the inner catch. If it throws
                    // now, the outer catch returns FALSE.
                    infoFav.originWidgetIds = operator.getWidgetIds();
                }
                Team team = this.team;
                if (team != null) {
                    ArrayList<Target> teamTargets = new ArrayList<>();
                    teamTargets.add(new Target(team.teamId, team.leagueId, team.leagues));
                    // The passed Team (and, below, the League) is modified in place, with its
                    // targets replaced by a single Target.
                    team.targets = teamTargets;
                    ArrayList<Team> teams = new ArrayList<>();
                    infoFav.teamList = teams;
                    teams.add(team);
                }
                League league = this.league;
                if (league != null) {
                    ArrayList<Target> leagueTargets = new ArrayList<>();
                    leagueTargets.add(new Target(league.id));
                    league.targets = leagueTargets;
                    ArrayList<League> leagues = new ArrayList<>();
                    infoFav.leagueList = leagues;
                    leagues.add(league);
                }
                // Both ids and the InfoFav travel in one SportsRequest, and execute() performs the
                // call synchronously.
                retrofit2.Response<?> response = widgetData.getWatchCall(new SportsRequest(context, realWidgetIds[0], realWidgetIds[1], infoFav)).execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    success = true;
                }
            }
        } catch (Exception e) {
            Log.e("AiSportsHandler", "executeSyncFav: failed", e);
        }
        return Boolean.valueOf(success);
    }
}
