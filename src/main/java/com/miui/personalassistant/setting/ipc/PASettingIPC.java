/*
 * Reads and writes per-service setting rows through the content provider at AUTH, using the
 * service_setting path. The read path queries one key's row and turns its online and status
 * columns into an on/off answer. The write paths update one key or many keys and count success
 * only when the provider reports exactly one updated row. After a successful write, "23" is marked
 * unsynced: directly through CloudServiceUtil when Util.isInMinusProcess is true, otherwise
 * through TransmissionProvider's update_unsync_mark call.
 */
package com.miui.personalassistant.setting.ipc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.Util;

import java.util.Map;

public class PASettingIPC {

    private static final String TAG = "PASettingIPC";
    private static final String AUTH = "com.miui.personalassistant.setting.provider";
    private static final String PATH_SERVICE_SETTING = "service_setting";

    /**
     * 获取 AppSetting 模块中指定的服务的状态
     * @param context context
     * @param serviceKey serviceKey
     * @return true 服务已启动，否则未启动
     */
    @AnyThread
    public static boolean getServiceSettingStatus(Context context, String serviceKey) {
        PALog.i(TAG, "context : " + context.getPackageName());
        PALog.i(TAG, "serviceKey : " + serviceKey);
        Cursor cursor = null;
        // -1 means "not read". A null cursor, an empty result or an exception leaves a sentinel in
        // place and the method returns false.
        int online = -1;
        int status = -1;
        try {
            Uri uri = new Uri.Builder()
                .authority(AUTH)
                .scheme("content")
                .path(PATH_SERVICE_SETTING + "/" + serviceKey)
                .build();
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            int onlineIndex = -1;
            int statusIndex = -1;
            // Only the first row is read, even if the provider returns more.
            if (cursor != null && cursor.moveToFirst()) {
                onlineIndex = cursor.getColumnIndex("online");
                online = cursor.getInt(onlineIndex);
                statusIndex = cursor.getColumnIndex("status");
                status = cursor.getInt(statusIndex);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getServiceSettingStatus failed: ", e);
            // Forcing status back to -1 makes any failure return false, even if online had already
            // been read.
            status = -1;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // This check comes before the fixed overrides below, so personal_manage still reads as off
        // when its row is missing.
        if (online == -1 || status == -1) {
            PALog.i(TAG, "getServiceSettingStatus: failed, online = " + online + ", serviceStatus = " + status);
            return false;
        }
        // personal_manage 固定视为开启，recently_use 固定视为关闭
        if (TextUtils.equals(serviceKey, ServiceSettingConst.KEY_PERSONAL_MANAGE)) {
            status = 3;
        }
        if (TextUtils.equals(ServiceSettingConst.KEY_RECENTLY_USE, serviceKey)) {
            status = 0;
        }
        // 状态 1 或 3 视为开启
        return status == 1
            || status == 3;
    }

    /**
     * @param status 写入的服务状态值
     */
    @WorkerThread
    public static boolean updateServiceSettingStatus(Context context, String serviceKey, int status) {
        Uri uri = new Uri.Builder()
                .authority(AUTH)
                .scheme("content")
                .path(PATH_SERVICE_SETTING + "/" + serviceKey)
                .build();
        ContentValues contentValues = new ContentValues();
        // "field" tells the provider which column to change, and the new value travels under the
        // key "status".
        contentValues.put("field", "status");
        contentValues.put("status", status);
        int updated = context.getContentResolver().update(uri, contentValues, null, null);
        // A key with no row returns 0, which counts as failure and skips the unsync marking.
        boolean updatedSuccess = updated == 1;
        if (updatedSuccess) {
            if (Util.isInMinusProcess(context)) { // 在负一屏进程内，直接标记未同步
                CloudServiceUtil.setUnSync(context, "23");
            } else {
                TransmissionProvider.getInstance(context).invokeService(
                        new String[]{"23"}, "update_unsync_mark",
                        null, null);
            }
        }
        return updatedSuccess;
    }

    @WorkerThread
    public static boolean updateServiceSettingStatus(Context context, String serviceKey, boolean enableService) {
        // 开启对应 3，关闭对应 4
        int status =  enableService ? 3
                : 4;
        return updateServiceSettingStatus(context, serviceKey, status);
    }

    /**
     * {@code PASettingIPC.batchUpdateServiceSettingStatus(context, new ArrayMap<String, Boolean>(2)  {{put("sports", false);
     *             put("stock", true);}});
     * }
     * @param serviceKeysStatusMap serviceKeysStatusMap
     * @return 更新结果为 1 时返回 true
     */
    @WorkerThread
    public static boolean batchUpdateServiceSettingStatus(Context context, Map<String, Boolean> serviceKeysStatusMap) {
        // No key segment in the path: the service keys travel as ContentValues names instead.
        Uri uri = new Uri.Builder()
                .authority(AUTH)
                .scheme("content")
                .path(PATH_SERVICE_SETTING)
                .build();
        ContentValues contentValues = new ContentValues();
        // Each entry becomes serviceKey mapped to 3 (on) or 4 (off). A null Boolean value throws
        // NullPointerException on unboxing, and an empty map sends empty ContentValues.
        for (Map.Entry<String, Boolean> item : serviceKeysStatusMap.entrySet()) {
            contentValues.put(item.getKey(),
                    item.getValue() ? 3
                    : 4);
        }
        int updated = context.getContentResolver().update(uri, contentValues, null, null);
        // Success requires the provider to return exactly 1, whatever the map size. The unsync
        // marking below follows the same rule as the single-key update.
        boolean updatedSuccess = updated == 1;
        if (updatedSuccess) {
            if (Util.isInMinusProcess(context)) { // 在负一屏进程内，直接标记未同步
                CloudServiceUtil.setUnSync(context, "23");
            } else {
                TransmissionProvider.getInstance(context).invokeService(
                        new String[]{"23"}, "update_unsync_mark",
                        null, null);
            }
        }
        return updatedSuccess;
    }
}
