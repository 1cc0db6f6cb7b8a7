/*
 * Refreshes the cached list of shopping app package names from the server at most once a day. The
 * last success time and the comma-joined list live in preferences. The time is advanced only when
 * a non-empty list is stored, so failures and empty answers are retried on the next call.
 */
package shopping;

import android.text.TextUtils;
import android.util.Log;

import app.network.retrofit.AccountClientFactory;
import app.privacy.PreferenceStore;
import app.shopping.api.ShoppingUploadApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.shopping.model.bean.AppPackagesResult;

import java.util.List;

import torrolix.DataStoreWriter;
import retrofit2.Response;

public final class ShoppingPackageUtil {
    public static final ShoppingUploadApi api = AccountClientFactory.getInstance(PAApplication.instance).getService(ShoppingUploadApi.class);

    private static final String KEY_APP_PACKAGE_LAST_UPDATE_TIME = "shopping_app_package_last_update_time";
    private static final String KEY_APP_PACKAGE_LIST = "shopping_app_package_list";

    public static void refreshPackages() {
        final long updateTime = PreferenceStore.prefs.getLong(KEY_APP_PACKAGE_LAST_UPDATE_TIME, 0);
        final long currentTime = System.currentTimeMillis();
        // Example: a last update 10 hours ago gives a delta of 36,000,000 ms, below the 86,400,000
        // ms day, so the call returns. A clock set back gives a negative delta and also returns.
        final long delta = currentTime - updateTime;
        final long day = 24 * 60 * 60 * 1000L;
        if (delta < day) {
            return;
        }
        List<String> pkgList = null;
        try {
            JsonObject jsonObject2 = new JsonObject();
            JsonObject jsonObjectInfo = new JsonObject();
            jsonObject2.add("info", jsonObjectInfo);
            // execute() is synchronous, so this blocks the calling thread until the request
            // finishes; the request body is {"info":{}}.
            Response response = api.uploadAppPackage(jsonObject2).execute();
            if (response.isSuccessful()) {
                JsonObject jsonObject1 = (JsonObject) response.body();
                AppPackagesResult appPackagesResult = (AppPackagesResult) new Gson().fromJson(jsonObject1, new AppPackagesTypeToken().getType());
                if (appPackagesResult != null) {
                    pkgList = appPackagesResult.getAppPackages();
                }
            }
        } catch (Exception e) {
            // Any failure, whether in the request or in parsing, leaves pkgList null.
            Log.e("ShoppingAppPackageUtil", "getShoppingCheckedPackageList: error !", e);
        }
        // A list ["a","b"] becomes "a,b"; a null or empty list gives an empty string and nothing
        // is written.
        String pkgStr = pkgList == null ? "" : String.join(",", pkgList);
        if (!TextUtils.isEmpty(pkgStr)) {
            DataStoreWriter.putString(KEY_APP_PACKAGE_LIST, pkgStr);
            DataStoreWriter.putLong(KEY_APP_PACKAGE_LAST_UPDATE_TIME, currentTime);
        }
    }
}
