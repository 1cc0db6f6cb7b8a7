/*
 * Singleton wrapper over a content-provider table of cached entries, each keyed by package name
 * and unique id, with an optional group id, a timestamp and a data string. Every resolver call
 * goes through the application context inside a shared lock. Most failures are logged and returned
 * as null or false instead of thrown. insert first checks whether the package/unique-id pair
 * exists and, if it does, delegates to update, so it acts as an upsert. Encrypted data uses a key
 * built from the timestamp and the package name, and queryDecyptedData rebuilds that key from the
 * stored timestamp.
 */
package com.miui.home.launcher.assistant.transition.core.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.core.interfaces.ContentStorage;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CryptUtil;

public class AssistantContentStorage implements ContentStorage {
    private static final String TAG = "module.AssistantContentStorage";

    public static final int DATA = 102;
    public static final String DATA_TABLE_NAME = "data";
    public static final String DATA_COLUMN_PACKAGE = "package";
    public static final String DATA_COLUMN_TIMESTAMP = "timestamp";
    public static final String DATA_COLUMN_DATA = "data";
    public static final String DATA_COLUMN_UNIQUE_ID = "unique_id";
    public static final String DATA_COLUMN_GROUP_ID = "group_id";

    public static final String PACKAGE = "package";


    public static final String STORAGE_SCHEME = "content";

    public static final String STORAGE_AUTHORITY = "miui_personalassistant_v2";

    public static final Uri CONTENT_URI = Uri.parse(STORAGE_SCHEME
            + "://" + STORAGE_AUTHORITY);

    public static final Uri DATA_TABLE_CONTENTURI = Uri.withAppendedPath(
            CONTENT_URI, DATA_TABLE_NAME);

    private static volatile AssistantContentStorage sInstance;

    /**
     * Application context of the first caller; context arguments passed to later getInstance calls
     * are ignored.
     */
    private Context mContext;
    public static long mTime = 0;

    private final UriMatcher sURIMatcher = buildUriMatcher();
    /**
     * Each resolver call holds this lock on its own, so insert's existence query and its write are
     * two separate critical sections.
     */
    private volatile Object mLock = new Object();

    private AssistantContentStorage(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static AssistantContentStorage getInstance(Context context) {
        if (null == sInstance) {
            synchronized (AssistantContentStorage.class) {
                if (null == sInstance) {
                    sInstance = new AssistantContentStorage(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 查询指定条件下的缓存
     *
     * @param packageName 需要查询缓存的包名
     */
    public Cursor query(String packageName, String uniqueId, String groupId) {
        Cursor cursor = null;

        // An empty package name returns null without querying, so callers must null-check the
        // result.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        if (mContext == null) {
            return null;
        }

        String[] projection = new String[]{DATA_COLUMN_DATA,
                DATA_COLUMN_GROUP_ID,
                DATA_COLUMN_TIMESTAMP};
        // All three columns must match; values are bound through placeholders rather than
        // concatenated into the selection.
        String selection = DATA_COLUMN_PACKAGE + "=? and "
                + DATA_COLUMN_UNIQUE_ID + "=? and "
                + DATA_COLUMN_GROUP_ID + "=?";
        String[] selectionArgs = new String[]{packageName, uniqueId, groupId};

        synchronized (mLock) {
            try {
                cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI, projection,
                        selection, selectionArgs, "");
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "query pkg=" + packageName + "uniqueId = " + uniqueId
                        + " groupId" + groupId + " err =" + e);
            }
        }

        // The caller owns the returned cursor and must close it.
        return cursor;
    }

    /**
     * 查询指定条件下的缓存-加密
     */
    public String queryDecyptedData(String packageName, String uniqueId) {
        Cursor cursor = null;
        String data = null;
        try {
            synchronized (mLock) {
                cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI,
                        new String[]{DATA_COLUMN_DATA, DATA_COLUMN_TIMESTAMP},
                        DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?",
                        new String[]{packageName, uniqueId}, null);
            }
            // Only the first matching row is read. Its stored timestamp is needed because
            // decryption must use the key that was built when the row was written.
            if (cursor != null && cursor.moveToFirst()) {
                String encryptData = cursor.getString(cursor
                        .getColumnIndex(DATA_COLUMN_DATA));
                if (!TextUtils.isEmpty(encryptData)) {
                    data = CryptUtil.decrypt(encryptData, getCryptKey(packageName,
                            cursor.getLong(cursor.getColumnIndex(DATA_COLUMN_TIMESTAMP))));
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "queryDecyptedData packageName = " + packageName, e);
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }

        return data;
    }

    /**
     * 查询指定条件下的缓存
     *
     * @param packageName 需要查询缓存的包名
     */
    @Override
    public Cursor query(String packageName, String groupId) {
        Cursor cursor = null;

        if (!TextUtils.isEmpty(packageName) && mContext != null) {
            String[] projection = new String[]{DATA_COLUMN_DATA,
                    DATA_COLUMN_UNIQUE_ID,
                    DATA_COLUMN_TIMESTAMP};
            // An empty groupId widens the filter to every row of the package. For example, ("pkg",
            // "") selects on package alone, while ("pkg", "g1") also requires group_id g1.
            String selection = TextUtils.isEmpty(groupId) ? PACKAGE + "=?"
                    : PACKAGE + "=? and " + DATA_COLUMN_GROUP_ID + "=?";
            String[] selectionArgs = TextUtils.isEmpty(groupId) ? new String[]{packageName}
                    : new String[]{packageName, groupId};

            synchronized (mLock) {
                try {
                    PALog.d(TAG, "query " + packageName);
                    cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI, projection,
                            selection, selectionArgs, null);
                } catch (IllegalArgumentException e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                }
            }
        }
        return cursor;
    }

    @Override
    public boolean insert(String packageName, String uniqueId, String groupId, long ts, Object data) {
        return insert(packageName, uniqueId, groupId, ts, data, true);
    }

    @Override
    public boolean update(String packageName, String uniqueId, long ts, Object data) {
        // Passes an empty groupId, which update treats as leaving the stored group id unchanged.
        return update(packageName, uniqueId, "", ts, data, true);
    }

    /**
     * 插入缓存
     */
    public boolean insert(String packageName, String uniqueId, String groupId, long ts, Object data, boolean needEncrypt) {
        Uri uri = null;
        // An empty package or uniqueId, null data or a missing context returns false without
        // touching storage.
        if (!TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(uniqueId)
                && data != null && mContext != null) {
            String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
            String[] whereArgs = new String[]{packageName, uniqueId};
            Cursor cursor = null;
            synchronized (mLock) {
                try {
                    cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI,
                            new String[]{DATA_COLUMN_DATA}, where, whereArgs, null);
                } catch (Exception e) {
                    PALog.e(TAG, "Exception " + e);
                }
            }
            // A non-empty result means the row exists, so the write becomes an update. A null
            // cursor from a failed query falls through to a plain insert.
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.close();
                    cursor = null;
                    return update(packageName, uniqueId, groupId, ts, data, needEncrypt);
                }
                cursor.close();
                cursor = null;
            }

            String insertData;
            if (!needEncrypt) {
                // data must be a String in both branches; any other type throws ClassCastException
                // at the cast.
                insertData = (String) data;
            } else {
                // The key depends on ts, and the same ts is stored in the row so that
                // queryDecyptedData can rebuild the key.
                insertData = CryptUtil.encrypt((String) data,
                        getCryptKey(packageName, ts));
            }
            ContentValues values = new ContentValues();
            values.put(DATA_COLUMN_PACKAGE, packageName);
            values.put(DATA_COLUMN_UNIQUE_ID, uniqueId);
            values.put(DATA_COLUMN_GROUP_ID, groupId);
            values.put(DATA_COLUMN_TIMESTAMP, ts);
            values.put(DATA_COLUMN_DATA, insertData);
            synchronized (mLock) {
                try {
                    uri = mContext.getContentResolver().insert(
                            DATA_TABLE_CONTENTURI, values);
                } catch (IllegalArgumentException e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                }
            }
            PALog.d(TAG, "insert " + packageName + " " + uniqueId + " " + ts + " " + uri);
            // Success means the provider returned a Uri for the new row.
            return uri != null;
        }

        return false;

    }

    /**
     * 更新缓存
     */
    public boolean update(String packageName, String uniqueId, String groupId, long ts, Object data, boolean needEncrypt) {
        int rst = -1;
        if (!TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(uniqueId)
                && data != null && mContext != null) {
            String updateData;
            if (!needEncrypt) {
                updateData = (String) data;
            } else {
                updateData = CryptUtil.encrypt((String) data,
                        getCryptKey(packageName, ts));
            }

            ContentValues values = new ContentValues();
            values.put(DATA_COLUMN_DATA, updateData);
            values.put(DATA_COLUMN_TIMESTAMP, ts);
            // An empty groupId leaves the stored group id untouched rather than clearing it.
            if (!TextUtils.isEmpty(groupId)) {
                values.put(DATA_COLUMN_GROUP_ID, groupId);
            }

            String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
            String[] whereArgs = new String[]{packageName, uniqueId};

            synchronized (mLock) {
                try {
                    rst = mContext.getContentResolver().update(
                            DATA_TABLE_CONTENTURI, values, where, whereArgs);
                } catch (IllegalArgumentException e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                }
            }
            PALog.d(TAG, "update " + packageName
                    + " " + uniqueId + " " + groupId + " " + ts + " " + rst);
        } else {
            return false;
        }
        // rst is the affected-row count, so an update that matched no rows (0) still returns true.
        // Only a caught IllegalArgumentException leaves -1 and gives false.
        return rst != -1;

    }

    /**
     * 根据packageName & uniqueId 删除缓存
     */
    @Override
    public boolean del(String packageName, String uniqueId) {
        int rst = -1;
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(uniqueId)
                && mContext != null) {
            String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
            String[] whereArgs = new String[]{packageName, uniqueId};
            synchronized (mLock) {
                try {
                    rst = mContext.getContentResolver().delete(
                            DATA_TABLE_CONTENTURI, where, whereArgs);
                } catch (IllegalArgumentException e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                }
            }
            PALog.d(TAG, "del " + packageName + " " + uniqueId + " " + rst);
        } else {
            return false;
        }
        // As in update, deleting zero rows still returns true.
        return rst != -1;

    }

    /**
     * 删除指定pkg的缓存
     */
    @Override
    public boolean delAll(String packageName) {
        int rst = -1;
        if (!TextUtils.isEmpty(packageName)
                && mContext != null) {
            // Removes every row of the package, whatever its unique id or group.
            String where = DATA_COLUMN_PACKAGE + " = ?";
            String[] whereArgs = new String[]{packageName};
            synchronized (mLock) {
                try {
                    rst = mContext.getContentResolver().delete(
                            DATA_TABLE_CONTENTURI, where, whereArgs);
                } catch (IllegalArgumentException e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                }
            }
            PALog.d(TAG, "delAll " + packageName + " " + rst);
        } else {
            return false;
        }

        return rst != -1;
    }

    /**
     * 删除指定pkg & groupId的缓存
     */
    @Override
    public boolean delGroup(String packageName, String groupId) {
        int forceDelStrategy = -1;
        PALog.d(TAG, "delGroup..." + packageName);

        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(groupId)
                && mContext != null) {
            String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_GROUP_ID + " = ?";
            String[] whereArgs = new String[]{packageName, groupId};
            synchronized (mLock) {
                try {
                    // Unlike the other deletes, any exception is caught here, so failures never
                    // propagate and only produce false.
                    forceDelStrategy = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, where, whereArgs);
                } catch (IllegalArgumentException e) {
                    PALog.e(TAG, "IllegalArgumentException " + e);
                } catch (Exception e) {
                    PALog.e(TAG, "Exception", e);
                }
            }
        } else {
            return false;
        }

        return forceDelStrategy != -1;
    }

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(
                UriMatcher.NO_MATCH);

        matcher.addURI(STORAGE_AUTHORITY, DATA_TABLE_NAME + "/" + PACKAGE + "/*", DATA);
        matcher.addURI(STORAGE_AUTHORITY, DATA_TABLE_NAME + "/" + "*", DATA);
        matcher.addURI(STORAGE_AUTHORITY, DATA_TABLE_NAME, DATA);

        return matcher;
    }


    /**
     * The key is the decimal timestamp followed by the last three characters of pkg; for example,
     * ts 42 and "com.example.app" give "42app". pkg needs at least three characters, or substring
     * throws StringIndexOutOfBoundsException.
     */
    public String getCryptKey(String pkg, long timeStamp) {
        String subPackageName = pkg.substring(pkg.length() - 3);
        return String.valueOf(timeStamp) + subPackageName;
    }

}
