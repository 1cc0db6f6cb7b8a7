/*
 * Turns the cloud JSON into a TorveVoInfo and compares it with the copy cached in preferences
 * under "ma_ml_cloud_content_" plus the key. When both versionSign values match, the cached info
 * is handed on and only its store time is refreshed. Otherwise the new info is keyed, stored and
 * handed on.
 */
package maml;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationStatusParser;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.PreferenceUtils;

public final class TorveVoDataSource extends MaMlCallbackDispatcher {
    public static void parseCloudResponse(MaMlRequestInfo requestInfo, JsonObject result, CloudQueryCallback callback) {
        TorveVoInfo torveVoInfo = new Gson().fromJson(result, TorveVoInfo.class);
        torveVoInfo.originJsonData = result.toString();

        String key = requestInfo.key;
        String cloudKey = "ma_ml_cloud_content_" + key;
        // 获取本地缓存，跟本地版本号对比，判断是否要更新本地缓存
        String data2 = PreferenceUtils.prefs.getString(cloudKey);
        DebugLog.logDebug("MaMlExpand:TorveVoDataSource", "originJsonData:" + torveVoInfo.originJsonData);
        if (!TextUtils.isEmpty(data2)) {
            TorveVoInfo cloudInfo = new Gson().fromJson(data2, TorveVoInfo.class);
            // A null versionSign in the response never matches, so such a response is always
            // stored.
            if (torveVoInfo.versionSign != null && torveVoInfo.versionSign.equals(cloudInfo.versionSign)) {
                Log.i("MaMlExpand:TorveVoDataSource", "key :" + key + " version" + torveVoInfo.versionSign + " has local store");
                TravelNotificationStatusParser.updateMaMlStoreTime(key);
                // The cached object, not the fresh parse, is passed on.
                callback.onSuccess(cloudInfo);
                return;
            }
        }
        // The key is set first so the info handed to storeTorveVoInfo already carries it.
        torveVoInfo.key = key;
        TravelNotificationStatusParser.storeTorveVoInfo(key, torveVoInfo);
        TravelNotificationStatusParser.updateMaMlStoreTime(key);
        Log.i("MaMlExpand:TorveVoDataSource", "key:" + key + "store data");

        callback.onSuccess(torveVoInfo);
    }
}
