/*
 * Refreshes the stored list of shopping app packages from a remote config service, at most once
 * every 24 hours. It posts a request with an empty info object and parses the body into
 * AppPackagesResult. It then saves the packages as one comma-separated string, along with the
 * refresh time.
 */
package shopping;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.shopping.model.bean.AppPackagesResult;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.util.List;


import network.ServiceLocator;
import prefs.DataStoreWriter;
import retrofit2.Response;

public final class ShoppingAppPackageUtil {
    /**
     * Created once, when the class loads, from the shared Retrofit instance.
     */
    public static final ShoppingConfigApi api = ServiceLocator.getRetrofit(PAApplication.instance).create(ShoppingConfigApi.class);

    public static void updateAppPackages() {
        long lastUpdateTime = PreferenceUtils.preferences.getLong("shopping_app_package_last_update_time", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Refresh the package list at most once a day
        if (currentTimeMillis - lastUpdateTime >= 86400000) {
            List<String> list = null;
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.add("info", new JsonObject());
                // execute blocks until the response arrives, so this method must run off the main
                // thread.
                Response<JsonObject> response = api.queryAppPackages(jsonObject).execute();
                if (response.isSuccessful()) {
                    AppPackagesResult appPackagesResult = (AppPackagesResult) new Gson().fromJson(response.body(), new AppPackagesTypeToken().getType());
                    if (appPackagesResult != null) {
                        list = appPackagesResult.getAppPackages();
                    }
                }
            } catch (Exception e) {
                boolean debug = DebugLog.DEBUG;
                Log.e("ShoppingAppPackageUtil", "getShoppingCheckedPackageList: error !", e);
            }
            // Packages are joined with commas, so [a, b] becomes "a,b".
            String join = list != null ? String.join(",", list) : "";
            // A failed, empty or unparsable response writes nothing, not even the timestamp, so
            // the update time changes only when a list is saved.
            if (!TextUtils.isEmpty(join)) {
                DataStoreWriter.putString("shopping_app_package_list", join);
                DataStoreWriter.putLong("shopping_app_package_last_update_time", currentTimeMillis);
            }
        }
    }
}
