/*
 * Opens the sports screens and the external sports app, and reshapes team data between the content
 * model and the favorites request model. startHUPU picks a schema by the installed app's version
 * code and launches the app's start-up activity with it. When the app is missing, it shows an
 * install dialog whose buttons are reported through SportsTrackHelper. formatToFavTeams flattens
 * results into one team list and stamps each team with its sport type, which formatToFavParams
 * then uses to group teams into one favorites entry per sport.
 */
package com.miui.personalassistant.sports;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.entity.InfoFavEntity;
import com.miui.personalassistant.sports.ui.SportsClubActivity;
import com.miui.personalassistant.sports.ui.SportsFavActivity;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.app.AlertDialog;

/**
 * @Description utils
 */
public class SportsUtil {
    public static final String TAG = "SportsUtil";

    private SportsUtil() {
    }

    /**
     * NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK finishes the
     * activities already in that task, so the favorites screen starts as its root.
     */
    public static void startFav(Context context) {
        Intent intent = new Intent(context, SportsFavActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Util.startActivity(context, intent);
    }

    /**
     * Only NEW_TASK here, so an existing task for this screen is kept rather than cleared as in
     * startFav.
     */
    public static void startClub(Context context) {
        Intent intent = new Intent(context, SportsClubActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Util.startActivity(context, intent);
    }

    public static void startHUPU(String rawSchema, String filterSchema) {
        Context context = AssistantContext.getContext();
        String schema = rawSchema;
        // Looked up before the install check; the chosen schema is only used in the installed
        // branch.
        long versionCode = com.miui.home.launcher.assistant.util.Util.getVersionCode(context, SportsConstants.PACKAGE_HUPU);
        // At least VERSION_CODE_WITHOUT_AD selects filterSchema, otherwise rawSchema is kept:
        // version code 7686 picks filterSchema, 7685 picks rawSchema.
        if (versionCode >= SportsConstants.VERSION_CODE_WITHOUT_AD) {
            schema = filterSchema;
        }

        // When installed, the app is started through an explicit component with the schema in the
        // schema extra; if that intent cannot be resolved, nothing is started and nothing is
        // reported.
        if (Utils.isInstalled(context, SportsConstants.PACKAGE_HUPU)) {
            Intent intent = new Intent();
            intent.setPackage(SportsConstants.PACKAGE_HUPU);
            intent.setComponent(new ComponentName(SportsConstants.PACKAGE_HUPU, "com.hupu.games.launcher.StartUpActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("schema", schema);
            if (IntentUtil.canResolveIntent(context, intent)) {
                context.startActivity(intent);
            }
        } else {
            Context paContext = AssistantContext.getPaContext();
            // The dialog text is loaded from this context, so without it the method returns with
            // no dialog and no tracking.
            if (paContext == null) {
                PALog.w(TAG, "show download dialog failed, paContext is null");
                return;
            }

            // Both buttons report through SportsTrackHelper.trackClickDownload, using the button's
            // own label text as the status.
            new AlertDialog.Builder(context, 8)
                    .setTitle(paContext.getString(R.string.ball_dialog_title))
                    .setMessage(paContext.getString(com.miui.internal.R.string.app_sports_dialog_msg_install))
                    .setPositiveButton(paContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store page first; the tracking that follows sends nothing
                            // if SportsTrackHelper.init was never called.
                            Util.openInMarket(context, SportsConstants.PACKAGE_HUPU);
                            SportsTrackHelper.INSTANCE.trackClickDownload(context, paContext.getString(R.string.sure));
                        }

                    }).setNegativeButton(paContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SportsTrackHelper.INSTANCE.trackClickDownload(context, paContext.getString(R.string.cancel));
                }

            }).create().show();
        }
    }

    /**
     * Groups teams by their sportsType, which formatToFavTeams sets, into one entry per sport
     * whose targets keep input order. For teams A and C of type football and B of type basketball,
     * the result is football with targets A, C and basketball with B. Group order follows HashMap
     * iteration and is not defined. Null or empty input gives an empty list, never null.
     */
    public static List<InfoFavEntity.TeamEntity> formatToFavParams(List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamsList) {
        List<InfoFavEntity.TeamEntity> formatList = new ArrayList<>();
        if ((teamsList == null) || teamsList.isEmpty()) {
            PALog.w(TAG, "teams convert to fav param failed, teams was null or empty");
            return formatList;
        }

        final Map<String, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity>> map = convertToSportsMap(teamsList);
        for (final Map.Entry<String, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity>> entry : map.entrySet()) {
            String sportType = entry.getKey();
            List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teams = entry.getValue();

            final InfoFavEntity.TeamEntity teamEntity = new InfoFavEntity.TeamEntity();
            teamEntity.sports = sportType;
            teamEntity.targets = new ArrayList<>();

            for (ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity team : teams) {
                InfoFavEntity.TeamEntity.TargetEntity target = new InfoFavEntity.TeamEntity.TargetEntity();
                target.leagueId = team.leagueId;
                target.teamId = team.teamId;
                teamEntity.targets.add(target);
            }

            formatList.add(teamEntity);
        }

        return formatList;
    }

    /**
     * Wraps one team in a one-element list holding one target, taking the sport from the team's
     * own sportsType; null gives an empty list.
     */
    public static List<InfoFavEntity.TeamEntity> formatToFavParams(ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamsList) {
        List<InfoFavEntity.TeamEntity> formatList = new ArrayList<>();
        if (teamsList == null) {
            PALog.w(TAG, "item convert to fav param failed, item was null");
            return formatList;
        }

        final InfoFavEntity.TeamEntity teamEntity = new InfoFavEntity.TeamEntity();
        teamEntity.sports = teamsList.sportsType;
        List<InfoFavEntity.TeamEntity.TargetEntity> targets = new ArrayList<>();

        InfoFavEntity.TeamEntity.TargetEntity target = new InfoFavEntity.TeamEntity.TargetEntity();
        target.teamId = teamsList.teamId;
        target.leagueId = teamsList.leagueId;
        targets.add(target);
        teamEntity.targets = targets;
        formatList.add(teamEntity);

        return formatList;
    }

    /**
     * Walks each result, then its leagues, then each league's teams, appending teams in that
     * order. It writes result.type into each team's sportsType, changing the passed entities,
     * which is what lets formatToFavParams group them later. Null or empty league lists and team
     * lists are skipped.
     */
    public static List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> formatToFavTeams(List<ContentTeamEntity.ResultEntity> resultList) {
        List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teams = new ArrayList<>();
        if ((resultList == null) || resultList.isEmpty()) {
            PALog.w(TAG, "resultList convert to fav param failed, resultList was null or empty");
            return teams;
        }

        for (ContentTeamEntity.ResultEntity result : resultList) {
            List<ContentTeamEntity.ResultEntity.LeagueEntity> leagueList = result.leagueList;
            if ((leagueList != null) && !leagueList.isEmpty()) {
                for (ContentTeamEntity.ResultEntity.LeagueEntity league : leagueList) {
                    List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> team = league.teamList;
                    if ((team != null) && !team.isEmpty()) {
                        for (ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity : team) {
                            teamEntity.sportsType = result.type;
                        }
                        teams.addAll(team);
                    }
                }
            }
        }
        return teams;
    }

    /**
     * A key that is missing or mapped to null starts a new list; teams with equal sportsType
     * strings share a list, and a null sportsType forms its own group because HashMap accepts a
     * null key.
     */
    private static Map<String, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity>> convertToSportsMap(List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamsList) {
        Map<String, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity>> map = new HashMap<>();
        for (ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teams : teamsList) {
            if (map.get(teams.sportsType) == null) {
                List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> list = new ArrayList<>();
                list.add(teams);
                map.put(teams.sportsType, list);
            } else {
                map.get(teams.sportsType).add(teams);
            }
        }
        return map;
    }
}
