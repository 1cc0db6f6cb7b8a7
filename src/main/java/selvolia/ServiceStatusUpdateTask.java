/*
 * Persists a service's on/off switch and, when the stored status really changed, tells the home
 * page which widget item the service maps to. Enabled maps to status 3 and disabled to 4. The DAO
 * read and update run under the presenter's monitor, so concurrent toggles on the same presenter
 * do not interleave. After a change it finds a stored widget matching the service's default widget
 * config, or creates and stores one. It then sends a local broadcast carrying the key, the new
 * state and that item.
 */
package selvolia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.database.oldsettings.SettingLogHelper;
import com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingStatusSync;
import com.miui.personalassistant.database.repository.WidgetRepository;
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;
import widgetconfig.DefaultWidgetConfig;
import prefs.DataStoreWriter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.List;

public final class ServiceStatusUpdateTask implements Runnable {
    public final boolean enabled;
    public final String serviceKey;
    public final ServiceSettingPresenter presenter;

    public ServiceStatusUpdateTask(ServiceSettingPresenter presenter, boolean enabled, String serviceKey) {
        this.presenter = presenter;
        this.enabled = enabled;
        this.serviceKey = serviceKey;
    }

    @Override
    public void run() {
        ServiceSettingPresenter presenter = this.presenter;
        boolean enabled = this.enabled;
        Context context;
        String serviceKey = this.serviceKey;
        Object defaultWidget;
        Iterator it;
        String className;
        int status = enabled ? 3 : 4;
        Object itemInfo = null;
        boolean isServiceStatusChanged = true;
        int rowCount = 0;
        synchronized (presenter) {
            List<EntityServiceSetting> serviceSettingByKey = presenter.serviceSettingDao.selectByKey(serviceKey);
            // A null or empty result means the key has no row, which leaves rowCount at 0.
            boolean isServiceSettingNotExist = (serviceSettingByKey == null || serviceSettingByKey.size() == 0);
            if (isServiceSettingNotExist) {
                Log.w("PALiteSettingPresenter", "updateServiceSettingStatusByKey: service key not exist = " + serviceKey);
            } else {
                // Only the first matching row is checked and updated, with sync set to 1. An
                // unchanged status skips the update, so rowCount stays 0.
                if (serviceSettingByKey.get(0).status != status) {
                    rowCount = presenter.serviceSettingDao.updateStatus(
                            new ServiceSettingStatusSync(serviceSettingByKey.get(0).id, status, 1));
                }
            }
        }
        // Stops on a missing key, an unchanged status, or an update that touched no rows, so no
        // broadcast is sent in those cases.
        if (rowCount <= 0) {
            SettingLogHelper.logWithCount(rowCount, "updateServiceStatus: rowCount = ", "PALiteSettingPresenter");
            return;
        }
        boolean isSearch = "search".equals(serviceKey);
        // The search service mirrors its state into the global_search_enable flag.
        if (isSearch) {
            DataStoreWriter.putBoolean("global_search_enable", enabled);
        }
        synchronized (DefaultWidgetConfig.class) {
            defaultWidget = DefaultWidgetConfig.widgetMap.get(serviceKey);
        }
        if (defaultWidget != null) {
            WidgetRepository widgetRepository = presenter.widgetRepository;
            it = widgetRepository.getAll().iterator();
            context = presenter.context;
            // The loop does not stop at a match, so when several rows match, the last one wins.
            while (it.hasNext()) {
                WidgetInfoEntity next = (WidgetInfoEntity) it.next();
                // The matching rule depends on the default widget's kind: app widgets compare the
                // provider's class name, and MaML widgets compare product ids.
                if (((DefaultConfig.DefaultWidget) defaultWidget).isAppWidget()) {
                    String providerClassName = next.provider;
                    // The provider string is parsed as a flattened ComponentName; an empty or
                    // unparsable value gives null, which never equals providerName.
                    if (TextUtils.isEmpty(providerClassName)) {
                        className = null;
                    } else {
                        ComponentName componentName = ComponentName.unflattenFromString(providerClassName);
                        if (componentName != null) {
                            className = componentName.getClassName();
                        } else {
                            className = null;
                        }
                    }
                    if (((DefaultConfig.DefaultWidget) defaultWidget).providerName.equals(className)) {
                        itemInfo = new AppWidgetItemInfo(context, next);
                    }
                } else {
                    if (((DefaultConfig.DefaultWidget) defaultWidget).isMaml() &&
                            ((DefaultConfig.DefaultWidget) defaultWidget).productId.equals(next.productId)) {
                        itemInfo = new MaMlItemInfo(context, next);
                    }
                }
            }
            // No stored widget matched: the default config builds a new item, which is stored and
            // given the database id returned by storeOne.
            if (itemInfo == null) {
                itemInfo = ((DefaultConfig.DefaultWidget) defaultWidget).toItemInfo(context.getApplicationContext());
                if (itemInfo != null) {
                    ((ItemInfo) itemInfo).id = widgetRepository.storeOne(
                            ((ItemInfo) itemInfo).toDatabase(context));
                }
            }
        }
        if (itemInfo != null) {
            // The status extra is true only for enabled (3); for example, a disabled toggle sends
            // false.
            isServiceStatusChanged = status != 3 ? false : true;
            Intent intent = new Intent("com.miui.personalassistant.LITE_SETTING_CHANGED");
            intent.putExtra("service_key", serviceKey);
            intent.putExtra("service_status", isServiceStatusChanged);
            intent.putExtra("service_item", (ItemInfo) itemInfo);
            LocalBroadcastManager.getInstance(presenter.context).sendBroadcast(intent);
        }
    }
}
