/*
 * Runnable that saves a service's on/off status and, when a row really changed, tells in-process
 * receivers which widget item belongs to that service. It locks the presenter for the DAO read and
 * update, then looks up the service's default widget under the ProviderNameLookup class lock. It
 * reuses a matching stored widget or creates and stores one, and finally sends a local broadcast
 * carrying the key, the status and the item.
 */
package app.report.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appfunctions.internal.g_2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingStatusSync;
import com.miui.personalassistant.database.repository.WidgetRepository;
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.util.Iterator;
import java.util.List;

import com.miui.personalassistant.utils.datastore.DataStore;
import app.settings.dialog.ProviderNameLookup;

public final class ServiceStatusUpdater implements Runnable {
    public final LiteSettingPresenter presenter;
    public final boolean enabled;
    public final String serviceKey;

    public ServiceStatusUpdater(LiteSettingPresenter liteSettingPresenter, boolean enabled, String key) {
        presenter = liteSettingPresenter;
        this.enabled = enabled;
        serviceKey = key;
    }

    @Override
    public final void run() {
        LiteSettingPresenter liteSettingPresenter = presenter;
        boolean enabled = this.enabled;
        String serviceKey = this.serviceKey;
        // 3 marks an enabled service, 4 a disabled one
        final int status = enabled ? 3 : 4;
        int rowCount = 0;
        synchronized (liteSettingPresenter) {
            // Reading and updating under the presenter lock keeps another updater from changing
            // the row between the status check and the write; only the first row returned for the
            // key is considered.
            List<EntityServiceSetting> selectByKey = liteSettingPresenter.serviceSettingDao.selectByKey(serviceKey);
            if (selectByKey != null && selectByKey.size() != 0) {
                // Example: enabled=true gives status 3; a stored 3 skips the update and leaves
                // rowCount at 0, while a stored 4 is rewritten.
                if (selectByKey.get(0).status != status) {
                    ServiceSettingStatusSync param = new ServiceSettingStatusSync(selectByKey.get(0).id, status, 1);
                    rowCount = liteSettingPresenter.serviceSettingDao.updateStatus(param);
                }
            } else {
                Log.w("PALiteSettingPresenter", "updateServiceSettingStatusByKey: service key not exist = " + serviceKey);
            }
        }
        // Zero rows means a missing key, an unchanged status or a write that touched nothing; in
        // each case nothing below runs, not even the search flag.
        if (rowCount <= 0) {
            g_2.b(rowCount, "updateServiceStatus: rowCount = ", "PALiteSettingPresenter");
            return;
        }

        boolean serviceStatus = false;
        // Only the search service mirrors its switch into DataStore, and only after the row was
        // updated.
        if ("search".equals(serviceKey)) {
            DataStore.putBoolean("global_search_enable", enabled);
        }

        DefaultConfig.DefaultWidget defaultWidget;
        // providerWidgets is read under the ProviderNameLookup class lock.
        synchronized (ProviderNameLookup.class) {
            defaultWidget = ProviderNameLookup.providerWidgets.get(serviceKey);
        }
        ItemInfo itemInfo = null;

        if (defaultWidget != null) {
            WidgetRepository widgetRepository = liteSettingPresenter.widgetRepository;
            // The loop does not stop at a hit, so if several stored widgets match, the last one
            // wins.
            Iterator<WidgetInfoEntity> it = widgetRepository.getAll().iterator();
            ItemInfo matchedItemInfo = null;
            while (it.hasNext()) {
                WidgetInfoEntity next = it.next();
                if (defaultWidget.isAppWidget()) {
                    String provider = next.provider;
                    // An empty or unparsable provider string gives null, which never equals the
                    // default widget's provider name.
                    ComponentName unflattenFromString = TextUtils.isEmpty(provider) ? null : ComponentName.unflattenFromString(provider);
                    matchedItemInfo = defaultWidget.providerName.equals(unflattenFromString != null ? unflattenFromString.getClassName() : null) ? new AppWidgetItemInfo(liteSettingPresenter.context, next) : matchedItemInfo;
                } else if (defaultWidget.isMaml() && defaultWidget.productId.equals(next.productId)) {
                    matchedItemInfo = new MaMlItemInfo(liteSettingPresenter.context, next);
                }
            }
            // With no stored match, the default widget is built and stored, and the returned row
            // id is kept so the broadcast item refers to the new row.
            if (matchedItemInfo == null) {
                matchedItemInfo = defaultWidget.toItemInfo(liteSettingPresenter.context.getApplicationContext());
                if (matchedItemInfo != null) {
                    matchedItemInfo.id = widgetRepository.storeOne(matchedItemInfo.toDatabase(liteSettingPresenter.context));
                }
            }
            itemInfo = matchedItemInfo;
        }

        // If the key has no default widget, or none can be built, the new status stays saved but
        // no broadcast is sent.
        if (itemInfo != null) {
            if (status == 3) {
                serviceStatus = true;
            }
            Intent intent = new Intent("com.miui.personalassistant.LITE_SETTING_CHANGED");
            intent.putExtra("service_key", serviceKey);
            intent.putExtra("service_status", serviceStatus);
            intent.putExtra("service_item", itemInfo);
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(liteSettingPresenter.context).sendBroadcast(intent);
        }
    }
}
