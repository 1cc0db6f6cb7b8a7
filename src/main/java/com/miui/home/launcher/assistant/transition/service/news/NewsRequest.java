/*
 * Fetches the news card from the server and compares item lists by id. request posts device,
 * build, identifier, network and locale fields, then parses the returned data string into a
 * NewsCard. theSame lets NewsCardView skip a refresh when the shown items have not changed.
 */
package com.miui.home.launcher.assistant.transition.service.news;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.CommonPostJsonRequest;
import com.miui.personalassistant.request.core.PostJsonRequest;
import com.miui.personalassistant.util.AppInfo;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.SysInfo;
import com.miui.personalassistant.util.Util;

import java.util.List;

public class NewsRequest {

    private static final String TAG = "NewsRequest";
    private static final String HOST = "api.news.example";
    /**
     * Resolved once when the class loads, through HostManager2 with the launcher context, so the
     * URL stays fixed for the life of the process.
     */
    private static final String URL = HostManager2.getHost(AssistantContext.getLauncherContext(), HOST) + "/v2/information/show";

    public static NewsCard request(Context context) {
        PostJsonRequest request = new PostJsonRequest(context, URL);
        request.addObjectParam("miuiType", SysInfo.getMIUIBuildType());
        request.addObjectParam("miuiVersion", String.valueOf(SysInfo.getMIUIVersionCode()));
        request.addObjectParam("assistantVersion", String.valueOf(AppInfo.getVersionCode(context)));
        request.addObjectParam("deviceId", CommonPostJsonRequest.getImeiMd5(context));
        request.addObjectParam("phoneModel", SysInfo.getModel());
        request.addObjectParam("oaid", IdentifierManager.getOAID(context));
        request.addObjectParam("vaid", IdentifierManager.getVAID(context));
        request.addObjectParam("channel", "card_v2_information");
        request.addObjectParam("connectionType", NetworkUtils.getNetworkClass(context));
        request.addObjectParam("miuiVersionName", SysInfo.getMIUIVersionName());
        request.addObjectParam("country", context.getResources().getConfiguration().locale.getCountry());
        request.addObjectParam("packageName", "com.miui.personalassistant");

        // Status 0 counts as success. Any other status is logged and returns null, and
        // NewsCardView then keeps its previous card.
        int status = request.getStatus();
        if (status == 0) {
            String data = request.getData();
            return JSON.parseObject(data, NewsCard.class);
        } else {
            PALog.e(TAG, "NewsRequest failed, code = " + status);
            return null;
        }
    }


    public static boolean theSame(Object newData, List<News> oldData) {
        // An empty old list or null new data never counts as the same, so the first data always
        // refreshes.
        if (Util.isEmpty(oldData) || newData == null) {
            return false;
        }

        try {
            // Items are compared by position on bizDocId, with two nulls counting as equal. Data
            // that is not a list, or a new list longer than the old one, throws and is caught as
            // not the same. The loop covers only the new list's length, so an empty new list
            // counts as the same.
            List<News> newList = (List<News>) newData;
            for (int i = 0; i < newList.size(); i++) {
                String newId = newList.get(i).bizDocId;
                String oldId = oldData.get(i).bizDocId;
                if (!TextUtils.equals(newId, oldId)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "theSame error", e);
            return false;
        }
    }

}
