/*
 * Static HTTP layer for the surround service. Each method builds a JSON body of the form {info:
 * ...}, posts it to one endpoint under the surround base URL, and parses the reply into a response
 * class. The two list requests also attach the location's coordinates, while the update and
 * dislike calls copy the HTTP status into the reply's code. Every method returns null when no
 * reply is parsed, and only logs a warning about it.
 */
package com.miui.personalassistant.surround.request;

import android.content.Context;
import android.location.Location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.HttpPostRequest;

public final class SurroundRequestImpl {
    private static final String TAG = "SurroundRequestImpl";

    public static final String SERVICE_KEY = "/surrounding";
    /**
     * Built once when the class loads, from the host chosen for the launcher context, so later
     * host changes are not seen here.
     */
    private static final String SERVICE_URL_SURROUND = HostManager2.getSubApiHost(AssistantContext.getLauncherContext()) + SERVICE_KEY;
    private static final String SERVICE_URL_GET_SURROUND_INFO_LIST = SERVICE_URL_SURROUND + "/getSurroundingInfoList";
    private static final String SERVICE_URL_UPDATE_FAVORITE = SERVICE_URL_SURROUND + "/updateFavorite";
    private static final String SERVICE_URL_REPORT_DISLIKE = SERVICE_URL_SURROUND + "/dislike";
    private static final String SERVICE_URL_GET_MY_FAVORITE_LIST = SERVICE_URL_SURROUND + "/myFavoriteList";

    /**
     * Paging block placed under info; for example pageIndex 2 and pageSize 10 give {pageIndex: 2,
     * pageSize: 10}.
     */
    private static JSONObject getPageInfo(int pageIndex, int pageSize) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageIndex", pageIndex);
        jsonObject.put("pageSize", pageSize);
        return jsonObject;
    }

    /**
     * Favorites variant that adds updateTime, passed on exactly as given, to the same paging
     * block.
     */
    private static JSONObject getPageInfo(int pageIndex, int pageSize, String updateTime) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageIndex", pageIndex);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("updateTime", updateTime);
        return jsonObject;
    }

    /**
     * Wraps a block under the single key info, the body shape every endpoint here is sent.
     */
    private static JSONObject createParams(JSONObject info) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("info", info);
        return jsonObject;
    }


    /**
     * Posts the paging block together with the location's coordinates; location must not be null,
     * since it is read directly.
     */
    protected static SurroundCardResponse getSurroundCardList(Context context, int pageIndex, int pageSize, Location location) {
        final SurroundCardResponse response = new HttpPostRequest(context, SERVICE_URL_GET_SURROUND_INFO_LIST)
                .setCustomParams(createParams(getPageInfo(pageIndex, pageSize)))
                .setLocation(location.getLatitude(), location.getLongitude())
                .request(SurroundCardResponse.class);

        if (response == null) {
            PALog.w(TAG, "getSurroundCardList: response is null.");
        }

        return response;
    }


    /**
     * Same flow as the card list, but against the favorites endpoint and with updateTime in the
     * paging block.
     */
    protected static MyFavoriteResponse getMyFavorite(Context context, int pageIndex, int pageSize, String updateTime, Location location) {
        final MyFavoriteResponse response = new HttpPostRequest(context, SERVICE_URL_GET_MY_FAVORITE_LIST)
                .setCustomParams(createParams(getPageInfo(pageIndex, pageSize, updateTime)))
                .setLocation(location.getLatitude(), location.getLongitude())
                .request(MyFavoriteResponse.class);

        if (response == null) {
            PALog.w(TAG, "getMyFavorite: response is null.");
        }
        return response;
    }


    /**
     * Sends favoriteType set to operation along with the id list. The status code is read from the
     * finished request and stored on the reply, replacing any code parsed from the body.
     */
    protected static UpdateFavoriteResponse updateFavorite(Context context, JSONArray idList, int operation) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("favoriteType", operation);
        jsonObject.put("idList", idList);

        final HttpPostRequest httpPostRequest = new HttpPostRequest(context, SERVICE_URL_UPDATE_FAVORITE)
                .setCustomParams(createParams(jsonObject));
        final UpdateFavoriteResponse response = httpPostRequest
                .request(UpdateFavoriteResponse.class);
        if (response != null) {
            response.code = httpPostRequest.getStatusCode();
        } else {
            PALog.w(TAG, "updateFavorite: response is null.");
        }

        return response;
    }

    /**
     * Same flow as updateFavorite, but the body holds only the id list.
     */
    protected static UpdateFavoriteResponse reportDislike(Context context, JSONArray poiIdList) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("idList", poiIdList);
        final HttpPostRequest httpPostRequest = new HttpPostRequest(context, SERVICE_URL_REPORT_DISLIKE).setCustomParams(createParams(jsonObject));
        final UpdateFavoriteResponse response = httpPostRequest.request(UpdateFavoriteResponse.class);

        if (response != null) {
            response.code = httpPostRequest.getStatusCode();
        } else {
            PALog.w(TAG, "reportDislike: response is null.");
        }
        return response;
    }
}
