/*
 * Builds the list of service settings for the settings screen by merging the default service table
 * with rows from the local service-setting database. loadLocalSettings indexes the stored rows by
 * service key. buildServiceSettings walks the defaults, filters them against the default widget
 * config and the installed app widgets, and writes a row for any default seen for the first time.
 * The context, DAO and widget repository fields are shared with ServiceStatusUpdateTask, and
 * DelegateRunnable reads the callback to deliver the built list.
 */
package selvolia;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.personalassistant.database.oldsettings.ServiceSettingDao;
import com.miui.personalassistant.database.oldsettings.model.DefaultServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.ServiceSetting;
import com.miui.personalassistant.database.repository.WidgetRepository;
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig;
import com.miui.personalassistant.picker.util.AppWidgetUtil;
import com.miui.personalassistant.utils.AppLogger;
import widgetconfig.DefaultWidgetConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServiceSettingPresenter {
    public Context context;
    /**
     * Held weakly, so a collected callback means loaded settings are dropped instead of delivered.
     */
    public WeakReference<SettingsCallback> callback;
    public ServiceSettingDao serviceSettingDao;
    public WidgetRepository widgetRepository;

    /**
     * Keeps DAO order; for a duplicate service key, the later row replaces the value while the key
     * keeps its first position.
     */
    public final LinkedHashMap<String, EntityServiceSetting> loadLocalSettings() {
        List<EntityServiceSetting> settings = serviceSettingDao.getAll();
        LinkedHashMap<String, EntityServiceSetting> map = new LinkedHashMap<>();
        int index = 0;
        for (int size = settings.size(); index < size; ++index) {
            map.put(settings.get(index).serviceKey, settings.get(index));
        }
        String result = new Gson().toJson(settings);
        if (AppLogger.debugEnabled) {
            Log.d("PALiteSettingPresenter", "local db service setting info = " + result);
        }
        return map;
    }

    public final ArrayList<ServiceSetting> buildServiceSettings(
            Map<String, DefaultServiceSetting> defaultServiceSettings,
            LinkedHashMap<String, EntityServiceSetting> entityServiceSettings) {
        ArrayList<ServiceSetting> serviceSettings = new ArrayList<>();
        Set<Map.Entry<String, DefaultServiceSetting>> defaultEntries = defaultServiceSettings.entrySet();
        // Reuse the installed app widget list if it was loaded less than 5 seconds ago
        long elapsed = SystemClock.elapsedRealtime() - AppWidgetUtil.cacheTime;
        ArrayList cached;
        ArrayList appWidgets;
        if (elapsed < 5000L && (cached = AppWidgetUtil.cachedWidgets) != null && !cached.isEmpty()) {
            AppLogger.logDebug("AppWidgetUtil",
                    "getInstallAppWidgetsIfCached cache size " + AppWidgetUtil.cachedWidgets.size());
            appWidgets = AppWidgetUtil.cachedWidgets;
        } else {
            AppLogger.logDebug("AppWidgetUtil", "getInstallAppWidgetsIfCached");
            AppWidgetUtil.cachedWidgets = AppWidgetUtil.getInstalledAppWidgets(context);
            AppWidgetUtil.cacheTime = SystemClock.elapsedRealtime();
            appWidgets = AppWidgetUtil.cachedWidgets;
        }
        for (Map.Entry<String, DefaultServiceSetting> defaultEntry : defaultEntries) {
            String defaultKey = defaultEntry.getKey();
            DefaultServiceSetting defaultSetting = defaultEntry.getValue();
            EntityServiceSetting entitySetting = entityServiceSettings.get(defaultKey);
            DefaultConfig.DefaultWidget widget;
            // Category 2 defaults are skipped before any lookup.
            if (defaultSetting.serviceCategory == 2) {
                continue;
            }
            // This is the same class lock that ServiceStatusUpdateTask takes when reading
            // widgetMap.
            synchronized (DefaultWidgetConfig.class) {
                widget = DefaultWidgetConfig.widgetMap.get(defaultKey);
            }
            if (widget == null) {
                continue;
            }
            // Services backed by an app widget are hidden when their provider is not among the
            // installed widgets.
            if (widget.isAppWidget()
                    && AppWidgetUtil.findAppWidgetProviderInfo(widget.providerName, appWidgets) == null) {
                continue;
            }
            // No local row yet: the entry is built purely from defaults with an empty icon URL. A
            // row with the default status and sync 1 is stored, so later calls take the merge
            // branch.
            if (entitySetting == null) {
                int viewType = defaultSetting.viewType;
                int iconRes = defaultSetting.iconRes;
                String title = context.getString(defaultSetting.titleRes);
                String desp = context.getString(defaultSetting.summaryRes);
                // Status codes 1 and 3 mean enabled. ServiceStatusUpdateTask writes 3 for on and 4
                // for off, so 4 shows as off.
                boolean status = defaultSetting.status == 1 || defaultSetting.status == 3;
                ServiceSetting serviceSettings2 = new ServiceSetting(
                        defaultKey, viewType, iconRes, "", title, desp, status,
                        defaultSetting.cpCode
                );
                serviceSettings.add(serviceSettings2);
                EntityServiceSetting entityServiceSetting2 = new EntityServiceSetting();
                entityServiceSetting2.serviceKey = defaultKey;
                entityServiceSetting2.status = defaultSetting.status;
                entityServiceSetting2.sync = 1;

                serviceSettingDao.storeOne(entityServiceSetting2);
            } else if (entitySetting.online != 1) {
                String title = TextUtils.isEmpty(entitySetting.title)
                        ? context.getString(defaultSetting.titleRes) : entitySetting.title;
                String desp = TextUtils.isEmpty(entitySetting.desp)
                        ? context.getString(defaultSetting.summaryRes) : entitySetting.desp;
                boolean status = entitySetting.status == 1 || entitySetting.status == 3;
                serviceSettings.add(new ServiceSetting(
                        defaultKey, defaultSetting.viewType, defaultSetting.iconRes, entitySetting.iconUrl,
                        title, desp, status, entitySetting.cpCode
                ));
            }
        }
        return serviceSettings;
    }
}
