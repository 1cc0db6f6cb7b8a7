/*
 * A Runnable that reads a secure setting to decide whether preset mode is on and stores the result
 * in PresetData.isPreset. When preset mode is on and a data check was requested, it loads the
 * preset data if no express response with infos has been parsed yet. Any exception is logged and
 * not rethrown.
 */
package app.preset;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.miui.personalassistant.service.express.bean.QueryAllResponse;
import com.miui.personalassistant.utils.DebugLog;

public final class PresetLoadTask implements Runnable {
    public final Context context;
    public final boolean isCheckData;

    public PresetLoadTask(Context context, boolean isCheckData) {
        this.context = context;
        this.isCheckData = isCheckData;
    }

    @Override
    public final void run() {
        Context context = this.context;
        boolean isCheckData = this.isCheckData;
        QueryAllResponse queryAllResponse;
        try {
            // The mode is on only when the setting equals 1; an absent setting defaults to 0,
            // which means off.
            PresetData.isPreset = Settings.Secure.getInt(context.getContentResolver(), "disable_security_by_mishow", 0) == 1;
            StringBuilder sb = new StringBuilder("loadPreset: sIsPreset = ");
            sb.append(PresetData.isPreset);
            sb.append(" isCheckData = ");
            sb.append(isCheckData);
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("PresetDataManager", sb.toString());
            if (PresetData.isPreset && isCheckData) {
                queryAllResponse = PresetData.sExpressResponse;
                // An already parsed response that has infos skips the reload. The check looks at
                // the response, not at isPresetDataLoaded, so a load that found no express file
                // runs again on the next call.
                if (queryAllResponse == null || queryAllResponse.infos == null) {
                    PresetUtil.loadPresetData(context);
                    return;
                }
                return;
            }
        } catch (Exception e) {
            Exception exception = e;
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("PresetDataManager", "loadPreset: ", exception);
        }
    }
}
