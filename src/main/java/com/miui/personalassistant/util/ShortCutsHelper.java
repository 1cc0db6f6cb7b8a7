/*
 * Keeps the quick-start shortcut catalog and the user's chosen shortcuts. Both are read as JSON
 * from AssistantContentStorage, and the catalog falls back to a bundled raw resource when storage
 * has none. The catalog is parsed into launchList (groups of FunctionLaunch in comparator-ordered
 * TreeSets) and defaultList (default function ids). The user list is resolved against that
 * catalog, padded with defaults, filtered for XSpace copies and install state, and written back as
 * JSON. The singleton's mLock guards the shared lists and the user-list cache in most public entry
 * points. Separate helpers read suggested apps and the launcher dock's packages, and changes are
 * announced with a screen-update broadcast.
 */
package com.miui.personalassistant.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.model.SuggestResponse;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import miui.securityspace.XSpaceUserHandle;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortCutsHelper {
    private static final String TAG = "ShortCutsHelper";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile ShortCutsHelper mInstance;
    /**
     * True when the last catalog load parsed data from storage, false when it used the raw
     * resource. getAllFuncList reloads while this is false, so it keeps trying storage on each
     * call until stored source data exists.
     */
    private boolean mIsAllFuncFromDb = false;

    public static final String SHORTCUTS_USER = "shortcuts.user";
    public static final String SHORTCUTS_SOURCE = "shortcuts.source";
    public static final String SHORTCUTS_SUGGEST_APPS = "shortcuts.suggest.apps.v2";
    public static final String SHORTCUTS_INHERIT_APPS = "shortcuts.inherit.apps";
    public static final String FUNCTION_USER = "function.user";
    public static final String FUNCTION_SOURCE = "function.source";
    /**
     * Every insert in this class uses this same id together with the storage key.
     */
    public static final String DB_UNIQUEID = "0";
    public static final int DEFAULT_SHORTCUT_NUM = 5;
    /**
     * Function ids to offer when the user has no saved list, in the order they appear in the
     * catalog JSON. This list is cleared and refilled together with launchList on every catalog
     * parse.
     */
    private ArrayList<String> defaultList = new ArrayList<>();
    /**
     * Catalog groups shared by all callers. Each parse clears and refills this list in place, and
     * filterXspace edits its group sets in place.
     */
    private volatile ArrayList<QuickStartFunctionGroup> launchList = new ArrayList();
    private volatile Object mLock = new Object();

    /**
     * The stored JSON string that produced mUserFuncListCache. When storage still returns this
     * exact string, the parsed list is reused instead of parsed again.
     */
    private String mUserFuncStringCache = null;
    private ArrayList<FunctionLaunch> mUserFuncListCache = null;

    /**
     * Result of inheritOldVersionData: the functions to keep as shortcuts, and the package names
     * of leftover applications. Either field may stay null.
     */
    public static class InheritShortCuts {
        private List<FunctionLaunch> mInheritFuncs;
        private List<String> mInheritApps;

        public List<String> getInheritApps() {
            return mInheritApps;
        }

        public void setInheritApps(List<String> inheritApps) {
            mInheritApps = inheritApps;
        }

        public List<FunctionLaunch> getInheritFuncs() {
            return mInheritFuncs;
        }

        public void setInheritFuncs(List<FunctionLaunch> inheritFuncs) {
            mInheritFuncs = inheritFuncs;
        }
    }

    public static ShortCutsHelper getInstance() {
        if (mInstance == null) {
            synchronized (ShortCutsHelper.class) {
                if (mInstance == null) {
                    mInstance = new ShortCutsHelper();
                }
            }
        }
        return mInstance;
    }

    private ShortCutsHelper() {

    }

    /**
     * Forces a fresh catalog load and re-resolves the saved user functions against it. The new
     * list is saved and broadcast with the cloud-control flag, but only when it is non-empty, so a
     * list made only of removed functions leaves storage untouched. Holding mLock keeps the read,
     * filter and save from interleaving with other locked calls.
     */
    public void reloadFuncSource(Context context) {
        synchronized (mLock) {
            List<FunctionLaunch> tmpList = filterUserFunc(context, getUserFuncListFromDb(context), true);
            if (tmpList != null && !tmpList.isEmpty()) {
                saveUserFuncList(context, tmpList);
                sendUpdateBroadcast(context, true);
            }
        }
    }

    /**
     * Copies into a new ArrayList so callers can add or remove items without changing the cached
     * list. The FunctionLaunch objects inside are still shared with the cache.
     */
    public ArrayList<FunctionLaunch> getUserFuncList(Context context) {
        synchronized (mLock) {
            ArrayList<FunctionLaunch> result = new ArrayList<>();
            result.addAll(getUserFuncListFromDb(context));
            return result;
        }
    }

    /**
     * Callers hold mLock, because this reads and writes the two cache fields. An unparsable or
     * empty array falls back to the catalog defaults. In that case the string cache is set to
     * null, so the defaults are rebuilt on the next call instead of being matched by string.
     */
    private ArrayList<FunctionLaunch> getUserFuncListFromDb(Context context) {
        String jsonString = AssistantContentStorage.getInstance(context).queryDecyptedData(SHORTCUTS_USER, "");
        if (TextUtils.equals(jsonString, mUserFuncStringCache) && mUserFuncListCache != null) {
            PALog.d(TAG, "getUserFuncListFromDb userFuncString = " + jsonString + " mUserFuncStringCache = " + mUserFuncStringCache + " mUserFuncStringCache = " + mUserFuncStringCache);
            return mUserFuncListCache;
        }
        JSONArray array = null;
        try {
            array = new JSONArray(jsonString);
        } catch (Exception e) {
            PALog.e(TAG, "getUserFuncListFromDb", e);
        }
        ArrayList<FunctionLaunch> result = null;
        if (array == null || array.length() == 0) {
            result = createDefaultUserFuncList(context, false);
            mUserFuncStringCache = null;
        } else {
            result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    FunctionLaunch func = FunctionLaunch.parseFunction(object);
                    // Drops an entry only when it is both WxBus and XSpace; every other parsed
                    // entry is kept.
                    if (func != null && (!func.isWxBus() || !func.isXspace())) {
                        result.add(func);
                    }
                }
            }
            mUserFuncStringCache = jsonString;
        }
        mUserFuncListCache = result;
        return result;
    }

    /**
     * Applications pass through unchanged. Each non-application entry is replaced by a copy of the
     * current catalog entry with the same id, keeping the old entry's XSpace flag, and entries
     * whose id is no longer in the catalog are dropped. The catalog is reloaded first when it is
     * empty or when a reload is forced.
     */
    private List<FunctionLaunch> filterUserFunc(Context context, List<FunctionLaunch> oldVersionList, boolean isForceUpdateAllFunc) {
        if (launchList.isEmpty() || isForceUpdateAllFunc) {
            getAllFuncListFromDb(context, false);
        }
        List<FunctionLaunch> newFunctionList = new ArrayList<>();
        if (oldVersionList != null && !oldVersionList.isEmpty()) {
            for (FunctionLaunch entry : oldVersionList) {
                if (entry.isApplication()) {
                    newFunctionList.add(entry);
                } else {
                    FunctionLaunch tmp = findFunctionById(entry.getId(), launchList);
                    if (tmp != null) {
                        FunctionLaunch newEntry = tmp.copy();
                        newEntry.setXspace(entry.isXspace());
                        newFunctionList.add(newEntry);
                    } else {
                        PALog.i(TAG, "reloadFuncSource " + entry.getId() + " " + entry.getName() + " removed!");
                    }
                }
            }
        }
        return newFunctionList;
    }

    /**
     * Takes at most DEFAULT_SHORTCUT_NUM catalog entries from defaultList in order, skipping ids
     * that the catalog doesn't contain. For example, defaults [a, b, x, c, d, e, f] with x missing
     * give [a, b, c, d, e]. The catalog is loaded only when defaultList is empty, and with
     * skipProcess true that load reads only the raw resource.
     */
    public ArrayList<FunctionLaunch> createDefaultUserFuncList(Context context, boolean skipProcess) {
        if (defaultList.isEmpty()) {
            getAllFuncListFromDb(context, skipProcess);
        }
        ArrayList<FunctionLaunch> defaultUserList = new ArrayList<>();
        for (int i = 0; i < defaultList.size(); i++) {
            FunctionLaunch tmp = findFunctionById(defaultList.get(i), launchList);
            if (tmp != null) {
                defaultUserList.add(tmp);
            }
            // Checked after each add, so the loop stops as soon as the fifth match is found.
            if (defaultUserList.size() == DEFAULT_SHORTCUT_NUM) {
                break;
            }
        }
        PALog.i(TAG, "createDefaultUserFuncList defalutList = " + defaultList + " defaultUserList = " + defaultUserList);
        return defaultUserList;
    }

    /**
     * Returns the first entry with a matching id, scanning groups in order. Returns null for an
     * empty id, a null list or an empty list.
     */
    private static FunctionLaunch findFunctionById(String id, ArrayList<QuickStartFunctionGroup> list) {
        if (TextUtils.isEmpty(id) || list == null || list.isEmpty()) {
            return null;
        }
        for (QuickStartFunctionGroup group : list) {
            for (FunctionLaunch entry : group.getGroupSet()) {
                if (entry != null && TextUtils.equals(id, entry.getId())) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Locked variant for outside callers that loads the catalog first when it has not been loaded
     * yet.
     */
    public FunctionLaunch findFunctionById(Context context, String id) {
        synchronized (mLock) {
            if (launchList == null || launchList.isEmpty()) {
                getAllFuncListFromDb(context, false);
            }
            return findFunctionById(id, launchList);
        }
    }

    public ArrayList<QuickStartFunctionGroup> getAllFuncList(Context context) {
        return getAllFuncList(context, null, false, false, true);
    }

    /**
     * Returns clones of the catalog groups, so the filtering below never touches launchList. In
     * minus mode, uninstalled functions are dropped; when checkDownloadUri is true, an uninstalled
     * function that has a download URI is kept. Outside that case, functions equal to any item of
     * excludeFunctions are dropped. Groups that become empty are removed.
     */
    public ArrayList<QuickStartFunctionGroup> getAllFuncList(Context context, List<FunctionLaunch> excludeFunctions, boolean isMinusMode, boolean isForceUpdate, boolean checkDownloadUri) {
        synchronized (mLock) {
            ArrayList<QuickStartFunctionGroup> result = new ArrayList<>();
            if (launchList.isEmpty() || !mIsAllFuncFromDb || isForceUpdate) {
                getAllFuncListFromDb(context, false);
            }
            // This edits the shared launchList groups themselves, adding or removing XSpace copies
            // before they are cloned.
            filterXspace(context);
            for (QuickStartFunctionGroup entry : launchList) {
                result.add(entry.clone(context));
            }
            List<Integer> emptyGroups = new ArrayList<Integer>();
            for (int j = 0; j < result.size(); j++) {
                QuickStartFunctionGroup group = result.get(j);
                TreeSet<FunctionLaunch> set = group.getGroupSet();
                // Groups without a comparator-ordered set are left as they are and are never
                // counted as empty.
                if (set == null || set.isEmpty() || set.comparator() == null) {
                    continue;
                }
                // A fresh comparator is built from this context, so the set is re-sorted and
                // deduplicated under it before filtering.
                FunctionLaunch.FLComparator comparator = new FunctionLaunch.FLComparator(context);
                TreeSet<FunctionLaunch> excludeFuncs = new TreeSet<>(comparator);
                TreeSet<FunctionLaunch> tmp = new TreeSet<>(comparator);
                tmp.addAll(set);
                for (FunctionLaunch func : tmp) {
                    boolean isInstalled = func.isInstalled(context);
                    if ((isMinusMode && !isInstalled && (!checkDownloadUri || TextUtils.isEmpty(func.getDownloadUri())))) {
                        excludeFuncs.add(func);
                    } else if (excludeFunctions != null && !excludeFunctions.isEmpty()) {
                        for (FunctionLaunch entry : excludeFunctions) {
                            if (entry.equals(func)) {
                                excludeFuncs.add(func);
                            }
                        }
                    }
                }
                // Exclusions are collected in a separate set and removed after the loop, because
                // removing from tmp while iterating it would throw
                // ConcurrentModificationException.
                tmp.removeAll(excludeFuncs);
                group.setGroupSet(tmp);
                if (tmp.size() == 0) {
                    emptyGroups.add(j);
                }
            }
            // Removes in reverse so that earlier indices stay valid. The (int) cast selects
            // remove(int index) instead of remove(Object), which would look for an Integer
            // element.
            for (int i = emptyGroups.size() - 1; i >= 0; i--) {
                result.remove((int) emptyGroups.get(i));
            }
            return result;
        }
    }

    /**
     * Prefers the stored source JSON; skipProcess skips the storage read. When no JSON is
     * available, it reads R.raw.quick_start_picker and sets mIsAllFuncFromDb to false. The
     * resources come from this context inside the minus process, otherwise from AssistantContext's
     * PA context.
     */
    private void getAllFuncListFromDb(Context context, boolean skipProcess) {
        InputStream inputStream = null;
        String jsonString = null;
        if (!skipProcess) {
            jsonString = AssistantContentStorage.getInstance(context).queryDecyptedData(SHORTCUTS_SOURCE, "");
        }
        PALog.i(TAG, "getAllFuncListFromDb CACHE jsonString=" + jsonString);
        mIsAllFuncFromDb = true;
        if (TextUtils.isEmpty(jsonString)) {
            try {
                inputStream = (Util.isInMinusProcess(context) ? context.getResources()
                        : AssistantContext.getPaContext().getResources()).openRawResource(R.raw.quick_start_picker);
                jsonString = Util.inputStream2String(inputStream);
            } catch (Exception e) {
                PALog.e(TAG, "getAllFuncListFromDb", e);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
            mIsAllFuncFromDb = false;
            PALog.i(TAG, "getAllFuncListFromDb LOCAL jsonString=" + jsonString);
        }
        parseAllFuncJsonString(context, jsonString);
    }

    /**
     * Clears both launchList and defaultList before parsing, so a parse error leaves only what was
     * added before the failure, possibly nothing. Each group's groupId is its index in "data",
     * counting rejected groups too, so the ids of kept groups can have gaps.
     */
    private void parseAllFuncJsonString(Context context, String jsonString) {
        PALog.i(TAG, "parseAllFuncJsonString");
        launchList.clear();
        defaultList.clear();
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
            JSONArray dataArray = json.optJSONArray("data");
            int i = 0;

            if (dataArray != null) {
                for (i = 0; i < dataArray.length(); ++i) {
                    JSONObject groupObject = dataArray.optJSONObject(i);
                    if (groupObject != null) {
                        QuickStartFunctionGroup group = parseFuncGroup(context, groupObject, i);
                        if (checkDataAvailable(context, group)) {
                            launchList.add(group);
                        }
                    }
                }
            }

            JSONArray defaultArray = null;
            // The "default_cm" list is used only on a CM custom device that has that key;
            // otherwise the code uses "default".
            if (Device.isCmCustom()) {
                PALog.i(TAG, "parseAllFunc isCMCustom!");
                defaultArray = json.optJSONArray("default_cm");
            }
            if (defaultArray == null) {
                PALog.i(TAG, "parseAllFunc default!");
                defaultArray = json.optJSONArray("default");
            }
            if (defaultArray != null) {
                for (i = 0; i < defaultArray.length(); ++i) {
                    String funcId = defaultArray.optString(i);
                    if (!TextUtils.isEmpty(funcId)) {
                        defaultList.add(funcId);
                    }
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "parseAllFuncJsonString", e);
        }
    }

    /**
     * For each catalog function, adds a copy with the XSpace flag set when the device is not in a
     * secure space, the function is not WxBus, and its package is in XSpace. Otherwise it removes
     * such a copy if one is present. Additions and removals are gathered while iterating tmp and
     * applied afterwards. An exception stops the loop, but groups already updated keep their
     * changes.
     */
    private void filterXspace(Context context) {
        PALog.i(TAG, "filterXspace launchList=" + launchList);
        if (launchList == null || launchList.isEmpty()) {
            return;
        }

        try {
            for (int i = 0; i < launchList.size(); i++) {
                QuickStartFunctionGroup group = launchList.get(i);
                if (null == group) {
                    continue;
                }
                TreeSet<FunctionLaunch> set = group.getGroupSet();
                if (set == null || set.isEmpty() || set.comparator() == null) {
                    continue;
                }
                FunctionLaunch.FLComparator comparator = new FunctionLaunch.FLComparator(context);

                TreeSet<FunctionLaunch> includeFuncs = new TreeSet<>(comparator);
                TreeSet<FunctionLaunch> excludeFuncs = new TreeSet<>(comparator);
                TreeSet<FunctionLaunch> tmp = new TreeSet<>(comparator);
                tmp.addAll(set);
                for (FunctionLaunch func : tmp) {
                    if (null == func) {
                        continue;
                    }
                    FunctionLaunch funcInXSpace = func.copy();
                    funcInXSpace.setXspace(true);
                    // TreeSet.contains compares with the FLComparator, not equals, so this finds
                    // the XSpace copy only if the comparator separates entries by that flag.
                    boolean isContainsFuncInXSpace = tmp.contains(funcInXSpace);

                    //If the app is in XSpace and supports it, add its XSpace copy; otherwise remove that copy
                    if (!Util.isSecureSpace(context) && !func.isWxBus() && XSpaceUserHandle.isAppInXSpace(context, func.getPackageName())) {
                        if (!isContainsFuncInXSpace) {
                            includeFuncs.add(funcInXSpace);
                        }
                    } else {
                        if (isContainsFuncInXSpace) {
                            excludeFuncs.add(funcInXSpace);
                        }
                    }
                }
                tmp.addAll(includeFuncs);
                tmp.removeAll(excludeFuncs);
                group.setGroupSet(tmp);
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    /**
     * Rejects a null group. A group with an empty groupTitle is rejected unless its title yields a
     * non-empty string through StringUtils.getStringResource. A group with no entries is also
     * rejected. Each entry without a title must have a name that yields a string and a drawable id
     * above zero; one failing entry rejects the whole group.
     */
    private boolean checkDataAvailable(Context context, QuickStartFunctionGroup mainQuickEntry) {
        if (mainQuickEntry == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(mainQuickEntry.getGroupTitle())) {
                String title = StringUtils.getStringResource(context, R.string.class, mainQuickEntry.getTitle());
                if (TextUtils.isEmpty(title)) {
                    return false;
                }
            }
            TreeSet<FunctionLaunch> assistantShortCut = mainQuickEntry.getGroupSet();
            if (assistantShortCut != null && !assistantShortCut.isEmpty()) {
                Iterator iterator = assistantShortCut.iterator();

                while (iterator.hasNext()) {
                    FunctionLaunch assistantShortCuts = (FunctionLaunch) iterator.next();
                    if (TextUtils.isEmpty(assistantShortCuts.getTitle())) {
                        if (TextUtils.isEmpty(StringUtils.getStringResource(context, R.string.class, assistantShortCuts.getName()))) {
                            return false;
                        }
                        if (assistantShortCuts.getDrawableId() <= 0) {
                            return false;
                        }
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    public List<SuggestResponse.AppBean> getSuggestApps(Context context) {
        synchronized (mLock) {
            return getSuggestAppsFromDb(context);
        }
    }

    /**
     * Parses the stored JSON with fastjson into AppBean objects; the result is null when parsing
     * throws.
     */
    private List<SuggestResponse.AppBean> getSuggestAppsFromDb(Context context) {
        List<SuggestResponse.AppBean> appBeans = null;
        String suggestApps = AssistantContentStorage.getInstance(context).queryDecyptedData(SHORTCUTS_SUGGEST_APPS, "");
        PALog.d(TAG, "getSuggestAppsFromDb suggestApps = " + suggestApps);
        try {
            appBeans = JSON.parseArray(suggestApps, SuggestResponse.AppBean.class);
        } catch (Exception e) {
            PALog.e(TAG, "getSuggestAppsFromDb", e);
        }
        return appBeans;
    }

    /**
     * Writes only a non-empty list and returns the JSON it stored. When the context is null or the
     * list is null or empty, it returns null and writes nothing.
     */
    public String saveSuggestApps(Context context, List<SuggestResponse.AppBean> appBeans) {
        String jsonString = null;
        if (context != null && appBeans != null && appBeans.size() > 0) {
            jsonString = JSON.toJSONString(appBeans);
            AssistantContentStorage.getInstance(context).insert(SHORTCUTS_SUGGEST_APPS, DB_UNIQUEID, "", System.currentTimeMillis(), jsonString);
        }
        return jsonString;
    }

    /**
     * Unlike saveSuggestApps, this also writes an empty list; only a null context or null entries
     * stops the write.
     */
    public String saveUserFuncList(Context context, List<FunctionLaunch> entries) {
        PALog.i(TAG, "saveUserFuncList entries=" + entries);
        String jsonString = null;
        if (context != null && entries != null) {
            jsonString = JSON.toJSONString(entries);
            AssistantContentStorage.getInstance(context).insert(SHORTCUTS_USER, DB_UNIQUEID, "", System.currentTimeMillis(), jsonString);
        }
        return jsonString;
    }

    /**
     * Builds one group from a catalog JSON object, with entries ordered by FLComparator. Each
     * entry's order is its index in "array", counting skipped null objects. A class name that
     * starts with "." is prefixed with the package name, so "a.b" and ".C" give "a.b.C". CM-custom
     * entries are kept only on CM custom devices, and entries that TSMClientHelper says to filter
     * are dropped.
     */
    public static QuickStartFunctionGroup parseFuncGroup(Context mContext, JSONObject resource, int groupId) {
        QuickStartFunctionGroup quickEntry = new QuickStartFunctionGroup();
        quickEntry.setTitle(resource.optString("title"));
        quickEntry.setGroupTitle(resource.optString("groupTitle"));
        TreeSet<FunctionLaunch> set = new TreeSet<>(new FunctionLaunch.FLComparator(mContext));
        JSONArray array = resource.optJSONArray("array");
        if (array == null) {
            return quickEntry;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject funcObject = array.optJSONObject(i);
            if (funcObject != null) {
                FunctionLaunch launch = FunctionLaunch.parseFunction(funcObject);
                if (!TextUtils.isEmpty(launch.getClassName()) && launch.getClassName().startsWith(".")) {
                    launch.setClassName(launch.getPackageName() + launch.getClassName());
                }
                launch.setGroupId(groupId);
                launch.setOrder(i);
                if ((Device.isCmCustom() || !launch.isCmCustom()) && !TSMClientHelper.needFilterTSMFunc(mContext, launch)) {
                    set.add(launch);
                }
            }

        }
        quickEntry.setGroupSet(set);
        return quickEntry;
    }

    public static final String LAUNCHER_ICON_PACKAGE = "iconPackage";
    public static final String LAUNCHER_CONTAINER = "container";
    public static final Uri LAUNCHER_FAVORITES_URI = Uri.parse("content://com.miui.home.launcher.settings/favorites");
    public static final int LAUNCHER_CONTAINER_HOTSEATS = -101;

    /**
     * Queries the launcher favorites provider for rows whose container is the hotseat value and
     * returns their iconPackage column. Returns null for a null context, a missing provider, no
     * rows or any exception. The unstable client is used so that the provider's process dying
     * surfaces as an exception, which the catch handles, instead of killing this process. Cursor
     * and client are closed in finally.
     */
    public List<String> getLauncherDock(Context context) {
        if (context == null) {
            return null;
        }

        ContentProviderClient provider = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            provider = resolver.acquireUnstableContentProviderClient(LAUNCHER_FAVORITES_URI);
            if (provider == null) {
                return null;
            }
            String[] projection = new String[]{LAUNCHER_ICON_PACKAGE};
            String[] args = new String[]{Integer.toString(LAUNCHER_CONTAINER_HOTSEATS)};
            String orderBy = "";

            cursor = provider.query(LAUNCHER_FAVORITES_URI, projection, LAUNCHER_CONTAINER + " = ?", args, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                List<String> packages = new ArrayList<>();
                while (cursor.moveToNext()) {
                    packages.add(cursor.getString(cursor.getColumnIndex(LAUNCHER_ICON_PACKAGE)));
                }
                return packages;
            }
        } catch (Exception e) {
            PALog.e(TAG, "getLauncherDock", e);
        } finally {
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(provider);
        }
        return null;
    }

    /**
     * Returns null for a null or empty list. A list of up to five items is kept whole. For a
     * longer list, functions and applications are split in their original order, and up to five
     * functions are kept. When fewer than five functions remain and there are more than five apps,
     * apps from the front fill the gap. Package names of the apps left over become the inherit
     * apps. For example, 2 functions and 8 apps give 2 functions plus 3 apps, and the 5 remaining
     * apps become package names.
     */
    public InheritShortCuts inheritOldVersionData(Context context, List<FunctionLaunch> oldUserFuncList) {
        if (oldUserFuncList != null && oldUserFuncList.size() != 0) {
            PALog.d(TAG, "inheritOldVersionData oldUserFuncList size = " + oldUserFuncList.size());
            InheritShortCuts inheritShortCuts = new InheritShortCuts();
            List<FunctionLaunch> inheritFuncList = new ArrayList<>();
            if (oldUserFuncList.size() <= DEFAULT_SHORTCUT_NUM) {
                inheritFuncList.addAll(oldUserFuncList);
            } else {
                ArrayList<FunctionLaunch> oldFuncList = new ArrayList<>();
                ArrayList<FunctionLaunch> oldAppList = new ArrayList<>();
                for (int i = 0; i < oldUserFuncList.size(); i++) {
                    FunctionLaunch functionLaunch = oldUserFuncList.get(i);
                    if (functionLaunch.isApplication()) {
                        oldAppList.add(functionLaunch);
                    } else {
                        oldFuncList.add(functionLaunch);
                    }
                }
                PALog.d(TAG, "inheritOldVersionData oldFuncList size = " + oldFuncList.size() + " oldAppList size = " + oldAppList.size());
                for (int i = 0; i < Math.min(oldFuncList.size(), DEFAULT_SHORTCUT_NUM); i++) {
                    inheritFuncList.add(oldFuncList.get(i));
                }
                if (inheritFuncList.size() < DEFAULT_SHORTCUT_NUM) {
                    // With five or fewer apps, none are moved into the function list. All of them
                    // become inherit apps, and the gap is filled from the defaults below.
                    if (oldAppList.size() > DEFAULT_SHORTCUT_NUM) {
                        int deltaSize = DEFAULT_SHORTCUT_NUM - inheritFuncList.size();
                        for (int i = 0; i < deltaSize; i++) {
                            inheritFuncList.add(oldAppList.remove(0));
                        }
                    }
                }
                if (oldAppList.size() != 0) {
                    PALog.d(TAG, "inheritOldVersionData oldAppList = " + JSON.toJSONString(oldAppList));
                    ArrayList<String> inheritAppList = new ArrayList<>();
                    for (FunctionLaunch app : oldAppList) {
                        inheritAppList.add(app.getPackageName());
                    }
                    inheritShortCuts.setInheritApps(inheritAppList);
                }
            }
            int oldFuncListSize = inheritFuncList.size();
            PALog.d(TAG, "inheritOldVersionData before padding inheritFuncList = " + inheritFuncList);
            // Pads with catalog defaults not already present, using equals, up to five. Because
            // skipProcess is true, a catalog loaded here comes only from the raw resource,
            // replaces launchList, and clears mIsAllFuncFromDb. That makes the next getAllFuncList
            // call reload from storage.
            if (oldFuncListSize < DEFAULT_SHORTCUT_NUM) {
                List<FunctionLaunch> defaultUserFuncList = createDefaultUserFuncList(context, true);
                for (FunctionLaunch func : defaultUserFuncList) {
                    if (inheritFuncList.size() == DEFAULT_SHORTCUT_NUM) {
                        break;
                    }
                    if (!inheritFuncList.contains(func)) {
                        inheritFuncList.add(func);
                    }
                }
            }
            PALog.d(TAG, "inheritOldVersionData after padding inheritFuncList = " + inheritFuncList);
            inheritShortCuts.setInheritFuncs(inheritFuncList);
            return inheritShortCuts;
        }
        return null;
    }

    /**
     * Each broadcast helper sends the same action with isFromShortCutSetting and one extra flag
     * naming what changed.
     */
    public static void sendAppSuggestUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromShortCutSetting", true);
        intent.putExtra("isFromAppSuggestSetting", true);
        context.sendBroadcast(intent);
    }

    public static void sendMiotDeviceUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromShortCutSetting", true);
        intent.putExtra("isFromMiotDeviceSetting", true);
        context.sendBroadcast(intent);
    }

    public static void sendQuickAppUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromShortCutSetting", true);
        intent.putExtra("isFromQuickAppSetting", true);
        context.sendBroadcast(intent);
    }

    public static void sendUpdateBroadcast(Context context) {
        sendUpdateBroadcast(context, false);
    }

    /**
     * Only this helper also calls CloudServiceUtil.setUnSync after broadcasting, so every
     * user-list update, including the one from reloadFuncSource, goes through it.
     */
    public static void sendUpdateBroadcast(Context context, boolean isUpdateFromCloudControl) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromShortCutSetting", true);
        if (isUpdateFromCloudControl) {
            intent.putExtra("isFromShortCutCloudControl", true);
        }
        context.sendBroadcast(intent);
        CloudServiceUtil.setUnSync(context, "15");
    }
}
