/*
 * Serves service settings to other components through a content provider, backed by
 * PASettingManager. URIs are first classified by a static UriMatcher; query and update then make
 * sure the settings database is initialized before any read or write, and they return null or 0
 * when the context is missing or initialization reports a timeout. Reads are supported only for a
 * single service, and the returned cursor is registered for change notifications on its URI.
 * Writes either set one service's status or set many statuses in one batch call. Insert, delete
 * and getType are no-ops.
 */
package com.miui.personalassistant.setting.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.setting.PASettingInit;
import com.miui.personalassistant.setting.PASettingManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SettingProvider extends ContentProvider {

    public static final String AUTH = "com.miui.personalassistant.setting.provider";
    public static final String PATH_SERVICE_SETTING = "service_setting";
    /**
     * Match code for the collection path, used only as a batch target in update.
     */
    private static final int ID_SERVICE_SETTING_DATA = 1;
    /**
     * Match code for one service, whose id is the last path segment.
     */
    private static final int ID_SERVICE_SETTING_DATA_ITEM = 2;

    private static final String TAG = "SettingProvider";

    /**
     * ContentValues key that carries the status value, and also the value the "field" entry must
     * equal for the status to be written.
     */
    private static final String SERVICE_FILED_STATUS = "status";

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTH, PATH_SERVICE_SETTING, ID_SERVICE_SETTING_DATA);
        // The wildcard matches one more segment of any text, so .../service_setting/abc matches
        // code 2 with service id "abc".
        URI_MATCHER.addURI(AUTH, PATH_SERVICE_SETTING + "/*", ID_SERVICE_SETTING_DATA_ITEM);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int id = URI_MATCHER.match(uri);
        switch (id) {
            case ID_SERVICE_SETTING_DATA_ITEM:
                Context context = getContext();
                if (context == null) {
                    PALog.w(TAG, "query: context == null");
                    return null;
                }
                // Initialization comes before any read, so a timeout returns null and the manager
                // is never queried.
                if (!ensureSettingsDbInit(context)) {
                    PALog.w(TAG, "init setting db timeout");
                    return null;
                }
                String serviceId = uri.getLastPathSegment();
                PASettingManager mss = PASettingManager.getInstance(context);
                Cursor cursor = mss.getServiceSettingByKey(serviceId);
                // Registers the cursor on the request URI, so observers are re-notified by the
                // notifyChange call in update for the same item URI.
                cursor.setNotificationUri(context.getContentResolver(), uri);
                return cursor;
            // Listing all services is not served, so execution falls through to the final return
            // null.
            case ID_SERVICE_SETTING_DATA:
                PALog.w(TAG, "query: unsupported");
                break;
            default:
                PALog.e(TAG, "unknown uri: " + uri);
        }
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        Context context = getContext();
        if (context == null) {
            PALog.w(TAG, "update: context == null");
            return 0;
        }

        // Null values return 0 before database initialization is attempted.
        if (values == null) {
            return 0;
        }
        if (!ensureSettingsDbInit(context)) {
            PALog.w(TAG, "init setting db timeout");
            return 0;
        }

        switch (URI_MATCHER.match(uri)) {
            case ID_SERVICE_SETTING_DATA_ITEM: {
                String serviceId = uri.getLastPathSegment();
                String field = values.getAsString("field");
                // A missing or unparseable status means nothing is changed and 0 is returned,
                // whatever "field" holds.
                Integer status = values.getAsInteger(SERVICE_FILED_STATUS);
                if (status == null) {
                    return 0;
                }
                // Example: values {field: "status", status: 0} on .../service_setting/abc calls
                // updateServiceStatus("abc", 0). With any other field, the status is not written,
                // but the change is still notified and 1 is returned.
                if (TextUtils.equals(field, SERVICE_FILED_STATUS)) {
                    PASettingManager mss = PASettingManager.getInstance(context);
                    mss.updateServiceStatus(serviceId, status);
                }
                context.getContentResolver().notifyChange(uri, null);
                return 1;
            }
            case ID_SERVICE_SETTING_DATA: {
                // In batch form, every key is a service id and its value is that service's status.
                // For example, {"a": 1, "b": 0} becomes a two-entry map and the method returns 2.
                // This path sends no change notification.
                Set<Map.Entry<String, Object>> entries = values.valueSet();
                Map<String, Integer> idStatusMap = new HashMap<>();
                for (Map.Entry<String, Object> entry : entries) {
                    idStatusMap.put(entry.getKey(), (Integer) entry.getValue());
                }
                PASettingManager mss = PASettingManager.getInstance(context);
                mss.batchUpdateServiceStatus(idStatusMap);
                return entries.size();
            }
            default:
                PALog.e(TAG, "unknown uri: " + uri);
        }
        return 0;
    }

    /**
     * 确认设置数据库已初始化
     *
     * @return false-超时
     */
    private boolean ensureSettingsDbInit(Context context) {
        // Passes false to init and returns its result; per the existing doc, false means the
        // initialization timed out.
        return PASettingInit.getInstance(context).init(false);
    }
}
