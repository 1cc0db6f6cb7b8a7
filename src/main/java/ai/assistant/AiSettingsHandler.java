/*
 * Answers get and set requests carried in a Bundle with JSON strings, and handleRequest picks the
 * branch from the action extra. A get merges the service rows stored in the settings database over
 * the built-in defaults, then appends three switches read from PreferenceStore. A set writes four
 * keys (search, operation_card, stack_smart_rotation, recommend_card) through DataStoreWriter. Any
 * other key must be in the defaults map, and it is stored as a database status row, after which a
 * local broadcast announces the change. Both get and set fail unless SharedServices.hapticProvider
 * has been set, because its context is what opens the database.
 */
package ai.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.database.oldsettings.SettingDBManager;
import com.miui.personalassistant.database.oldsettings.model.DefaultServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingConst;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingStatusSync;
import com.miui.personalassistant.utils.AppLog2;

import app.express.ExpressSourceProvider;
import app.privacy.PreferenceStore;
import app.registry.SharedServices;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import torrolix.DataStoreWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AiSettingsHandler implements SettingRequestHandler {
    public final Context context;

    /**
     * Empty marker type. applyServiceSetting casts it to ExpressSourceProvider to reach its
     * context, so any other implementation passed there fails with a ClassCastException.
     */
    public interface Operator {
    }

    public AiSettingsHandler(@NonNull Context context) {
        // Keeps the application context rather than the caller's, so the handler does not hold on
        // to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public final String handleRequest(@Nullable Bundle extras) {
        // A null Bundle, a missing or empty action, and an unknown action each return a failure
        // JSON string instead of throwing.
        if (extras == null) {
            return buildFailure("invalid_request", "extras is null");
        }
        String action = extras.getString("action");
        if (TextUtils.isEmpty(action)) {
            return buildFailure("missing_action", "action 参数缺失");
        }
        switch (action) {
            case "get":
                return handleGet(extras);
            case "set":
                return handleSet(extras);
            default:
                return buildFailure("unsupported_action", "不支持的 action: " + action);
        }
    }

    private String handleGet(Bundle extras) {
        try {
            // The provider is looked up on each call, so a get made before registration throws
            // here and is reported as internal_error by the catch below.
            ExpressSourceProvider token = SharedServices.hapticProvider;
            if (token == null) {
                throw new IllegalStateException("AiSettingsHandler.Operator not registered in AiOperatorRegistry");
            }
            List<EntityServiceSetting> savedSettings =
                    SettingDBManager.getInstance(token.context).getSettingDB().serviceSettingDao().getAll();
            // Indexes the stored rows by service key so each default can be matched in one lookup;
            // if two rows share a key, the later one in the list wins.
            Map<String, EntityServiceSetting> savedMap = new HashMap<>();
            if (savedSettings != null) {
                for (EntityServiceSetting s : savedSettings) {
                    savedMap.put(s.serviceKey, s);
                }
            }

            JSONArray settingsArray = new JSONArray();
            for (Map.Entry<String, DefaultServiceSetting> entry : ServiceSettingConst.DEFAULT_SERVICE_SETTING.entrySet()) {
                String key = entry.getKey();
                DefaultServiceSetting def = entry.getValue();
                // Services in category 2 are left out of the reply entirely.
                if (def.serviceCategory == 2) {
                    continue;
                }
                boolean enabled;
                EntityServiceSetting saved = savedMap.get(key);
                // A stored row overrides the default: statuses 1 and 3 count as enabled and any
                // other value as disabled. For example, a stored 4 reports false even when the
                // default status is 1.
                if (saved != null) {
                    enabled = saved.status == 1 || saved.status == 3;
                } else {
                    enabled = def.status == 1;
                }
                JSONObject item = new JSONObject();
                item.put("setting_key", key);
                item.put("enabled", enabled);
                settingsArray.put(item);
            }

            // The three data-store switches always come after the service entries. If reading them
            // fails, that failure is only logged, so the reply is still a success.
            addDataStoreSettings(token, settingsArray);

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            // total is the array length after both stages, so it counts the appended switches too.
            result.put("total", settingsArray.length());
            result.put("settings", settingsArray);
            return result.toString();
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.e("AiSettingsHandler",
                    "handleGet error", e);
            return buildFailure("internal_error", "查询设置失败: " + e.getMessage());
        }
    }

    private String handleSet(Bundle extras) {
        String settingKey = extras.getString("setting_key");
        if (TextUtils.isEmpty(settingKey)) {
            return buildFailure("missing_param", "setting_key 参数缺失");
        }

        // containsKey is checked separately because a boolean getter cannot tell an absent value
        // from false.
        if (!extras.containsKey("value")) {
            return buildFailure("missing_param", "value 参数缺失");
        }
        Object rawValue = extras.get("value");
        boolean value;
        // A Boolean is used as is. A String goes through Boolean.parseBoolean, so "TRUE" gives
        // true and "yes" or "1" gives false. Any other type, including a stored null, falls
        // through to getBoolean, which yields false.
        if (rawValue instanceof Boolean) {
            value = (Boolean) rawValue;
        } else if (rawValue instanceof String) {
            value = Boolean.parseBoolean((String) rawValue);
        } else {
            value = extras.getBoolean("value");
        }

        // This check comes before any key-specific branch, so even the data-store keys fail with
        // set_failed when no provider is registered.
        ExpressSourceProvider token = SharedServices.hapticProvider;
        if (token == null) {
            return buildFailure("set_failed", "修改设置失败: AiSettingsHandler.Operator not registered in AiOperatorRegistry");
        }

        if ("search".equals(settingKey)) {
            // Defaults to true when nothing is stored, so search counts as on until it is first
            // turned off.
            boolean currentSearchState = PreferenceStore.store.getBoolean("global_search_enable", true);
            // An unchanged search state returns success with changed false and skips both the
            // write and the refresh.
            if (currentSearchState == value) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", "success");
                    result.put("protocol_version", 1);
                    result.put("setting_key", "search");
                    result.put("value", value);
                    result.put("changed", false);
                    result.put("message", "设置项状态未变化");
                    return result.toString();
                } catch (Exception e) {
                    return "{\"status\":\"success\",\"setting_key\":\"search\",\"value\":" + value
                            + ",\"changed\":false}";
                }
            }

            DataStoreWriter.putBoolean("global_search_enable", value);

            // The refresh is posted to the main looper, so it runs after this method has already
            // returned the reply.
            new Handler(Looper.getMainLooper()).post(new SearchRefreshRunnable());

            return buildSuccess("search", value);
        }

        // These three keys are written without comparing them to the current value, so they always
        // report changed true. They are handled before the defaults lookup, so they need no entry
        // in that map.
        switch (settingKey) {
            case "operation_card":
                DataStoreWriter.putBoolean("operation_card_on", value);
                return buildSuccess(settingKey, value);
            case "stack_smart_rotation":
                DataStoreWriter.putBoolean("stack_card_intelligent_topping", value);
                return buildSuccess(settingKey, value);
            case "recommend_card":
                DataStoreWriter.putBoolean("recommend_card_switch_status", value);
                return buildSuccess(settingKey, value);
            default:
                break;
        }

        // Only keys in the defaults map are accepted here, and the failure message points the
        // caller to get for the supported keys.
        DefaultServiceSetting def = ServiceSettingConst.DEFAULT_SERVICE_SETTING.get(settingKey);
        if (def == null) {
            return buildFailure("unknown_setting", "未知的设置项: " + settingKey + "，可通过 get 查询支持的设置项");
        }

        try {
            // A non-null result is a complete reply (the changed false success built when the
            // stored status already matches), and it is returned without broadcasting.
            String errorResult = applyServiceSetting(token, settingKey, value);
            if (errorResult != null) return errorResult;

            if ("search".equals(settingKey)) {
                DataStoreWriter.putBoolean("global_search_enable", value);
            }

            // The broadcast only goes out after the database write succeeds, and it carries the
            // key and the new boolean.
            Intent intent = new Intent("com.miui.personalassistant.LITE_SETTING_CHANGED");
            intent.putExtra("service_key", settingKey);
            intent.putExtra("service_status", value);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            return buildSuccess(settingKey, value);
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.e("AiSettingsHandler",
                    "handleSet error for key=" + settingKey, e);
            return buildFailure("set_failed", "修改设置失败: " + e.getMessage());
        }
    }

    /**
     * Reads with a default of false, unlike the search switch. The token parameter is not read.
     */
    public static void addDataStoreSettings(Operator token, JSONArray settingsArray) {
        try {
            boolean stackSmartRotation = PreferenceStore.store.getBoolean(
                    "stack_card_intelligent_topping", false);
            JSONObject stackItem = new JSONObject();
            stackItem.put("setting_key", "stack_smart_rotation");
            stackItem.put("enabled", stackSmartRotation);
            settingsArray.put(stackItem);

            boolean recommendEnabled = PreferenceStore.store.getBoolean(
                    "recommend_card_switch_status", false);
            JSONObject recommendItem = new JSONObject();
            recommendItem.put("setting_key", "recommend_card");
            recommendItem.put("enabled", recommendEnabled);
            settingsArray.put(recommendItem);

            boolean operationCardEnabled = PreferenceStore.store.getBoolean(
                    "operation_card_on", false);
            JSONObject operationItem = new JSONObject();
            operationItem.put("setting_key", "operation_card");
            operationItem.put("enabled", operationCardEnabled);
            settingsArray.put(operationItem);
        } catch (Exception e) {
            final String message = "addDataStoreSettings error: " + e.getMessage();
            boolean debug = AppLog2.DEBUG;
            Log.w("AiSettingsHandler", message);
        }
    }

    @Nullable
    public static String applyServiceSetting(Operator token, String serviceKey, boolean value) throws Exception {
        // Status 3 marks the service as enabled, 4 as disabled
        int desiredStatus = value ? 3 : 4;

        // The cast needs token to be an ExpressSourceProvider, since only that type's context is
        // used to open the database.
        Context ctx = ((ExpressSourceProvider) token).context;
        List<EntityServiceSetting> existing = SettingDBManager.getInstance(ctx).getSettingDB().serviceSettingDao().selectByKey(serviceKey);

        // Only the first row returned for the key is considered.
        if (existing != null && !existing.isEmpty()) {
            EntityServiceSetting entity = existing.get(0);

            // Comparing against desiredStatus means a row in status 1 is still rewritten to 3 even
            // though get already reports it as enabled.
            if (entity.status == desiredStatus) {
                JSONObject result = new JSONObject();
                result.put("status", "success");
                result.put("protocol_version", 1);
                result.put("setting_key", serviceKey);
                result.put("value", value);
                result.put("changed", false);
                result.put("message", "设置项状态未变化");
                return result.toString();
            }

            // Updates that row's status by its id and passes 1 as the sync value, the same value
            // the insert branch sets on a new row.
            ServiceSettingStatusSync sync = new ServiceSettingStatusSync(entity.id, desiredStatus, 1);
            SettingDBManager.getInstance(ctx).getSettingDB().serviceSettingDao().updateStatus(sync);
            return null;
        } else {
            // With no stored row, a new one is inserted with the desired status. Returning null
            // tells handleSet that a write happened.
            EntityServiceSetting entity = new EntityServiceSetting();
            entity.serviceKey = serviceKey;
            entity.status = desiredStatus;
            entity.sync = 1;
            SettingDBManager.getInstance(ctx).getSettingDB().serviceSettingDao().storeOne(entity);
            return null;
        }
    }

    /**
     * Used for replies where a write was done, so changed is always true.
     */
    public static String buildSuccess(String key, boolean value) {
        try {
            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("setting_key", key);
            result.put("value", value);
            result.put("changed", true);
            return result.toString();
        } catch (Exception e) {
            // This fallback string leaves out protocol_version.
            return "{\"status\":\"success\",\"setting_key\":\"" + key + "\",\"value\":" + value + ",\"changed\":true}";
        }
    }

    /**
     * reason is a short machine-readable code, such as missing_param or unknown_setting, and
     * message is the human-readable text.
     */
    public static String buildFailure(String reason, String message) {
        try {
            JSONObject result = new JSONObject();
            result.put("status", "failed");
            result.put("protocol_version", 1);
            result.put("reason", reason);
            result.put("message", message);
            return result.toString();
        } catch (Exception e) {
            // The fallback inserts reason and message without escaping and leaves out
            // protocol_version.
            return "{\"status\":\"failed\",\"reason\":\"" + reason + "\",\"message\":\"" + message + "\"}";
        }
    }
}
