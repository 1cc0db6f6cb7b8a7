/*
 * Turns a cloud response into a TorveVoInfo and decides whether the locally stored copy can be
 * reused. When a stored copy has the same non-null versionSign, that copy is returned and only its
 * store time is refreshed. Otherwise, the new content is tagged with the request key, stored,
 * time-stamped and returned. Either way the handler's onSuccess is called directly, so handler
 * must not be null.
 */
package maml.cloud;

import android.text.TextUtils;
import android.util.Log;

import androidx.appfunctions.y_2;

import app.privacy.PreferenceStore;
import app.widget.api.TorveVoStoreHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.utils.AppLog2;

public final class CloudDataSource extends CloudCallbacks {
   public static void parseCloudResponse(MaMlRequestInfo request, JsonObject responseJson, CloudQueryHandler handler) {
      TorveVoInfo cloudInfo = (new Gson()).fromJson(responseJson, TorveVoInfo.class);
      cloudInfo.originJsonData = responseJson.toString();
      String cardItemKey = request.key;
      // Stored content is looked up under a key built by y_2.a from this prefix and the request
      // key.
      String localKey = y_2.a("ma_ml_cloud_content_", cardItemKey);
      String cachedJson = PreferenceStore.prefs.getString(localKey);
      AppLog2.debugLog("MaMlExpand:TorveVoDataSource", "originJsonData:" + cloudInfo.originJsonData);
      if (!TextUtils.isEmpty(cachedJson)) {
         TorveVoInfo cachedInfo = (new Gson()).fromJson(cachedJson, TorveVoInfo.class);
         String newVersion = cloudInfo.versionSign;
         String cachedVersion = cachedInfo.versionSign;
         // A null versionSign on new content never matches, so that content is always stored; for
         // example, versions "a1" and "a1" reuse the cache, while "a2" against "a1" replaces it.
         if (newVersion != null && newVersion.equals(cachedVersion)) {
            Log.i("MaMlExpand:TorveVoDataSource",
                    new StringBuilder("key :").append(cardItemKey).append(" version").append(cloudInfo.versionSign)
                    .append(" has local store").toString());
            TorveVoStoreHelper.updateStoreTime(cardItemKey);
            handler.onSuccess(cachedInfo);
            return;
         }
      }

      cloudInfo.key = cardItemKey;
      TorveVoStoreHelper.storeMaMlInfo(cardItemKey, cloudInfo);
      TorveVoStoreHelper.updateStoreTime(cardItemKey);
      Log.i("MaMlExpand:TorveVoDataSource", "key:" + cardItemKey + "store data");
      handler.onSuccess(cloudInfo);
   }
}
