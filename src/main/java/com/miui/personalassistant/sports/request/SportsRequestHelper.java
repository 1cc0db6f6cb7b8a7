/*
 * Builds sports-service requests, posts them to endpoints formed from one base URL plus an
 * event-type suffix, and unwraps the replies. Each method fills a request with card id 301 and the
 * "sports" service key and posts it with HttpPostRequest. When the response or its content is
 * missing, it logs a warning and returns null or false. The team and favorite calls convert the
 * untyped reply content into a typed entity, while the match call returns its typed response
 * directly.
 */
package com.miui.personalassistant.sports.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.service.sports.request.SportsCardRequest;
import com.miui.home.launcher.assistant.transition.service.sports.request.SportsCardResponse;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.sports.SportsUtil;
import com.miui.personalassistant.sports.entity.ContentFavEntity;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.entity.InfoFavEntity;

import java.util.List;

public class SportsRequestHelper {

    private static final String TAG = SportsRequestHelper.class.getSimpleName();
    private static final String SERVICE_KEY = "sports";

    /**
     * Resolved once, when the class loads, from the launcher context; every endpoint URL appends
     * an event-type suffix to this base.
     */
    private static final String SERVICE_SPORTS_URL = HostManager2.getSubApiHost(
            AssistantContext.getLauncherContext()) + "/signal/content/sports/";

    private static final String EVENT_TYPE_MATCH = "match";
    public static final String EVENT_TYPE_TEAM = "team";
    private static final String EVENT_TYPE_FAV = "watch";
    public static final String EVENT_TYPE_WATCH_TEAM = "watchTeam";

    /**
     * Uses SportsCardRequest rather than SportsRequest and reads a typed SportsCardResponse, so no
     * content conversion is needed here.
     */
    public static SportsCardResponse requestMatchData(Context context) {
        SportsCardRequest request = new SportsCardRequest();
        request.cardId = Integer.parseInt("301");
        request.serviceKey = SERVICE_KEY;

        SportsCardResponse response =
                new HttpPostRequest(context, SERVICE_SPORTS_URL + EVENT_TYPE_MATCH)
                        .setCustomParams(request)
                        .request(SportsCardResponse.class);

        if (response == null) {
            PALog.w(TAG, "request failed.");
            return null;
        }
        PALog.i(TAG, "request match data, response: " + response);
        return response;
    }

    /**
     * The endpoint suffix comes from the caller's type, such as EVENT_TYPE_TEAM or
     * EVENT_TYPE_WATCH_TEAM; either reply is read as ContentTeamEntity.
     */
    public static ContentTeamEntity requestTeamData(Context context, String type) {
        SportsRequest request = new SportsRequest(Integer.parseInt("301"),
                SERVICE_KEY);

        SportsResponse response = new HttpPostRequest(context, SERVICE_SPORTS_URL + type)
                .setCustomParams(request)
                .request(SportsResponse.class);

        if (response == null || response.content == null) {
            PALog.w(TAG, "request failed.");
            return null;
        }
        ContentTeamEntity contentTeamEntity = response.content.toJavaObject(ContentTeamEntity.class);
        PALog.i(TAG, "request team data, content: " + contentTeamEntity);
        return contentTeamEntity;
    }

    /**
     * Sends a single team to the watch endpoint, with the caller's type code placed in the info
     * payload and passed through unchanged.
     */
    public static ContentFavEntity requestFav(Context context,
                                              ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity team,
                                              int type) {
        SportsRequest request = new SportsRequest(Integer.parseInt("301"),
                SERVICE_KEY);
        InfoFavEntity info = new InfoFavEntity();
        info.type = type;
        info.teamList = SportsUtil.formatToFavParams(team);
        // Converted to a fastjson tree so the payload is serialized as a nested object inside the
        // request rather than as a quoted string.
        request.info = JSON.toJSON(info);
        PALog.i(TAG, "fav or cancel: " + type + ", request: " + request);

        SportsResponse response = new HttpPostRequest(context, SERVICE_SPORTS_URL + EVENT_TYPE_FAV)
                .setCustomParams(request)
                .request(SportsResponse.class);

        if (response == null || response.content == null) {
            PALog.w(TAG, "request failed.");
            return null;
        }
        return response.content.toJavaObject(ContentFavEntity.class);
    }

    @SuppressLint("NewApi")
    public static boolean migrateOldFav(Context context,
                                        List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamList) {
        SportsRequest request = new SportsRequest(Integer.parseInt("301"), SERVICE_KEY);
        InfoFavEntity info = new InfoFavEntity();
        // Fixed type 3 and dataType 1 set this call apart from requestFav, and the whole team list
        // goes out in one request.
        info.type = 3;
        info.dataType = 1;
        info.teamList = SportsUtil.formatToFavParams(teamList);
        request.info = JSON.toJSON(info);
        PALog.i(TAG, "migrate old data, request: " + request);

        SportsResponse response = new HttpPostRequest(context, SERVICE_SPORTS_URL + EVENT_TYPE_FAV)
                .setCustomParams(request).request(SportsResponse.class);

        if (response == null || response.content == null) {
            PALog.w(TAG, "request failed.");
            return false;
        }

        // The migration outcome is the result flag read from the reply content.
        return (Boolean) response.content.get("result");
    }
}
