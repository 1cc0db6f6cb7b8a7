/*
 * Saves a MaMl response as JSON and records when it was saved, under the key prefixes
 * LocalQueryTask reads back.
 */
package app.widget.api;

import android.util.Log;

import com.google.gson.Gson;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.utils.AppLog2;

import torrolix.DataStoreWriter;

public final class TorveVoStoreHelper {
    private static final String TAG = "MaMlExpand:TorveVoStoreHelper";

    public static void storeMaMlInfo(String key, TorveVoInfo torveVoInfo) {
        if (torveVoInfo == null) {
            Log.e(TAG, "torveVoInfo is null");
            return;
        }
        String json = new Gson().toJson(torveVoInfo);
        // The full serialized content is also written to the debug log.
        AppLog2.debugLog(TAG, "storeMaMl" + json);
        DataStoreWriter.putString("ma_ml_cloud_content_" + key, json);
    }

    public static void updateStoreTime(String key) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.i(TAG, "updateMaMlContentStoreTime key:" + key);
        // Wall-clock milliseconds that LocalQueryTask compares against its six-hour limit.
        // storeMaMlInfo does not update this time itself.
        DataStoreWriter.putLong("ma_ml_cloud_content_time_" + key, currentTimeMillis);
    }
}
