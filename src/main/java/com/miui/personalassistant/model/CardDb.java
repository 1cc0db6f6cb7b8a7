/*
 * Stores ServiceInfo records in AssistantContentStorage under one path, each as a fastjson string
 * keyed by its category key with an integer status kept as text. It also keeps a single cloud
 * version number under a second path. Writers serialize and insert, while readers query, parse
 * each row and hand its status to a Filter or an Entry. Failures are logged or swallowed and
 * become false, an empty or partial list, null, 0 or STATUS_UNKNOW instead of being thrown, except
 * in setCloudVersion and the final insert of setStatus.
 */
package com.miui.personalassistant.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;

import java.util.ArrayList;
import java.util.List;

class CardDb {

    /**
     * Decides for each parsed record and its status whether findServices keeps it.
     */
    interface Filter {
        boolean accept(ServiceInfo info, int type);
    }

    /**
     * Pairs the parsed record and status of one row, as returned by getService.
     */
    static class Entry {
        ServiceInfo info;
        int status;

        Entry(ServiceInfo i, int s) {
            info = i;
            status = s;
        }
    }

    private static final String TAG = "CardReposity";
    /**
     * Returned by getStatus when there is no row, the stored status is empty or the read fails.
     */
    static final int STATUS_UNKNOW = 255;
    private static final String PKG_SERVICE = "service";
    private static final String PKG_SERVICE_SYNC = "services_cloud_ver";
    private static final String PKG_SERVICE_SYNC_PA = "0";

    /**
     * Reads take the status from group_id and the serialized ServiceInfo from data.
     */
    private static final String COLUMN_STATUS = "group_id";
    private static final String COLUMN_INFO = "data";
    private static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * The tag goes in the same insert argument that setStatus later fills with a status. The
     * current time is passed as the timestamp, which loadServices sorts on. A null service fails
     * at getCategoryKey and is reported as false.
     */
    public static boolean storeService(Context context, ServiceInfo service, int tag) {
        String servstr;
        String tagstr;
        try {
            servstr = JSON.toJSONString(service);
            tagstr = Integer.toString(tag);
            return AssistantContentStorage.getInstance(context).insert(PKG_SERVICE,
                    service.getCategoryKey(), tagstr, System.currentTimeMillis(), servstr, false);
        } catch (Exception ex) {
            PALog.w(TAG, "Save info err:" + ex.getMessage());
            return false;
        }
    }

    public static boolean deleteService(Context context, ServiceInfo info) {
        try {
            return AssistantContentStorage.getInstance(context).del(PKG_SERVICE, info.getCategoryKey());
        } catch (Exception ex) {
            PALog.w(TAG, "del service info err:" + ex.getMessage());
            return false;
        }
    }

    /**
     * Rows come back without an explicit order. Any row that fails to parse, or whose status is
     * not numeric, ends the scan quietly and leaves only the records collected before it.
     */
    public static List<ServiceInfo> findServices(Context context, Filter filter) {
        List<ServiceInfo> services = new ArrayList<>();
        Cursor sc = null;
        try {
            sc = AssistantContentStorage.getInstance(context).query(PKG_SERVICE, "");
            if (sc != null && sc.moveToFirst()) {
                int servCol = sc.getColumnIndex(COLUMN_INFO);
                int tagCol = sc.getColumnIndex(COLUMN_STATUS);
                do {
                    ServiceInfo si = JSON.parseObject(sc.getString(servCol), ServiceInfo.class);
                    int tag = Integer.parseInt(sc.getString(tagCol));
                    if (filter.accept(si, tag)) {
                        services.add(si);
                    }
                } while (sc.moveToNext());
            }
        } catch (Exception ex) {
            // do nothing
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        return services;
    }

    /**
     * Ordered by timestamp ascending, so the oldest stored record comes first; as in findServices,
     * a bad row stops the loop and keeps what was already read.
     */
    public static List<ServiceInfo> loadServices(Context context) {
        List<ServiceInfo> services = new ArrayList<>();
        Cursor sc = null;
        try {
            sc = AssistantContentStorage.getInstance(context).query(PKG_SERVICE,
                    COLUMN_TIMESTAMP + " ASC");
            if (sc != null && sc.moveToFirst()) {
                int servCol = sc.getColumnIndex(COLUMN_INFO);
                int tagCol = sc.getColumnIndex(COLUMN_STATUS);
                do {
                    ServiceInfo si = JSON.parseObject(sc.getString(servCol), ServiceInfo.class);
                    String tag = sc.getString(tagCol);
                    services.add(si);
                } while (sc.moveToNext());
            }
        } catch (Exception ex) {
            // do nothing
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        return services;
    }

    public static int getServiceStatus(Context context, String pkg) {
        return getStatus(context, PKG_SERVICE, pkg);
    }

    /**
     * The version is read from the timestamp column of a fixed row under its own path; 0 means no
     * row or a failed read.
     */
    static long getCloudVersion(Context context) {
        long ret = 0;
        Cursor sc = null;
        try {
            sc = AssistantContentStorage.getInstance(context).query(PKG_SERVICE_SYNC, PKG_SERVICE_SYNC_PA, null);
            if (sc != null && sc.moveToFirst()) {
                ret = sc.getLong(sc.getColumnIndex(COLUMN_TIMESTAMP));
            }
        } catch (Exception ex) {
            PALog.w(TAG, "getStatus err:" + ex.getMessage());
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        return ret;
    }

    /**
     * Stores the version in the timestamp position with empty data; exceptions here are not
     * caught.
     */
    static boolean setCloudVersion(Context context, long version) {
        return AssistantContentStorage.getInstance(context).insert(PKG_SERVICE_SYNC,
                PKG_SERVICE_SYNC_PA, null, version, "", false);
    }

    /**
     * Uses only the first matching row; null when none matches or parsing throws.
     */
    static Entry getService(Context context, String pkg) {
        Cursor sc = null;
        try {
            sc = AssistantContentStorage.getInstance(context).query(PKG_SERVICE, pkg, null);
            if (sc != null && sc.moveToFirst()) {
                int servCol = sc.getColumnIndex(COLUMN_INFO);
                int tagCol = sc.getColumnIndex(COLUMN_STATUS);
                ServiceInfo si = JSON.parseObject(sc.getString(servCol), ServiceInfo.class);
                int tag = Integer.parseInt(sc.getString(tagCol));
                return new Entry(si, tag);
            }
        } catch (Exception ex) {
            PALog.w(TAG, "getService err:" + ex.getMessage());
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        return null;
    }

    public static boolean setServiceStatus(Context context, String pkg, int status) {
        return setStatus(context, PKG_SERVICE, pkg, status);
    }

    /**
     * For example, a stored status "3" gives 3, while an empty value gives 255.
     */
    private static int getStatus(Context context, String path, String pkg) {
        Cursor sc = null;
        int ret = STATUS_UNKNOW;
        try {
            sc = AssistantContentStorage.getInstance(context).query(path, pkg, null);
            String tmp = null;
            if (sc != null && sc.moveToFirst()) {
                tmp = sc.getString(sc.getColumnIndex(COLUMN_STATUS));
            }

            if (!TextUtils.isEmpty(tmp)) {
                ret = Integer.parseInt(tmp);
            }
        } catch (Exception ex) {
            PALog.w(TAG, "getStatus err:" + ex.getMessage());
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        return ret;
    }

    /**
     * Rewrites an existing row with a new status, keeping its stored data and passing the current
     * time as storeService does.
     */
    private static boolean setStatus(Context context, String path, String pkg, int status) {
        Cursor sc = null;
        String value = null;
        try {
            sc = AssistantContentStorage.getInstance(context).query(path, pkg, null);
            if (sc != null && sc.moveToFirst()) {
                value = sc.getString(sc.getColumnIndex(COLUMN_INFO));
            }
        } catch (Exception ex) {
            PALog.w(TAG, "setStatus err:" + ex.getMessage());
        } finally {
            if (sc != null) {
                sc.close();
            }
        }

        // Without stored data there is nothing to rewrite, so an unknown key cannot be created
        // here and returns false.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return AssistantContentStorage.getInstance(context).insert(path, pkg, Integer.toString(status),
                System.currentTimeMillis(), value, false);
    }
}
