/*
 * Keeps the per-service setting rows in the database and mirrors them to the server.
 * updateServiceStatus and batchUpdateServiceStatus write new statuses on a background thread,
 * broadcast the change on an action built from ACTION_SETTING_CHANGED_PREFIX plus the key, and run
 * scanAndUploadServiceSettingStatus. That scan posts the full subscribed and unsubscribed key
 * lists with serviceVersion as nowUpSTime, and on success sets each sent row's sync to 2.
 * serviceVersion comes from initServiceVersion and stays 0 until that succeeds. The synchronized
 * methods share the instance monitor, so status writes and scans do not interleave.
 */
package com.miui.personalassistant.setting;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.Gson;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.setting.database.ServiceSettingDao;
import com.miui.personalassistant.setting.database.SettingDBManager;
import com.miui.personalassistant.setting.model.EntityServiceSetting;
import com.miui.personalassistant.setting.model.ServiceSettingStatusSync;
import com.miui.personalassistant.setting.model.ServiceSettingSync;
import com.miui.personalassistant.setting.model.ServiceVersionDto;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class PASettingManager {
    private static final String TAG = "PASettingManager";
    private static volatile PASettingManager sInstance;
    private Context mContext;
    private ServiceSettingDao mServiceSettingDao;

    /**
     * 0 means no version has been fetched yet. Each upload sends the current value and then bumps
     * it: a fetched 7 is sent as 7, and the next upload sends 8.
     */
    private AtomicLong serviceVersion = new AtomicLong();

    public static final String ACTION_SETTING_CHANGED_PREFIX = "com.pa.setting.service.";
    public static final String KEY_SERVICE_STATUS = "service_status";

    private PASettingManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.mServiceSettingDao = SettingDBManager.getInstance(mContext).getSettingDB().serviceSettingDao();
    }

    public static PASettingManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PASettingManager.class) {
                if (sInstance == null) {
                    sInstance = new PASettingManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * On a failed fetch, serviceVersion keeps its old value (0 if never fetched) and nothing is
     * uploaded; on success it stores the version and runs the upload scan.
     */
    public void initServiceVersion() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String url = HostManager2.getApiHost(mContext) + "/service/getCurrentServerInfo";
                HttpPostRequest request = new HttpPostRequest(mContext, url);
                ServiceVersionDto serviceVersionDto = request.request(ServiceVersionDto.class);
                if (serviceVersionDto == null) {
                    PALog.w(TAG, "getCurrentServerInfo failed");
                    return;
                }
                serviceVersion.set(serviceVersionDto.serviceVersion);
                PALog.d(TAG, "initServiceVersion: " + serviceVersion.get());
                scanAndUploadServiceSettingStatus();
            }
        });
    }

    /**
     * Returns at once while the work runs in the background. A row count of 0 (unknown key or
     * unchanged status) stops everything, including the broadcast. When no version is known yet,
     * it only fetches one, whose success runs the scan, and no broadcast is sent on that path.
     */
    public void updateServiceStatus(final String serviceKey, final int newStatus) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                int rowCount = updateServiceSettingStatusByKey(serviceKey, newStatus);
                if (rowCount <= 0) {
                    PALog.d(TAG, "updateServiceStatus: rowCount = " + rowCount);
                    return;
                }
                if (serviceVersion.get() == 0L) {
                    initServiceVersion();
                } else {
                    scanAndUploadServiceSettingStatus();
                    sendSettingChangeBroadcast(serviceKey, newStatus == 3);
                }
            }
        });


    }

    /**
     * Receivers register for the prefix plus one service key; the extra is true only for status 3.
     */
    private void sendSettingChangeBroadcast(String serviceKey, boolean status) {
        Intent intent = new Intent(ACTION_SETTING_CHANGED_PREFIX + serviceKey);
        intent.putExtra(KEY_SERVICE_STATUS, status);
        mContext.sendBroadcast(intent);
    }

    /**
     * If any row was updated, it broadcasts for every key in the map, including keys with no
     * stored row, and runs the scan even while serviceVersion is still 0.
     */
    public void batchUpdateServiceStatus(final Map<String, Integer> newServiceStatus) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                int count = batchUpdateServiceSettingStatus(newServiceStatus);
                if (count > 0) {
                    for (Map.Entry<String, Integer> entry : newServiceStatus.entrySet()) {
                        sendSettingChangeBroadcast(entry.getKey(), entry.getValue() == 3);
                    }
                    scanAndUploadServiceSettingStatus();
                } else {
                    PALog.d(TAG, "batchUpdateServiceStatus: count = 0");
                }
            }
        });
    }

    /**
     * Hands back the DAO's cursor as is; the caller owns it and must close it.
     */
    public Cursor getServiceSettingByKey(String serviceKey) {
        return mServiceSettingDao.selectByKeyForProvider(serviceKey);
    }

    public EntityServiceSetting getServiceSetting(String serviceKey) {
        List<EntityServiceSetting> services = mServiceSettingDao.selectByKey(serviceKey);
        if (services != null && services.size() > 0) {
            return services.get(0);
        }
        return null;
    }

    /**
     * Returns 0 without writing when the key is missing or already has this status, which callers
     * treat as nothing to do; only the first row for the key is updated.
     */
    private synchronized int updateServiceSettingStatusByKey(String serviceKey, int status) {
        List<EntityServiceSetting> serviceSettings = mServiceSettingDao.selectByKey(serviceKey);
        if (serviceSettings == null || serviceSettings.size() == 0) {
            PALog.w(TAG, "updateServiceSettingStatusByKey: service key not exist = " + serviceKey);
            return 0;
        }
        if (serviceSettings.get(0).status == status) {
            return 0;
        }
        ServiceSettingStatusSync sync = new ServiceSettingStatusSync(serviceSettings.get(0).id, status, 1);
        return mServiceSettingDao.updateStatus(sync);
    }

    /**
     * Unknown keys are skipped instead of failing the batch; if several rows share a key, the last
     * one read supplies the id. The result is the DAO's batch count.
     */
    public synchronized int batchUpdateServiceSettingStatus(Map<String, Integer> serviceStatus) {
        if (serviceStatus == null || serviceStatus.size() == 0) {
            return 0;
        }
        Set<String> keys = serviceStatus.keySet();
        List<EntityServiceSetting> list = mServiceSettingDao.selectByKeys(keys);
        Map<String, Integer> settingIds = new HashMap<>();
        for (EntityServiceSetting entityServiceSetting : list) {
            settingIds.put(entityServiceSetting.serviceKey, entityServiceSetting.id);
        }
        List<ServiceSettingStatusSync> syncList = new ArrayList<>();
        for (String key : keys) {
            if (settingIds.get(key) == null) {
                continue;
            }
            syncList.add(new ServiceSettingStatusSync(settingIds.get(key), serviceStatus.get(key), 1));
        }
        return mServiceSettingDao.batchUpdateStatus(syncList);
    }

    public int updateServiceSettingSyncByKey(String serviceKey, int syncStatus) {
        List<EntityServiceSetting> serviceSettings = mServiceSettingDao.selectByKey(serviceKey);
        if (serviceSettings == null || serviceSettings.size() == 0) {
            PALog.w(TAG, "updateServiceSettingSyncByKey: service key not exist = " + serviceKey);
            return 0;
        }
        ServiceSettingSync sync = new ServiceSettingSync(serviceSettings.get(0).id, syncStatus);
        return mServiceSettingDao.updateSync(sync);
    }

    /**
     * All or nothing: if any key has no row, it returns 0 before writing, so one missing key
     * leaves every other row's sync unchanged.
     */
    public int batchUpdateServiceSettingSync(Set<String> serviceKeys, int syncStatus) {
        if (serviceKeys == null || serviceKeys.size() == 0) {
            return 0;
        }
        List<EntityServiceSetting> list = mServiceSettingDao.selectByKeys(serviceKeys);
        Map<String, EntityServiceSetting> settingMap = new HashMap<>();
        for (EntityServiceSetting entityServiceSetting : list) {
            settingMap.put(entityServiceSetting.serviceKey, entityServiceSetting);
        }
        List<ServiceSettingSync> syncList = new ArrayList<>();
        for (String key : serviceKeys) {
            EntityServiceSetting settingTemp = settingMap.get(key);
            if (settingTemp == null) {
                return 0;
            }
            syncList.add(new ServiceSettingSync(settingTemp.id, syncStatus));
        }

        return mServiceSettingDao.batchUpdateSync(syncList);
    }

    /**
     * Sends no request without a network connection. Success means the response status code is 0;
     * the value returned by request() is not used.
     */
    public boolean uploadServiceSettingStatus(Long version, List<String> availableList, List<String> unavailableList) {
        if (mContext == null) {
            PALog.e(TAG, "postServiceSettingStatus: failed, context is null");
            return false;
        }
        if (!NetworkUtils.isNetWorkConnected(mContext)) {
            return false;
        }
        String url = HostManager2.getApiHost(mContext) + "/service/updateUserService";
        HttpPostRequest request = new HttpPostRequest(mContext, url);

        Map<String, Object> params = new HashMap<>();
        params.put("subList", availableList);
        params.put("unsubList", unavailableList);
        params.put("nowUpSTime", version);

        request.setCustomParams(params);
        PALog.d(TAG, "uploadServiceSettingStatus: para = " + new Gson().toJson(params));
        request.request();
        int statusCode = request.getStatusCode();
        PALog.d(TAG, "uploadServiceSettingStatus: resp code = " + statusCode);
        return statusCode == 0;
    }

    /**
     * -1 marks a missing key; any other value is the stored status.
     */
    public int getServiceSettingStatus(String serviceKey) {
        List<EntityServiceSetting> list = mServiceSettingDao.selectByKey(serviceKey);
        if (list == null || list.size() == 0) {
            PALog.w(TAG, "unregisterService: service not exist key = " + serviceKey);
            return -1;
        }
        return list.get(0).status;
    }

    /**
     * Rows with online 1 are left out of both lists and out of the sync check. All other rows are
     * sent, not just unsynced ones: status 1 or 3 goes to the subscribed list and any other status
     * to the unsubscribed one. The upload is skipped only when every counted row has sync 2, which
     * also holds when every row has online 1.
     */
    private synchronized void scanAndUploadServiceSettingStatus() {
        List<EntityServiceSetting> allServices = mServiceSettingDao.getAll();
        if (allServices == null || allServices.size() == 0) {
            PALog.w(TAG, "getCurrentServerInfo: service settings is empty");
            return;
        }
        boolean allSync = true;
        List<String> availableService = new ArrayList<>();
        List<String> unavailableService = new ArrayList<>();
        for (EntityServiceSetting entityServiceSetting : allServices) {
            if (entityServiceSetting.online == 1) {
                continue;
            }
            allSync = entityServiceSetting.sync == 2 && allSync;
            if (entityServiceSetting.status != 1 && entityServiceSetting.status != 3) {
                unavailableService.add(entityServiceSetting.serviceKey);
            } else {
                availableService.add(entityServiceSetting.serviceKey);
            }
        }
        if (allSync) {
            PALog.d(TAG, "scanAndUploadServiceSettingStatus: allSync = " + allSync);
            return;
        }
        // getAndIncrement advances the version whether or not the upload succeeds. Example: A with
        // status 3 and sync 2, B with status 4 and sync 1, gives subList [A] and unsubList [B],
        // and on success both get sync 2.
        boolean isSuccess = uploadServiceSettingStatus(serviceVersion.getAndIncrement(), availableService, unavailableService);
        if (isSuccess) {
            Set<String> serviceSet = new HashSet<>();
            serviceSet.addAll(availableService);
            serviceSet.addAll(unavailableService);
            // On failure nothing is marked, so the next scan sends the same rows again.
            batchUpdateServiceSettingSync(serviceSet, 2);
        }
    }
}
