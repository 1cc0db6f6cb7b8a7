/*
 * Keeps per-package strings as rows of a content provider's data table, keyed by package and
 * unique id with an optional group id and a timestamp, and reads, updates and deletes them through
 * the ContentResolver. Writes encrypt the string with a key made from the timestamp and the last
 * three characters of the package name, and queryDecyptedData rebuilds that key from the stored
 * timestamp to decrypt. insert first looks for an existing package/id row and becomes an update
 * when it finds one. Each resolver call runs under mLock, and the Context-taking methods at the
 * end forward to the plain ones.
 */
package com.miui.home.launcher.assistant.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.core.interfaces.ContentStorage;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CryptUtil;

public class AssistantContentStorage implements ContentStorage,
        com.miui.personalassistant.interfaces.ContentStorage {

    public static final String PACKAGE = "package";
    public static final String STORAGE_AUTHORITY = "miui_personalassistant_v2";
    public static final String STORAGE_SCHEME = "content";
    public static final Uri CONTENT_URI = Uri.parse(STORAGE_SCHEME + "://" + STORAGE_AUTHORITY);
    public static final String DATA_TABLE_NAME = "data";
    public static final String DATA_COLUMN_PACKAGE = "package";
    public static final String DATA_COLUMN_UNIQUE_ID = "unique_id";
    public static final String DATA_COLUMN_TIMESTAMP = "timestamp";
    public static final String DATA_COLUMN_GROUP_ID = "group_id";
    public static final String DATA_COLUMN_DATA = "data";
    public static final Uri DATA_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI, DATA_TABLE_NAME);
    private static final String TAG = "module.AssistantContentStorage";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AssistantContentStorage sInstance;
    private final UriMatcher sURIMatcher = buildUriMatcher();
    public static long mTime = 0;
    private Context mContext;
    /**
     * Serializes this instance's resolver calls; instances made through the public constructor
     * each have their own lock, so they do not block one another.
     */
    private volatile Object mLock = new Object();

    private AssistantContentStorage(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /** The old services and pages make their own storage, on the application's context. */
    public AssistantContentStorage() {
        this(com.miui.personalassistant.Application.getAppContext());
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static AssistantContentStorage getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AssistantContentStorage.class) {
                if (sInstance == null) {
                    sInstance = new AssistantContentStorage(context);
                }
            }
        }
        return sInstance;
    }

    /** Every row of a package in the given table (an older database's, for migration). */
    public Cursor queryModuleDb(String pkg, Uri tableUri) {
        if (TextUtils.isEmpty(pkg) || mContext == null) {
            return null;
        }
        String[] projection = new String[]{DATA_COLUMN_DATA, DATA_COLUMN_UNIQUE_ID, DATA_COLUMN_TIMESTAMP};
        synchronized (mLock) {
            try {
                // The caller owns the returned cursor and must close it; null comes back for an
                // empty package, a missing context or an IllegalArgumentException from the
                // resolver.
                return mContext.getContentResolver().query(tableUri, projection, "package=?",
                        new String[]{pkg}, null);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "queryModuleDb " + e);
                return null;
            }
        }
    }

    @Override
    public Cursor query(String pkg, String uniqueId) {
        if (TextUtils.isEmpty(pkg) || mContext == null) {
            return null;
        }
        Cursor cursor = null;
        String[] projection = new String[]{DATA_COLUMN_DATA, DATA_COLUMN_UNIQUE_ID, DATA_COLUMN_TIMESTAMP};
        // The selection matches every row of the package, and uniqueId travels only in the
        // sortOrder argument, so the result is not filtered by id here. Null on empty package or
        // IllegalArgumentException; the caller closes the cursor.
        String selection = "package=?";
        String[] selectionArgs = new String[]{pkg};
        String sortOrder = uniqueId; // Yes, Placed uniqueId here.

        synchronized (mLock) {
            try {
                PALog.d(TAG, "query " + pkg);
                cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI, projection, selection,
                        selectionArgs, sortOrder);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "IllegalArgumentException " + e);
            }
        }

        return cursor;
    }

    /**
     * Matches package, unique id and group id together and returns data, group_id and timestamp
     * with an empty sort order; the caller closes the cursor.
     */
    public Cursor query(String pkg, String uniqueId, String groupId) {
        if (TextUtils.isEmpty(pkg) || mContext == null) {
            return null;
        }
        Cursor cursor = null;
        String[] projection = new String[]{DATA_COLUMN_DATA, DATA_COLUMN_GROUP_ID, DATA_COLUMN_TIMESTAMP};
        String selection = "package=? and unique_id=? and group_id=?";
        String[] selectionArgs = new String[]{pkg, uniqueId, groupId};
        String sortOrder = "";


        synchronized (mLock) {
            try {
                cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI, projection, selection,
                        selectionArgs, sortOrder);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "query pkg=" + pkg + "uniqueId = " + uniqueId + " groupId" + groupId + " err =" + e);
            }
        }

        return cursor;
    }

    /**
     * Reads only the first row of query(packageName, id) and returns its decrypted data, or null
     * when there is no row, the data column is empty, or anything throws; the cursor is always
     * closed in finally.
     */
    public String queryDecyptedData(String packageName, String id) {
        Cursor cursor = null;
        String cursorString = null;
        try {
            cursor = query(packageName, id);
            if (cursor != null && cursor.moveToFirst()) {
                String encrypted = cursor.getString(cursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(encrypted)) {
                    long currenttime = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    // The key must equal the one used when the row was written, so it is rebuilt
                    // from the stored timestamp: timestamp 42 with package "pkg.demo" gives
                    // "42emo".
                    String KEY = getCryptKey(packageName, currenttime);
                    cursorString = CryptUtil.decrypt(encrypted, KEY);
                }
                return cursorString;
            }
        } catch (Exception e) {
            PALog.e(TAG, "queryDecyptedData packageName = " + packageName, e);
            return cursorString;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursorString;
    }

    @Override
    public boolean insert(String packageName, String id, String groupId, long time, Object data) {
        return insert(packageName, id, groupId, time, data, true);
    }

    @Override
    public boolean update(String packageName, String id, long time, Object data) {
        return update(packageName, id, "", time, data, true);
    }

    /**
     * Needs a non-empty package and id and non-null data; otherwise returns false without touching
     * the provider.
     */
    public boolean insert(String packageName, String id, String groupId, long time, Object data, boolean needEncrypt) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(id) || data == null || mContext == null) {
            return false;
        }
        boolean result = false;

        // Check whether the row exists about packageName and id
        String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
        String[] whereArgs = new String[]{packageName, id};
        Cursor cursor = null;
        synchronized (mLock) {
            try {
                cursor = mContext.getContentResolver().query(DATA_TABLE_CONTENTURI, new String[]{DATA_COLUMN_DATA},
                        where, whereArgs, null);
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e);
            }
        }
        // A failed lookup leaves cursor null, so the code falls through and attempts a plain
        // insert.
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            // An existing package/id row is rewritten instead of duplicated, passing groupId and
            // needEncrypt on unchanged.
            if (count != 0) {
                return update(packageName, id, groupId, time, data, needEncrypt);
            }
        }

        // Insert data
        Uri insertUri = null;
        // data must be a String; any other type throws ClassCastException here, outside every
        // catch.
        String jsonData = (String) data;
        // A package name shorter than three characters makes substring throw
        // StringIndexOutOfBoundsException.
        String encryptKey = packageName.substring(packageName.length() - 3);
        if (needEncrypt) {
            // The key is the time's decimal text followed by the package suffix, the same form
            // getCryptKey produces, so queryDecyptedData can decrypt it.
            jsonData = CryptUtil.encrypt(jsonData, String.valueOf(time) + encryptKey);
        }
        ContentValues values = new ContentValues();
        values.put(DATA_COLUMN_PACKAGE, packageName);
        values.put(DATA_COLUMN_UNIQUE_ID, id);
        values.put(DATA_COLUMN_GROUP_ID, groupId);
        values.put(DATA_COLUMN_TIMESTAMP, time);
        values.put(DATA_COLUMN_DATA, jsonData);
        synchronized (mLock) {
            try {
                insertUri = mContext.getContentResolver().insert(DATA_TABLE_CONTENTURI, values);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "IllegalArgumentException " + e);
            }
        }
        PALog.d(TAG, "insert " + packageName + " " + id + " " + time + " " + insertUri);
        // Success means the provider returned a row Uri; a null Uri or a caught
        // IllegalArgumentException gives false.
        if (insertUri != null) {
            result = true;
        }
        return result;
    }

    /**
     * Overwrites data and timestamp of every row matching package and id; the same String cast and
     * three-character suffix rules as insert apply.
     */
    public boolean update(String packageName, String id, String groupId, long time, Object data, boolean needEncrypt) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(id) || data == null || mContext == null) {
            return false;
        }
        boolean result = false;

        // Update data
        String jsonData = (String) data;
        String encryptKey = packageName.substring(packageName.length() - 3);
        if (needEncrypt) {
            jsonData = CryptUtil.encrypt(jsonData, String.valueOf(time) + encryptKey);
        }
        ContentValues values = new ContentValues();
        values.put(DATA_COLUMN_DATA, jsonData);
        values.put(DATA_COLUMN_TIMESTAMP, time);
        // An empty groupId keeps the stored group, which is how the four-argument update leaves it
        // untouched.
        if (!TextUtils.isEmpty(groupId)) {
            values.put(DATA_COLUMN_GROUP_ID, groupId);
        }
        String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
        String[] whereArgs = new String[]{packageName, id};
        int count = -1;
        synchronized (mLock) {
            try {
                count = mContext.getContentResolver().update(DATA_TABLE_CONTENTURI, values, where, whereArgs);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "IllegalArgumentException " + e);
            }
        }
        PALog.d(TAG, "update " + packageName + " " + id + " " + groupId + " " + time + " " + count);
        // count stays -1 only when the resolver threw IllegalArgumentException, so an update
        // matching no rows (count 0) still reports true.
        if (count != -1) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean del(String packageName, String id) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(id) || mContext == null) {
            return false;
        }

        boolean result = false;
        String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_UNIQUE_ID + " = ?";
        String[] whereArgs = new String[]{packageName, id};

        int count = -1;
        synchronized (mLock) {
            try {
                count = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, where, whereArgs);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "IllegalArgumentException " + e);
            }
        }
        PALog.d(TAG, "del " + packageName + " " + id + " " + count);
        // As with update, true even when nothing was deleted; only a caught
        // IllegalArgumentException gives false.
        if (count != -1) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean delAll(String packageName) {
        if (TextUtils.isEmpty(packageName) || mContext == null) {
            return false;
        }

        boolean result = false;
        String where = DATA_COLUMN_PACKAGE + " = ?";
        // Removes every row of the package regardless of unique id or group.
        String[] whereArgs = new String[]{packageName};
        int count = -1;
        synchronized (mLock) {
            try {
                count = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, where, whereArgs);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "IllegalArgumentException " + e);
            }
        }
        PALog.d(TAG, "delAll " + packageName + " " + count);
        if (count != -1) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean delGroup(String packageName, String groupId) {
        PALog.d(TAG, "delGroup..." + packageName);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(groupId) || mContext == null) {
            return false;
        }

        boolean result = false;
        String where = DATA_COLUMN_PACKAGE + " = ? and " + DATA_COLUMN_GROUP_ID + " = ?";
        String[] whereArgs = new String[]{packageName, groupId};
        int count = -1;
        synchronized (mLock) {
            try {
                // Unlike del and delAll, any exception is caught here, so delGroup never throws
                // from the resolver call.
                count = mContext.getContentResolver().delete(DATA_TABLE_CONTENTURI, where, whereArgs);
            } catch (IllegalArgumentException e) {
                PALog.e(TAG, "IllegalArgumentException " + e);
            } catch (Exception e) {
                PALog.e(TAG, "Exception", e);
            }
        }
        if (count != -1) {
            result = true;
        }
        return result;
    }

    /**
     * All three path forms map to the same code DATA, so a match says only that a Uri targets the
     * data table. The matcher is rebuilt for each instance.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = STORAGE_AUTHORITY;
        // operator with pkg name
        matcher.addURI(authority, "data/package/*", DATA);
        // operator with name
        matcher.addURI(authority, "data/*", DATA);
        // other operator
        matcher.addURI(authority, "data", DATA);
        return matcher;
    }

    /**
     * Same key form as insert and update: time 1000 with package "pkg.demo" gives "1000emo";
     * throws for names under three characters.
     */
    public String getCryptKey(String packageName, long time) {
        String pack = packageName.substring(packageName.length() - 3);
        String key = String.valueOf(time) + pack;
        return key;
    }

    public static final int DATA = 102;

    // The older callers' form of the same store: path is the package, key the row id, value the
    // group; the context is not needed.

    @Override
    public boolean insert(Context context, String path, String key, String value, long time, Object data) {
        return insert(path, key, value, time, data);
    }

    @Override
    public boolean update(Context context, String path, String key, long time, Object value) {
        // No group argument reaches update, so the stored group is kept.
        return update(path, key, time, value);
    }

    @Override
    public Cursor query(Context context, String path, String key) {
        return query(path, key);
    }

    @Override
    public boolean del(Context context, String path, String key) {
        return del(path, key);
    }

    @Override
    public boolean delGroup(Context context, String path, String key) {
        return delGroup(path, key);
    }

    @Override
    public boolean delAll(Context context, String path) {
        return delAll(path);
    }
}
