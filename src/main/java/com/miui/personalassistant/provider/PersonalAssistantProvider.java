/*
 * Exposes one SQLite table, data, through a content provider, plus a call() entry point that reads
 * and writes preferences and returns device values. Each CRUD method checks the URI against a
 * static matcher that maps three path forms to the single DATA code. It then works on the database
 * from the DatabaseHelper obtained in onCreate, holding mLock so that query, insert, delete and
 * update run one at a time. On global builds, query also requires the separate AssistantUriMatcher
 * singleton to report the apps code. call() dispatches on its method string to preference helpers
 * that carry the key, the default and the result in the caller's Bundle.
 */
package com.miui.personalassistant.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.provider.database.DatabaseHelper;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.PhotoPickUtils;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.Util;

import java.util.Arrays;

import miui.os.Build;
import miui.process.ProcessManager;
import miui.process.RunningProcessInfo;

public class PersonalAssistantProvider extends ContentProvider {
    /**
     * MIME type that getType returns for every URI matching DATA.
     */
    public static final String APPLICATION_DIR_TYPE = "vnd.android.cursor.dir/vnd.android.application";
    private static final String APPLICATION_SUB_TYPE = "vnd.android.application";
    public static final int DATA = 102;
    private static final String TAG = "PersonalAssistantProvider";

    public static final String PACKAGE = "package";

    /**
     * Built once at class load and never modified afterwards.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    /**
     * Set in onCreate. All CRUD methods dereference it without a null check.
     */
    private DatabaseHelper mOpenHelper;

    /**
     * Monitor that serialises query, insert, delete and update on this instance. getType and call
     * do not take it.
     */
    private volatile Object mLock = new Object();

    @Override
    public boolean onCreate() {
        PALog.d(TAG, "onCreate");
        mOpenHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Matched against the shared AssistantUriMatcher, not sURIMatcher. This result is used
        // only for the global-build gate below.
        int dataType = AssistantUriMatcher.getInstance().match(uri);
        // On global builds, any URI that does not give the apps code returns null before the lock
        // or the database is touched.
        if (Build.IS_GLOBAL_BUILD) {
            if (dataType != AssistantUriMatcher.URI_CONTENT_APPS_QUERY) {
                return null;
            }
        }
        synchronized (mLock) {
            final int match = sURIMatcher.match(uri);
            PALog.d(TAG, "query uri(" + uri + ") projection(" +
                    Arrays.toString(projection) + ") " + selection +
                    Arrays.toString(selectionArgs));
            // All three registered path forms map to DATA, so the query always reads the whole
            // data table, filtered only by the caller's selection. Path segments after data do not
            // narrow it.
            if (DATA == match) {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                SQLiteDatabase db = mOpenHelper.getReadableDatabase();
                qb.setTables("data");

                // No GROUP BY or HAVING is applied. The returned cursor is open, and the caller
                // owns closing it.
                Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                return cursor;
            }

            return null;
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (mLock) {
            final int match = sURIMatcher.match(uri);
            if (DATA != match) {
                PALog.e(TAG, "URL " + uri + " doesn't support insert.");
                return null;
            }
            // For a URI such as data/package/x, SqlArguments gives table data. The matcher only
            // admits paths whose first segment is data.
            SqlArguments args = new SqlArguments(uri);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key before
            // inserting, so a repeated key overwrites instead of failing. The new row id is
            // appended to the request URI, e.g. data with id 5 becomes data/5.
            final long rowId = db.insertWithOnConflict(args.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return ContentUris.withAppendedId(uri, rowId);
        }
    }

    public int bulkInsert(Uri uri, ContentValues[] values) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        PALog.d(TAG, "delete..." + uri);
        synchronized (mLock) {
            final int match = sURIMatcher.match(uri);
            if (DATA != match) {
                PALog.e(TAG, "URL " + uri + " doesn't support delete.");
                return 0;
            }
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            // Only the caller's selection limits the delete. A null selection removes every row,
            // and the number of removed rows is returned.
            return db.delete("data", selection, selectionArgs);
        }
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        PALog.d(TAG, "update..." + uri);
        synchronized (mLock) {
            final int match = sURIMatcher.match(uri);
            if (DATA != match) {
                PALog.e(TAG, "URL " + uri + " doesn't support update.");
                return 0;
            }
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Returns the number of rows changed. A null selection updates every row in data.
            return db.update("data", values, selection, selectionArgs);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Not locked, because it only reads the static matcher, which nothing changes after
        // buildUriMatcher.
        final int match = sURIMatcher.match(uri);
        if (DATA != match) {
            PALog.e(TAG, "URL " + uri + " doesn't support querying.");
            return null;
        } else {
            return APPLICATION_DIR_TYPE;
        }
    }


    /**
     * Splits a data URI's path into a table name and an optional package name. where and args stay
     * null because the constructor never sets them.
     */
    static class SqlArguments {
        public String table = null;
        public String where = null;
        public String[] args = null;
        public String packageName = null;

        SqlArguments(Uri url) {
            // One segment gives only the table. Two or three segments also take the second segment
            // as packageName, so data/package/abc gives table data and packageName package.
            if (url.getPathSegments().size() == 1) {
                table = selectTable(url.getPathSegments().get(0));
            } else if (url.getPathSegments().size() == 2) {
                table = selectTable(url.getPathSegments().get(0));
                packageName = url.getPathSegments().get(1);
            } else if (url.getPathSegments().size() == 3) {
                table = selectTable(url.getPathSegments().get(0));
                packageName = url.getPathSegments().get(1);
            } else {
                // Zero segments, or more than three, throw. Every URI the matcher accepts has one
                // to three segments, so insert does not reach this for a matched URI.
                throw new IllegalArgumentException("Invalid URI: " + url);
            }
        }

        public String toString() {
            String protoTxt = "table=" + table;
            protoTxt += ",packageName=" + packageName;
            protoTxt += ",where=" + where;
            protoTxt += ",args=" + ((args == null) ? "null" : args.toString());

            return protoTxt;
        }

        /**
         * Identity mapping: the path segment is used verbatim as the table name.
         */
        private String selectTable(String segment) {
            return segment;
        }
    }

    /**
     * Registers three patterns under one authority, all mapping to DATA: data, data/<one segment>,
     * and data/package/<one segment>. A path such as data/a/b, where a is not the literal package,
     * gives NO_MATCH.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("miui_personalassistant_v2", "data" + '/' + PACKAGE + "/*", DATA);
        matcher.addURI("miui_personalassistant_v2", "data" + "/*", DATA);
        matcher.addURI("miui_personalassistant_v2", "data", DATA);
        return matcher;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // Any exception in a branch is logged and turned into a null result. Unknown method names,
        // and the branches that return nothing, also end in null.
        try {
            // Always reports true and reads nothing from arg or extras.
            if (TextUtils.equals(method, "isMinusScreenNewVersion")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNewVersion",true);
                return bundle;
            }else if (TextUtils.equals(method, "contain_pref")) {
                return containPref(extras);
            } else if (TextUtils.equals(method, "get_pref")) {
                return getSharePreferences(arg, extras);
            } else if (TextUtils.equals(method, "set_pref")) {
                setSharePreferences(arg, extras);
            } else if (TextUtils.equals(method, "get_pref_compat")) {
                return getSharePrefCompat(arg, extras);
            } else if (TextUtils.equals(method, "update_unsync_state")) {
                PALog.d(TAG, "call unsync_state arg = " + arg);
                CloudServiceUtil.setUnSync(getContext(), arg);
            } else if ("get_imei_list".equals(method)) {
                // Binder.getCallingPid reflects the remote caller only while this incoming call is
                // being handled. It is read here and looked up among running processes.
                int callingPid = Binder.getCallingPid();
                PALog.d(TAG, "call getImeiList " + callingPid);
                RunningProcessInfo info = ProcessManager.getRunningProcessInfoByPid(callingPid);
                // The list is returned only when the calling process name equals one fixed name.
                // Any other caller, or a pid with no process info, is logged and gets null.
                if (info != null && "com.miui.home".equals(info.mProcessName)){
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imeiList", Util.getMD5ImeiList());
                    return bundle;
                }else {
                    PALog.w(TAG, "call getImeiList callingPid = " + callingPid);
                }
            } else if ("get_device_id".equals(method)) {
                Bundle bundle = new Bundle();
                bundle.putString("device_id", MiStatUtil.getDeviceId());
                return bundle;
            }else if ("get_imei".equals(method)) {
                Bundle bundle = new Bundle();
                bundle.putString("imei", Util.getMD5Imei(getContext()));
                return bundle;
            }else if ("get_header_image".equals(method)) {
                return PhotoPickUtils.getHeaderImageFromPA(getContext());
            }else if ("delete_header_image".equals(method)) {
                PhotoPickUtils.deleteHeaderImagePA(getContext());
            }
        }catch (Exception e){
            PALog.e(TAG, "call", e);
        }
        return null;
    }

    private Bundle containPref(Bundle bundle){
        String key = bundle.getString("key");
        Context context = getContext();
        // The result is false when the key is null or empty, or when there is no context. It is
        // written into the caller's own Bundle under value, and that same Bundle is returned.
        boolean result = !TextUtils.isEmpty(key) && (context != null && PrefUtil.contains(context, key));
        bundle.putBoolean("value",result);
        return bundle;
    }

    /**
     * type comes from call()'s arg and picks the typed getter. def_value must already hold that
     * type: type int with a Long def_value throws ClassCastException, which call() turns into
     * null.
     */
    private Bundle getSharePreferences( String type, Bundle extras) {
        String key = extras.getString("key");
        Object defValue =  extras.get("def_value");
        if(!TextUtils.isEmpty(key) && defValue != null){
            Context context = getContext();

            if (context == null) {
                PALog.w(TAG, "getSharePreferences context null");
                return extras;
            }
            // A null type throws inside the switch. An unknown type returns the Bundle with no
            // value entry added.
            switch (type) {
                case "boolean":
                    extras.putBoolean("value", PrefUtil.getBoolean(context, key, (Boolean) defValue));
                    break;
                case "int":
                    extras.putInt("value", PrefUtil.getInt(context, key, (Integer) defValue));
                    break;
                case "long":
                    extras.putLong("value", PrefUtil.getLong(context, key, (Long) defValue));
                    break;
                case "string":
                    extras.putString("value", PrefUtil.getString(context, key, (String) defValue));
                    break;
                default:
                    break;
            }

        }
        return extras;
    }

    /**
     * Same contract as getSharePreferences but through the Compat getters. Only boolean and int
     * are handled, so long or string return the Bundle unchanged.
     */
    private Bundle getSharePrefCompat( String type, Bundle extras) {
        String key = extras.getString("key");
        Object defValue =  extras.get("def_value");
        if(!TextUtils.isEmpty(key) && defValue != null){
            Context context = getContext();
            if (context == null) {
                PALog.w(TAG, "getSharePrefCompat context null");
                return extras;
            }
            switch (type) {
                case "boolean":
                    extras.putBoolean("value", PrefUtil.getBooleanCompat(context, key, (Boolean) defValue));
                    break;
                case "int":
                    extras.putInt("value", PrefUtil.getIntCompat(context, key, (Integer) defValue));
                    break;
                default:
                    break;
            }
        }
        return extras;
    }

    /**
     * Writes one preference and returns nothing, so call() answers null whether or not the write
     * happened. A missing key, a null value or an unknown type skips the write without logging.
     */
    private void setSharePreferences(String type, Bundle extras) {
        String key = extras.getString("key");
        Object value =  extras.get("value");
        if(!TextUtils.isEmpty(key) && value != null){
            Context context = getContext();
            if (context == null) {
                PALog.w(TAG, "setSharePreferences context null");
                return;
            }
            // value must match type: for example, type long with an Integer value throws
            // ClassCastException, which call() catches.
            switch (type) {
                case "boolean":
                    PrefUtil.setBoolean(context, key, (Boolean)value);
                    break;
                case "int":
                    PrefUtil.setInt(context, key, (Integer) value);
                    break;
                case "long":
                    PrefUtil.setLong(context, key, (Long) value);
                    break;
                case "string":
                    PrefUtil.setString(context, key, (String) value);
                    break;
                default:
                    break;
            }
        }
    }
}
