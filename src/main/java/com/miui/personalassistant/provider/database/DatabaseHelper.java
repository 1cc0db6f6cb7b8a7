/*
 * Keeps the assistant's SQLite table "data", where each row holds a text blob keyed by package,
 * unique_id and group_id, and migrates its contents from one schema version to the next. Callers
 * get one shared instance through getInstance. On first creation the table and its index are built
 * and rows are copied from an older content provider. On upgrade, a chain of steps gated by
 * version rewrites stored JSON such as the quick-start function list and the card orders. Reads
 * decrypt a row using its own timestamp plus the last three characters of its package name, and
 * writes encrypt again under the current time, so the timestamp column and the blob must change
 * together.
 */
package com.miui.personalassistant.provider.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.CryptUtil;
import com.miui.personalassistant.util.ShortCutsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Only gates the log line in createDataTable; other debug logs ignore it.
     */
    private static final boolean DBG = true;
    private static final String TAG = "DatabaseHelper";

    public static final String NAME = "assistant.db";

    /**
     * Raising this runs onUpgrade for existing installs, so each new migration step there needs
     * its own oldVersion < VERSION gate.
     */
    public static final int VERSION = 11;

    /**
     * Source provider for copyOldData; rows are read from its data table through
     * AssistantContentStorage.
     */
    public static final Uri OLD_CONTENT_URI = Uri.parse("content://"
            + "miui_personalassistant");
    public static final Uri OLD_DATA_TABLE_CONTENT_URI = Uri.withAppendedPath(
            OLD_CONTENT_URI, "data");
    public static final String DATA_COLUMN_TIMESTAMP = "timestamp";
    public static final String DATA_COLUMN_DATA = "data";
    /**
     * Written as group_id on copied rows, and as both unique_id and group_id by the four-argument
     * insertData.
     */
    public static final String DB_UNIQUEID = "0";
    /**
     * Card order key that updateCardOrder fills from the V9 row before deleting that row.
     */
    public static final String PKG_NAME_CARD_ORDER = "com.miui.personalassistant.SETTINGS_ORDER_V10";
    public static final String PKG_NAME_CARD_ORDER_V9 = "com.miui.personalassistant.SETTINGS_ORDER_V9";
    public static final String PKG_NAME_CARD_CONFIG = "com.miui.personalassistant.CARD_CONFIG";
    public static final String PKG_NAME_CARD_STICKY_ORDER = "com.miui.personalassistant.CARD_STICKY_ORDER";

    /**
     * Package keys copyOldData pulls from the old provider; as a HashSet, the order they are
     * copied in is unspecified.
     */
    private static Set<String> KEY_LIST;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile DatabaseHelper mInstance;
    private Context mContext;

    static {
        KEY_LIST = new HashSet<String>();
        KEY_LIST.add("function.user");
        KEY_LIST.add("noteboard");
        KEY_LIST.add("com.miui.yellowpage");
        KEY_LIST.add("stock.user");
        KEY_LIST.add("com.miui.personalassistant.key_football");
        KEY_LIST.add("com.miui.personalassistant.key_basketball");
        KEY_LIST.add("com.miui.personalassistant.SETTINGS_ORDER_V10");
    }

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        // Holds the application context, so the process-wide singleton does not keep a
        // shorter-lived context such as an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (mInstance == null) {
                    mInstance = new DatabaseHelper(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDataTable(db);
        // The copy must come after table creation, because setDbData inserts into "data".
        copyOldData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PALog.i(TAG, "onUpgrade Database up grade from " + oldVersion + " to " + newVersion);

        // Each step runs when the stored version is older than the step's number, so several run
        // in ascending order. For example, an upgrade from 8 runs the steps for 9, 10 and 11, and
        // an upgrade from 1 runs every step.
        if (oldVersion < 2) {
            copyOldData(db);
        }

        if (oldVersion < 3) {
            clearFunctionCloudData(db);
            updateFunctionData(db);
        }

        if (oldVersion < 4) {
            updateFunctionWXFriends(db);
        }

        if (oldVersion < 5) {
            updateIQiyiHistory(db);
        }

        if (oldVersion < 6) {
            addShoppingToDB(db);
        }

        if (oldVersion < 7) {
            updateFunctionData2(db);
        }

        if (oldVersion < 8) {
            updateFunctionData3(db);
        }
        if (oldVersion < 9) {
            updateShortCutsData(db);
        }
        if (oldVersion < 10) {
            updateCardOrder(db);
        }
        if (oldVersion < 11) {
            updateCardStickyOrder(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default downgrade behaviour, which throws.
        // Here the existing schema and rows are left untouched and only a log is written.
        PALog.i(TAG, "onDowngrade Database down grade from " + oldVersion + " to " + newVersion);
    }

    /**
     * IF NOT EXISTS on both statements lets this run against a database that already has the table
     * or index without failing.
     */
    public void createDataTable(SQLiteDatabase db) {
        if (DBG)
            PALog.d(TAG, "createDataTable..." + db);
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("data");
        sb.append(" (");
        sb.append("_id");
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("package");
        sb.append(" TEXT COLLATE LOCALIZED, ");
        sb.append("unique_id");
        sb.append(" TEXT, ");
        sb.append("group_id");
        sb.append(" TEXT, ");
        sb.append("timestamp");
        sb.append(" BIGINT, ");
        sb.append("data");
        sb.append(" TEXT);");
        db.execSQL(sb.toString());

        // The composite index covers lookups by package, and by package with unique_id and
        // group_id, which is the shape of the queries and deletes below.
        sb = new StringBuilder();
        sb.append("CREATE INDEX IF NOT EXISTS ");
        sb.append("data_idx");
        sb.append(" ON ");
        sb.append("data");
        sb.append(" (");
        sb.append("package");
        sb.append(", ");
        sb.append("unique_id");
        sb.append(", ");
        sb.append("group_id");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Each key is queried separately, and its exception is logged inside the loop, so one failing
     * key does not stop the others from being copied.
     */
    public void copyOldData(SQLiteDatabase db) {
        for (String key : KEY_LIST) {
            Cursor cursor = null;
            try {
                cursor = AssistantContentStorage.getInstance(mContext).queryModuleDb(key,
                        OLD_DATA_TABLE_CONTENT_URI);
                while (cursor != null && cursor.moveToNext()) {
                    String uniqueId = cursor.getString(cursor
                            .getColumnIndex("unique_id"));
                    long currentTime = cursor.getLong(cursor
                            .getColumnIndex(DATA_COLUMN_TIMESTAMP));
                    String data = cursor.getString(cursor.getColumnIndex(DATA_COLUMN_DATA));
                    // The blob is copied with its original timestamp, which keeps it paired with
                    // the timestamp that getDbData later uses to build the decryption key.
                    setDbData(db, key, data, uniqueId, currentTime);
                }
            } catch (Exception e) {
                PALog.e(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
    }

    /**
     * Stores the data exactly as given, without encrypting it, and sets group_id to DB_UNIQUEID.
     */
    private static void setDbData(SQLiteDatabase db, String packageName,
                                 String data, String uniqueID, long timestamp) {
        try {
            final ContentValues values = new ContentValues();
            values.put("timestamp", timestamp);
            values.put("data", data);
            values.put("package", packageName);
            values.put("unique_id", uniqueID);
            values.put("group_id", DB_UNIQUEID);
            // The schema's only unique key is the _id primary key, which is not set here, so
            // CONFLICT_REPLACE has nothing to replace and each call adds a new row.
            db.insertWithOnConflict("data", null,
                    values,SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    /**
     * Re-encrypts the given data and stores it in the existing row of the package.
     */
    private static void setDbData(SQLiteDatabase db, String data, String packageName) {
        // Only acts when a row for the package already exists and its data is non-empty; with no
        // row or empty data nothing is written.
        String where = "package=?";
        String[] args = new String[] {packageName};
        Cursor cursor = null;
        try {
            cursor = db.query("data", new String[] {"data"},
                    where, args, null, null, null);
            final long currentTime = System.currentTimeMillis();
            if (cursor != null && cursor.moveToFirst()) {
                final String oldData = cursor.getString(cursor.getColumnIndex("data"));
                if (TextUtils.isEmpty(oldData)) {
                    return;
                }
                // Derives the key as the current time followed by the package's last three
                // characters. For example, "function.user" at time 1000 gives "1000ser". A package
                // shorter than three characters throws here, and that exception is caught and
                // logged below.
                final String key = packageName.substring(packageName.length() - 3);
                String newData = CryptUtil.encrypt(data, String.valueOf(currentTime) + key);
                final ContentValues values = new ContentValues();
                values.put("timestamp", currentTime);
                values.put("data", newData);
                if (cursor != null && cursor.moveToFirst()) {
                    PALog.d(TAG, "updateSettingDb");
                    // The update matches on package only, so every row of that package receives
                    // the same new timestamp and blob.
                    db.update("data", values, where, args);
                } else {
                    PALog.d(TAG, "insertSettingDb");
                    values.put("package", packageName);
                    values.put("unique_id", 0);
                    db.insert("data", "package", values);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Overwrites the "function.source" blob with an encrypted empty string, but only if that row
     * already holds data, as the three-argument setDbData requires.
     */
    private void clearFunctionCloudData(SQLiteDatabase db){
        PALog.i(TAG,"clearFunctionCloudData");
        try {
            setDbData(db,"","function.source");
        } catch (Exception e) {
            PALog.e(TAG,"Exception",e);
        }

    }

    /**
     * Version 3 step: rebuilds the stored "function.user" list from the current catalog of
     * functions, keeping the user's order and dropping ids "231" and "200".
     */
    private void updateFunctionData(SQLiteDatabase db) {
        JSONArray oldUserFuncArray;
        try {
            PALog.i(TAG, "updateFunctionData");
            oldUserFuncArray = getFuncLaunchData(db,"function.user");
            if (oldUserFuncArray == null) {
                return;
            }
            // Entries without an id contribute an empty string, so idList keeps the same length
            // and positions as the stored array.
            final ArrayList<String> idList = new ArrayList<String>();
            for (int i = 0; i < oldUserFuncArray.length(); i++) {
                JSONObject jsonObject = oldUserFuncArray.getJSONObject(i);
                String id = jsonObject.optString("id");
                idList.add(id);
            }
            PALog.i(TAG, "idList=" + idList);
            // The catalog comes from ShortCutsHelper; if it is null or empty the stored list is
            // left unchanged.
            List<QuickStartFunctionGroup> functionGroups = ShortCutsHelper.getInstance().getAllFuncList(mContext);
            if (functionGroups == null || functionGroups.isEmpty()) {
                return;
            }
            ArrayList<FunctionLaunch> listResult = new ArrayList<>();
            for (QuickStartFunctionGroup group : functionGroups) {
                final TreeSet<FunctionLaunch> groupSet = group.getGroupSet();
                if (groupSet == null || groupSet.isEmpty()) {
                    continue;
                }
                for (FunctionLaunch function : groupSet) {
                    if (idList.contains(function.getId())) {
                        // Matching functions with these two ids are skipped, which also means
                        // listResult can then never reach idList's size, and the whole catalog is
                        // scanned.
                        if (!TextUtils.equals(function.getId(), "231") && !TextUtils.equals(function.getId(), "200")) {
                            listResult.add(function);
                        }
                    }
                    // Stops scanning once as many functions were found as there are stored ids,
                    // breaking first the group loop and then the outer loop.
                    if (listResult.size() == idList.size()) {
                        break;
                    }
                }
                if (listResult.size() == idList.size()) {
                    break;
                }
            }
            PALog.i(TAG, "updateFunctionData listResult just decode=" + listResult);
            // Sorts by position in the stored list. For example, stored ids [B, A] with catalog
            // hits found in the order A then B give indexOf values 1 and 0, so the result becomes
            // [B, A].
            Collections.sort(listResult, new Comparator<FunctionLaunch>() {

                @Override
                public int compare(FunctionLaunch lhs, FunctionLaunch rhs) {
                    Object lIndex = idList.indexOf(lhs.getId());
                    Object rIndex = idList.indexOf(rhs.getId());
                    return (Integer) lIndex - (Integer) rIndex;
                }
            });
            // Entries with an empty id never match the catalog. For example, stored [A, X with no
            // id, B] sorts to [A, B] and then becomes [A, X, B]. An index past the current end
            // appends the entry at the end instead.
            if (listResult.size() < oldUserFuncArray.length()) {
                // put entries without id back at their old positions
                for (int i = 0; i < oldUserFuncArray.length(); i++) {
                    JSONObject function = oldUserFuncArray.optJSONObject(i);
                    if (function == null) {
                        continue;
                    }

                    String id = function.optString("id");
                    if (TextUtils.isEmpty(id)) {
                        listResult.add(Math.min(i, listResult.size()), FunctionLaunch.parseFunction(function));
                    }
                }
            }
            // Writes the list's string form back to "function.user", encrypted again with the
            // current time.
            setDbData(db, listResult.toString(), "function.user");
            PALog.i(TAG, "updateFunctionData listResult FINAL=" + listResult);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    /**
     * Version 7 step: same rebuild as updateFunctionData, except that entries are matched on both
     * id and isXspace. Id "210" is turned into a URI launch, ids "14" and "52" are dropped, and
     * the cloud data is cleared afterwards.
     */
    private void updateFunctionData2(SQLiteDatabase db) {
        JSONArray oldUserFuncArray;
        try {
            PALog.i(TAG, "updateFunctionData2");
            oldUserFuncArray = getFuncLaunchData(db,"function.user");
            if (oldUserFuncArray == null) {
                return;
            }
            final ArrayList<FunctionLaunch> selectedFunctionList = new ArrayList<>();
            FunctionLaunch functionLaunch;
            for (int i = 0; i < oldUserFuncArray.length(); i++) {
                JSONObject jsonObject = oldUserFuncArray.getJSONObject(i);
                // Only id and isXspace are copied into these placeholders, since they serve just
                // as keys for isFunctionContainedInList.
                functionLaunch = new FunctionLaunch();
                functionLaunch.setId(jsonObject.optString("id"));
                functionLaunch.setXspace(jsonObject.optBoolean("isXspace"));
                selectedFunctionList.add(functionLaunch);
            }
            PALog.i(TAG, "selectedFunctionList=" + selectedFunctionList);
            List<QuickStartFunctionGroup> functionGroups = ShortCutsHelper.getInstance().getAllFuncList(mContext);
            if (functionGroups == null || functionGroups.isEmpty()) {
                return;
            }
            ArrayList<FunctionLaunch> listResult = new ArrayList<>();
            for (QuickStartFunctionGroup group : functionGroups) {
                final TreeSet<FunctionLaunch> groupSet = group.getGroupSet();
                if (groupSet == null || groupSet.isEmpty()) {
                    continue;
                }
                for (FunctionLaunch function : groupSet) {
                    if (isFunctionContainedInList(selectedFunctionList, function) != -1) {
                        // Clearing the class name and setting a fixed URI changes how entry "210"
                        // is launched; it is still kept in the list.
                        if (TextUtils.equals(function.getId(), "210")) {
                            function.setClassName("");
                            function.setUri("miui-music://radar?miref=PersonalAssistant_QuickStart");
                            listResult.add(function);
                        }
                        else if (!TextUtils.equals(function.getId(), "14") && !TextUtils
                                .equals(function.getId(), "52")) {
                            listResult.add(function);
                        }
                    }
                    if (listResult.size() == selectedFunctionList.size()) {
                        break;
                    }
                }
                if (listResult.size() == selectedFunctionList.size()) {
                    break;
                }
            }
            PALog.i(TAG, "updateFunctionData listResult just decode=" + listResult);
            // isFunctionContainedInList returns the stored position here. Both indices fall within
            // the list's size, so subtracting them cannot overflow.
            Collections.sort(listResult, new Comparator<FunctionLaunch>() {

                @Override
                public int compare(FunctionLaunch lhs, FunctionLaunch rhs) {
                    Object lIndex = isFunctionContainedInList(selectedFunctionList, lhs);
                    Object rIndex = isFunctionContainedInList(selectedFunctionList, rhs);
                    return (Integer) lIndex - (Integer) rIndex;
                }
            });
            if (listResult.size() < oldUserFuncArray.length()) {
                // put entries without id back at their old positions
                for (int i = 0; i < oldUserFuncArray.length(); i++) {
                    JSONObject function = oldUserFuncArray.optJSONObject(i);
                    if (function == null) {
                        continue;
                    }

                    String id = function.optString("id");
                    if (TextUtils.isEmpty(id)) {
                        listResult.add(Math.min(i, listResult.size()), FunctionLaunch.parseFunction(function));
                    }
                }
            }
            setDbData(db, listResult.toString(), "function.user");
            PALog.i(TAG, "updateFunctionData listResult FINAL=" + listResult);
            // Runs only after the rewritten list has been stored; an exception earlier in this
            // block skips it.
            clearFunctionCloudData(db);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    /**
     * Version 8 step: the same rebuild as updateFunctionData2, matched on id and isXspace. It
     * differs only in dropping id "13" and leaving every other entry unchanged.
     */
    private void updateFunctionData3(SQLiteDatabase db) {
        JSONArray oldUserFuncArray;
        try {
            PALog.i(TAG, "updateFunctionData3");
            oldUserFuncArray = getFuncLaunchData(db,"function.user");
            if (oldUserFuncArray == null) {
                return;
            }
            final ArrayList<FunctionLaunch> selectedFunctionList = new ArrayList<>();
            FunctionLaunch functionLaunch;
            for (int i = 0; i < oldUserFuncArray.length(); i++) {
                JSONObject jsonObject = oldUserFuncArray.getJSONObject(i);
                functionLaunch = new FunctionLaunch();
                functionLaunch.setId(jsonObject.optString("id"));
                functionLaunch.setXspace(jsonObject.optBoolean("isXspace"));
                selectedFunctionList.add(functionLaunch);
            }
            PALog.i(TAG, "selectedFunctionList=" + selectedFunctionList);
            List<QuickStartFunctionGroup> functionGroups = ShortCutsHelper.getInstance().getAllFuncList(mContext);
            if (functionGroups == null || functionGroups.isEmpty()) {
                return;
            }
            ArrayList<FunctionLaunch> listResult = new ArrayList<>();
            for (QuickStartFunctionGroup group : functionGroups) {
                final TreeSet<FunctionLaunch> groupSet = group.getGroupSet();
                if (groupSet == null || groupSet.isEmpty()) {
                    continue;
                }
                for (FunctionLaunch function : groupSet) {
                    if (isFunctionContainedInList(selectedFunctionList, function) != -1) {
                        if (!TextUtils.equals(function.getId(), "13")) {
                            listResult.add(function);
                        }
                    }
                    if (listResult.size() == selectedFunctionList.size()) {
                        break;
                    }
                }
                if (listResult.size() == selectedFunctionList.size()) {
                    break;
                }
            }
            PALog.i(TAG, "updateFunctionData listResult just decode=" + listResult);
            Collections.sort(listResult, new Comparator<FunctionLaunch>() {

                @Override
                public int compare(FunctionLaunch lhs, FunctionLaunch rhs) {
                    Object lIndex = isFunctionContainedInList(selectedFunctionList, lhs);
                    Object rIndex = isFunctionContainedInList(selectedFunctionList, rhs);
                    return (Integer) lIndex - (Integer) rIndex;
                }
            });
            if (listResult.size() < oldUserFuncArray.length()) {
                // put entries without id back at their old positions
                for (int i = 0; i < oldUserFuncArray.length(); i++) {
                    JSONObject function = oldUserFuncArray.optJSONObject(i);
                    if (function == null) {
                        continue;
                    }

                    String id = function.optString("id");
                    if (TextUtils.isEmpty(id)) {
                        listResult.add(Math.min(i, listResult.size()), FunctionLaunch.parseFunction(function));
                    }
                }
            }
            setDbData(db, listResult.toString(), "function.user");
            PALog.i(TAG, "updateFunctionData listResult FINAL=" + listResult);
            clearFunctionCloudData(db);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    /**
     * Returns the index of the first entry with the same id and the same isXspace flag, or -1 if
     * there is no match or either argument is null. The rebuild steps use it both as a membership
     * test and as a sort key.
     */
    private int isFunctionContainedInList(ArrayList<FunctionLaunch> list, FunctionLaunch function) {
        if (list == null || function == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            FunctionLaunch functionLaunch = list.get(i);
            if (TextUtils.equals(functionLaunch.getId(), function.getId())
                    && functionLaunch.isXspace() == function.isXspace()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Version 4 step: copies the class name of catalog function "66" onto stored entries with id
     * "66" or "67", keeping all other entries as they are.
     */
    private void updateFunctionWXFriends(SQLiteDatabase db) {
        JSONArray oldUserFuncArray;
        try {
            PALog.i(TAG, "updateFunctionWXFriends");
            oldUserFuncArray = getFuncLaunchData(db,"function.user");
            if (oldUserFuncArray == null || oldUserFuncArray.length() == 0) {
                return;
            }
            PALog.i(TAG, "array=" + oldUserFuncArray);
            List<QuickStartFunctionGroup> functionGroups = ShortCutsHelper.getInstance().getAllFuncList(mContext);
            if (functionGroups == null || functionGroups.isEmpty()) {
                return;
            }
            String wxFriends = null;
            for (QuickStartFunctionGroup group : functionGroups) {
                final TreeSet<FunctionLaunch> groupSet = group.getGroupSet();
                if (groupSet == null || groupSet.isEmpty()) {
                    continue;
                }
                // The break only leaves this group's loop and the outer loop continues, so if
                // several groups contain "66", the last one's class name is used.
                for (FunctionLaunch function : groupSet) {
                    if (TextUtils.equals(function.getId(),"66")){
                        wxFriends = function.getClassName();
                        break;
                    }
                }
            }
            // If no catalog entry supplied a class name, the stored list is not rewritten.
            if (TextUtils.isEmpty(wxFriends)){
                return;
            }

            JSONArray newUserFuncArray = new JSONArray();

            for (int i = 0; i < oldUserFuncArray.length(); i++) {
                JSONObject jsonObject = oldUserFuncArray.getJSONObject(i);
                String id = jsonObject.optString("id");
                if (TextUtils.equals(id, "66") || TextUtils.equals(id, "67")) {
                    jsonObject.put("className", wxFriends);
                }
                newUserFuncArray.put(jsonObject);
            }
            setDbData(db, newUserFuncArray.toString(), "function.user");
            PALog.i(TAG, "updateFunctionData listResult just decode=" + newUserFuncArray);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    /**
     * Version 5 step: the same pattern as updateFunctionWXFriends, applied to id "150" alone.
     */
    private void updateIQiyiHistory(SQLiteDatabase db) {
        JSONArray oldUserFuncArray;
        try {
            PALog.i(TAG, "updateIQiyiHistory");
            oldUserFuncArray = getFuncLaunchData(db,"function.user");
            if (oldUserFuncArray == null || oldUserFuncArray.length() == 0) {
                return;
            }
            PALog.i(TAG, "array=" + oldUserFuncArray);
            List<QuickStartFunctionGroup> functionGroups = ShortCutsHelper.getInstance().getAllFuncList(mContext);
            if (functionGroups == null || functionGroups.isEmpty()) {
                return;
            }
            String history = null;
            for (QuickStartFunctionGroup group : functionGroups) {
                final TreeSet<FunctionLaunch> groupSet = group.getGroupSet();
                if (groupSet == null || groupSet.isEmpty()) {
                    continue;
                }
                for (FunctionLaunch function : groupSet) {
                    if (TextUtils.equals(function.getId(),"150")){
                        history = function.getClassName();
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(history)){
                return;
            }

            JSONArray newUserFuncArray = new JSONArray();
            for (int i = 0; i < oldUserFuncArray.length(); i++) {
                JSONObject jsonObject = oldUserFuncArray.getJSONObject(i);
                String id = jsonObject.optString("id");
                if (TextUtils.equals(id, "150")) {
                    jsonObject.put("className", history);
                }
                newUserFuncArray.put(jsonObject);
            }
            setDbData(db, newUserFuncArray.toString(), "function.user");
            PALog.i(TAG, "updateIQiyiHistory listResult just decode=" + newUserFuncArray);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    /**
     * Version 6 step: works on the V10 card order as raw JSON text rather than parsed objects.
     */
    private void addShoppingToDB(SQLiteDatabase db){
        JSONArray array = getFuncLaunchData(db,"com.miui.personalassistant.SETTINGS_ORDER_V10");
        if(array != null){
            String start = array.toString();
            PALog.i(TAG, "start=  " + start);
            if(!TextUtils.isEmpty(start)){
                // The check and the replace depend on the compact form of JSONArray.toString,
                // which has no spaces. If the shopping entry is already present nothing changes;
                // otherwise it is inserted just before the favorite entry.
                if(!start.contains("{\"prefKey\":\"key_shopping\"}")){
                    String end = start.replace("{\"prefKey\":\"key_favorite\"}",
                            "{\"prefKey\":\"key_shopping\"},{\"prefKey\":\"key_favorite\"}");
                    PALog.i(TAG, "end=    " + end);
                    // If the text has no favorite entry, the replace leaves it unchanged and the
                    // row is still written back, under a new timestamp.
                    setDbData(db, end, PKG_NAME_CARD_ORDER);
                }
            }
        }
    }

    /**
     * Version 10 step: copies the V9 card order to the V10 key, mapping each prefKey that
     * CardStatusUtil.builtinKeyToId recognizes and leaving unknown keys as they are.
     */
    private void updateCardOrder(SQLiteDatabase db) {
        String data = getDbData(db, PKG_NAME_CARD_ORDER_V9);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    String key = jo.optString("prefKey");
                    if (!TextUtils.isEmpty(key)) {
                        if (CardStatusUtil.builtinKeyToId(key) != null) {
                            jo.put("prefKey", CardStatusUtil.builtinKeyToId(key));
                        }
                    }
                }
                // The new row is written before the V9 row is removed. If the JSON does not parse,
                // the exception skips both calls and the V9 row stays.
                insertData(db, PKG_NAME_CARD_ORDER, array.toString(), DB_UNIQUEID);
                removeData(db, PKG_NAME_CARD_ORDER_V9, DB_UNIQUEID);
            } catch (JSONException e) {
                PALog.e(TAG, "JSONException", e);
            }
        }
    }

    /**
     * Version 9 step: hands the parsed quick-start list to ShortCutsHelper. The apps and functions
     * it returns are written to two new packages as fastjson output.
     */
    private void updateShortCutsData(SQLiteDatabase db) {
        JSONArray oldUserFuncArray = getFuncLaunchData(db, "function.user");
        PALog.d(TAG, "updateShortCutsData oldUserFuncArray = " + oldUserFuncArray);
        if(oldUserFuncArray == null || oldUserFuncArray.length() == 0){
            return;
        }
        ArrayList<FunctionLaunch> selectedFunctionList = new ArrayList<>();
        JSONObject jsonObject;
        FunctionLaunch functionLaunch;
        for (int i = 0; i < oldUserFuncArray.length(); i++) {
            jsonObject = oldUserFuncArray.optJSONObject(i);
            if(jsonObject != null){
                functionLaunch = FunctionLaunch.parseFunction(jsonObject);
                selectedFunctionList.add(functionLaunch);
            }
        }
        // Entries that are not JSON objects were skipped above, so this list can be shorter than
        // the stored array.
        ShortCutsHelper.InheritShortCuts inheritShortCuts = ShortCutsHelper.getInstance().inheritOldVersionData(mContext, selectedFunctionList);
        if(inheritShortCuts == null) {
            PALog.i(TAG, "updateShortCutsData no inheritShortCuts data!");
            return;
        }
        List<?> allInheritInfoList = inheritShortCuts.getInheritApps();
        // Each of the two packages is written only when its list is non-empty; otherwise any
        // existing row for it is left as it was.
        if(allInheritInfoList != null && allInheritInfoList.size() > 0){
            PALog.d(TAG, "updateShortCutsData inheritAppList = " + allInheritInfoList);
            String inheritAppsNewDbValue = JSON.toJSONString(allInheritInfoList);
            insertData(db, "shortcuts.inherit.apps", inheritAppsNewDbValue, DB_UNIQUEID);
        }
        List<?> allInheritFunc = inheritShortCuts.getInheritFuncs();
        if(allInheritFunc != null && allInheritFunc.size() > 0){
            PALog.d(TAG, "updateShortCutsData inheritFuncs = " + allInheritFunc);
            String shortCutsNewDbValue = JSON.toJSONString(allInheritFunc);
            insertData(db, "shortcuts.user", shortCutsNewDbValue, DB_UNIQUEID);
        }
    }

    /**
     * Any exception while reading or parsing yields null, which the callers treat as nothing to
     * migrate.
     */
    private JSONArray getFuncLaunchData(SQLiteDatabase db,String packageName) {
        JSONArray oldUserFuncArray;
        String oldUserFunc = getDbData(db,packageName);
        try {
            oldUserFuncArray = new JSONArray(oldUserFunc);
        } catch (Exception e) {
            oldUserFuncArray = null;
            PALog.e(TAG, "getFuncLaunchData");
        }
        return oldUserFuncArray;
    }

    /**
     * Reads only the first row for the package and decrypts it with that row's stored timestamp
     * plus the package's last three characters. Empty data or any exception gives null.
     */
    private String getDbData(SQLiteDatabase db,String packageName) {
        String result = null;
        final String query = "SELECT * FROM data WHERE package = ? ";
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[] {packageName});
            if (c != null && c.moveToFirst()) {
                String data = c.getString(c
                        .getColumnIndex("data"));
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                // Must match the key built in getCryptKey and the three-argument setDbData, or a
                // stored row cannot be decrypted.
                final String key = packageName.substring(packageName.length() - 3);
                result = CryptUtil.decrypt(
                        data,
                        String.valueOf(c.getLong(c
                                .getColumnIndex("timestamp")))
                                + key);
                PALog.d(TAG, "getDbData result = " + result);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getFuncLaunchData", e);
        } finally {
            closeCursor(c);
        }
        return result;
    }

    /**
     * Deletes by package and unique_id only, so rows with any group_id are removed.
     */
    private void removeData(SQLiteDatabase db, String packageName, String id) {
        db.delete("data", "package = ? and unique_id = ?", new String[] {packageName, id});
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * String.valueOf returns the same string here, so group_id is DB_UNIQUEID.
     */
    private long insertData(SQLiteDatabase db, String packageName, String data, String id) {
        return insertData(db, packageName, data, id, String.valueOf(DB_UNIQUEID));
    }

    /**
     * Encrypts the data under the current time and returns the new row id, or -1 if anything
     * throws.
     */
    private long insertData(SQLiteDatabase db, String packageName, String data, String id, String groupId) {
        long status = -1;
        try {
            long timestamp = System.currentTimeMillis();
            String cryptData = CryptUtil.encrypt(data, getCryptKey(packageName, timestamp));
            final ContentValues values = new ContentValues();
            values.put("timestamp", timestamp);
            values.put("data", cryptData);
            values.put("package", packageName);
            values.put("unique_id", id);
            values.put("group_id", groupId);
            // Deleting the matching package, unique_id and group_id first keeps at most one row
            // per triple from this path; the insert that follows adds a new row.
            db.delete("data", "package = ? and unique_id = ? and group_id = ?",
                    new String[] {packageName, id, groupId});
            status = db.insertWithOnConflict("data", null,
                    values,SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            status = -1;
            PALog.e(TAG, "Exception", e);
        }
        return status;
    }

    /**
     * The timestamp passed in must be the one stored with the row, because getDbData rebuilds the
     * key from the timestamp column.
     */
    private String getCryptKey(final String packageName, long timestamp){
        final String key = packageName.substring(packageName.length() - 3);
        return String.valueOf(timestamp) + key;
    }

    /**
     * Version 11 step: rewrites the sticky card order through Util.upgradeStickyKey and skips the
     * write when either the old or the new value is empty.
     */
    private void updateCardStickyOrder(SQLiteDatabase db) {
        String oldOrder = getDbData(db, PKG_NAME_CARD_STICKY_ORDER);
        PALog.i(TAG, "updateCardStickyOrder: oldOrder " + oldOrder);
        if (TextUtils.isEmpty(oldOrder)) {
            return;
        }
        String newOrder = Util.upgradeStickyKey(oldOrder);
        PALog.i(TAG, "updateCardStickyOrder: newOrder " + newOrder);
        if (TextUtils.isEmpty(newOrder)) {
            return;
        }

        // The row was just read with non-empty data, so this setDbData call updates it under a new
        // timestamp.
        setDbData(db, newOrder, PKG_NAME_CARD_STICKY_ORDER);
    }
}
