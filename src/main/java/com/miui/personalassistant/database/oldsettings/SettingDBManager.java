/*
 * Holds the single Room settings database and reads or rewrites the per-service visibility stored
 * in it. getInstance builds the database once, with a 1-to-2 migration.
 * updateServiceSettingStatusByProvider maps a widget item to a service key and passes it to
 * updateServiceSettingStatus, which moves the work off the main thread before
 * updateServiceSettingStatusInternal changes the row. getOldServiceStatus turns stored status
 * codes into a visible/hidden map, and on foldable devices fills in keys that have no row from the
 * defaults table.
 */
package com.miui.personalassistant.database.oldsettings;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.miui.personalassistant.database.oldsettings.model.DefaultServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingConst;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingStatusSync;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import widgetconfig.DefaultWidgetConfig;

import app.task2.TaskScheduler;

public class SettingDBManager {
    private static final String TAG = "SettingDBManager";
    private SettingDB mAppDB;
    private static volatile SettingDBManager sInstance = null;

    // Version 2 adds the cpCode column.
    private static final Migration MIGRAGTION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The column is nullable TEXT, so existing rows stay valid; it must match the cpCode
            // column the schema check expects, or opening fails.
            database.execSQL("ALTER TABLE t_entity_service_setting ADD COLUMN cpCode TEXT");
        }
    };

    private SettingDBManager(Context context) {
        RoomDatabase.Builder<SettingDB> builder = Room.databaseBuilder(context, SettingDB.class, "pa_setting.db");
        builder.addMigrations(MIGRAGTION_1_2);
        // If the file on disk has a version above 2, Room drops and recreates the tables instead
        // of throwing; upgrades from 1 still go through the migration.
        builder.fallbackToDestructiveMigrationOnDowngrade();
        mAppDB = builder.build();
    }

    /**
     * Double-checked locking on the volatile field builds one instance. Only the first caller's
     * context is used, and it is reduced to the application context so the instance does not hold
     * an Activity.
     */
    public static SettingDBManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SettingDBManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingDBManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Existing rows get status 3 when visible and 4 when hidden, written with sync 1 only when the
     * status differs. For example, visible=true on a row holding 4 updates it to 3, and a row
     * already at 3 is left alone. With no row, a new one is created only when trigger is true and
     * the key has a default entry, and that row uses 1 or 0 instead.
     */
    private void updateServiceSettingStatusInternal(String serviceKey, boolean visible, boolean trigger) {
        int status = visible ? 3 : 4;
        ServiceSettingDao serviceSettingDao = mAppDB.serviceSettingDao();
        List<EntityServiceSetting> savedServices = serviceSettingDao.selectByKey(serviceKey);
        if (savedServices == null || savedServices.size() == 0) {
            Log.w(TAG, "updateServiceSettingStatusByProvider: service key not exist = " + serviceKey + ", createNew = " + trigger);
            if (trigger) {
                DefaultServiceSetting setting = ServiceSettingConst.DEFAULT_SERVICE_SETTING.get(serviceKey);
                if (setting == null) {
                    Log.w(TAG, "updateServiceSettingStatusByProvider: createNew serviceKey = " + serviceKey + ", defaulSetting is null!");
                    return;
                }
                EntityServiceSetting entityServiceSetting = new EntityServiceSetting();
                entityServiceSetting.serviceKey = serviceKey;
                entityServiceSetting.status = visible ? 1 : 0;
                entityServiceSetting.sync = 1;
                serviceSettingDao.storeOne(entityServiceSetting);
                return;
            }
            return;
        }
        // Only the first row is read; the unique index on serviceKey allows at most one row per
        // key.
        if (savedServices.get(0).status != status) {
            ServiceSettingStatusSync statusSync = new ServiceSettingStatusSync(savedServices.get(0).id, status, 1);
            SettingLogHelper.logWithCount(serviceSettingDao.updateStatus(statusSync), "updateServiceStatus: rowCount = ", TAG);
        }
    }

    /**
     * Returns null, not an empty map, when the table is empty, even on foldables; status 1 or 3
     * maps to true and any other code to false.
     */
    public Map<String, Boolean> getOldServiceStatus() {
        List<EntityServiceSetting> listAll = mAppDB.serviceSettingDao().getAll();
        if (CommonUtils.isListEmpty(listAll)) {
            return null;
        }
        Map<String, Boolean> result = new HashMap<>();
        for (EntityServiceSetting item : listAll) {
            result.put(item.serviceKey, item.status == 1 || item.status == 3);
        }
        // Only keys with no stored row take their default, so a saved choice is not replaced by
        // it.
        if (DeviceUtils.isFoldable) {
            Set<String> allKey = ServiceSettingConst.DEFAULT_SERVICE_SETTING.keySet();
            Set<String> userKey = result.keySet();
            for (String item : allKey) {
                if (!userKey.contains(item)) {
                    DefaultServiceSetting setting = ServiceSettingConst.DEFAULT_SERVICE_SETTING.get(item);
                    result.put(item, setting.status == 1);
                }
            }
        }
        return result;
    }

    public SettingDB getSettingDB() {
        return mAppDB;
    }

    /**
     * Room rejects queries on the main thread by default, so calls from it are posted to
     * TaskScheduler and return before the update runs; from other threads the update runs
     * synchronously.
     */
    public void updateServiceSettingStatus(final String serviceKey, final boolean visible, final boolean trigger) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    updateServiceSettingStatusInternal(serviceKey, visible, trigger);
                }
            });
        } else {
            updateServiceSettingStatusInternal(serviceKey, visible, trigger);
        }
    }

    /**
     * App widgets are keyed by provider class name, taken from provider first and from
     * providerInfo otherwise, and MaML items by productId. Other item types and empty keys are
     * logged and dropped. trigger is false, so an unknown key never creates a row.
     */
    public void updateServiceSettingStatusByProvider(ItemInfo itemInfo, boolean visible) {
        String serviceKey = null;
        if (itemInfo instanceof AppWidgetItemInfo) {
            AppWidgetItemInfo item = (AppWidgetItemInfo) itemInfo;
            if (item.provider != null) {
                serviceKey = DefaultWidgetConfig.getServiceKey(item.provider.getClassName());
            } else if (item.providerInfo != null) {
                serviceKey = DefaultWidgetConfig.getServiceKey(item.providerInfo.provider.getClassName());
            }
        } else if (itemInfo instanceof MaMlItemInfo) {
            serviceKey = DefaultWidgetConfig.getServiceKey(((MaMlItemInfo) itemInfo).productId);
        } else {
            Log.w(TAG, "updateServiceSettingStatusByProvider itemInfo is not AppWidget or Maml");
            return;
        }
        if (TextUtils.isEmpty(serviceKey)) {
            Log.w(TAG, "updateServiceSettingStatusByProvider serviceKey is empty");
            return;
        }
        updateServiceSettingStatus(serviceKey, visible, false);
    }
}
