/*
 * Picks a fixed number of app items for a grid of slots in three passes: ad items first, then the
 * data set's own app list in order, then a built-in package list as fallback. Ad items and list
 * items pass through isValid, which rejects items that are empty, private, already chosen, the
 * voice assistant, not launchable, already in the dock or on the current screen, or whose action
 * URL does not resolve. The app list is copied in the constructor, and getResult removes items
 * from that copy as it goes. A second call on the same instance therefore sees only what the first
 * call left.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.miui.launcher.overlay.server.pane.OverlayLogger;
import com.miui.miuiwidget.servicedelivery.model.AppItem;
import com.miui.miuiwidget.servicedelivery.model.AppItemDataSet;
import com.miui.miuiwidget.servicedelivery.utils.IntentUtils;
import com.miui.miuiwidget.servicedelivery.utils.LauncherContentProviderHelper;
import com.miui.miuiwidget.servicedelivery.utils.PackageUtils;
import com.miui.miuiwidget.servicedelivery.utils.SecurityHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AppFilter {
    /**
     * Built once in the static block. The order of entries is the order in which empty slots get
     * filled at the end of getResult.
     */
    public static final List<AppItem> BUILT_IN_APP_ITEMS;
    private static final List<String> BUILT_IN_PACKAGES;
    private static final String TAG = "AppFilter";
    private static final String VOICE_ASSIST_PKG_NAME = "com.miui.voiceassist";
    /**
     * A private copy of the data set's list that getResult consumes from the head.
     */
    private final List<AppItem> appList;
    /**
     * Maps a key to a list of candidate ad items. Medium layouts read the key as a 1-based slot
     * number; small layouts ignore the key.
     */
    private final Map<Integer, List<AppItem>> adMap;
    /**
     * The number of slots in the result.
     */
    private final int count;

    static {
        ArrayList<String> packages = new ArrayList<>();
        BUILT_IN_PACKAGES = packages;
        packages.add("com.android.browser");
        packages.add("com.android.camera");
        packages.add("com.android.mms");
        packages.add("com.android.settings");
        packages.add("com.xiaomi.market");
        packages.add("com.android.fileexplorer");
        packages.add("com.android.contacts");
        packages.add("com.miui.miservice");
        packages.add("com.miui.weather2");
        packages.add("com.android.calendar");
        packages.add("com.miui.calculator");
        packages.add("com.miui.notes");
        packages.add("com.android.deskclock");
        packages.add("com.miui.video");
        packages.add("com.miui.player");
        packages.add("com.duokan.reader");
        packages.add("com.xiaomi.shop");
        ArrayList<AppItem> items = new ArrayList<>();
        BUILT_IN_APP_ITEMS = items;
        // Every built-in item gets the same action type and category, so isValid would treat each
        // one as a plain native launch.
        for (String packageName : packages) {
            AppItem appItem = new AppItem();
            appItem.packageName = packageName;
            appItem.actionType = "native";
            appItem.category = "defaultSystem";
            items.add(appItem);
        }
    }

    public AppFilter(AppItemDataSet appItemDataSet, int count) {
        ArrayList arrayList = new ArrayList();
        this.appList = arrayList;
        arrayList.addAll(appItemDataSet.appList);
        this.adMap = appItemDataSet.adMap;
        this.count = count;
    }

    /**
     * Checks run from cheap list lookups to package manager and intent queries, and the first
     * failing check returns false. selected is the partly filled result, so an item equal to one
     * already placed is rejected. This is how each pass avoids duplicates.
     */
    private boolean isValid(Context context, AppItem appItem, List<AppItem> selected, List<String> privacyApps, List<String> appsInDocker, List<String> appsAtScreen) {
        String actionUrl = appItem.actionUrl;
        String actionType = appItem.actionType;
        String packageName = appItem.packageName;
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(actionType)) {
            return false;
        }
        if (privacyApps.contains(packageName)) {
            Log.i(TAG, "app is privacy app: " + packageName);
            return false;
        } else if (selected.contains(appItem)) {
            Log.i(TAG, "item is selected " + appItem);
            return false;
        } else if (isVoiceAssist(appItem)) {
            Log.i(TAG, "filter voiceassist item");
            return false;
        } else {
            // Only native and deeplink items must be installed, launchable and absent from the
            // dock and the current screen. Other action types skip these checks and rely on the
            // URL check below.
            if (Objects.equals(actionType, "native") || Objects.equals(actionType, "deeplink")) {
                if (!PackageUtils.checkInstall(context, packageName)) {
                    Log.i(TAG, "app not install " + packageName);
                    return false;
                } else if (!PackageUtils.hasLaunchIntent(context, packageName)) {
                    Log.i(TAG, "app doesn't have launch intent " + packageName);
                    return false;
                } else if (appsInDocker.contains(packageName)) {
                    Log.i(TAG, "app in docker " + packageName);
                    return false;
                } else if (appsAtScreen.contains(appItem.packageName)) {
                    Log.i(TAG, "app at screen " + packageName);
                    return false;
                }
            }
            // Every non-native item, deeplink included, must have an action URL that parses as an
            // intent URI and resolves once it is pinned to the item's package. A parse error of
            // any kind counts as invalid.
            if (!Objects.equals(appItem.actionType, "native")) {
                try {
                    Intent parseUri = Intent.parseUri(actionUrl, 0);
                    if (!TextUtils.isEmpty(packageName)) {
                        parseUri.setPackage(packageName);
                    }
                    parseUri.addFlags(268435456);
                    if (!IntentUtils.canBeResolved(context, parseUri)) {
                        Log.i(TAG, "invalid actionUrl: " + actionUrl);
                        return false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse uri error uri " + actionUrl, e);
                    return false;
                }
            }
            Log.i(TAG, "isValid pkgName: " + packageName);
            return true;
        }
    }

    private boolean isVoiceAssist(AppItem appItem) {
        if (appItem == null || TextUtils.isEmpty(appItem.packageName)) {
            return false;
        }
        return VOICE_ASSIST_PKG_NAME.equals(appItem.packageName);
    }

    /**
     * Each map key is read as a 1-based slot. The first valid candidate in that key's list is
     * placed at key minus 1. Example: with 8 slots, key 3 fills index 2, and key 0 or key 9 is
     * logged and skipped. If no candidate in a list is valid, its slot stays empty for the later
     * passes.
     */
    private void setMediumAdItems(Context context, List<AppItem> list, List<String> privacyApps, List<String> appsInDocker, List<String> appsAtScreen) {
        for (Map.Entry<Integer, List<AppItem>> entry : this.adMap.entrySet()) {
            int intValue = entry.getKey().intValue();
            if (intValue > this.count || intValue <= 0) {
                OverlayLogger.log(intValue, "index out of bound: ", TAG);
            } else {
                Iterator<AppItem> it = entry.getValue().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    AppItem next = it.next();
                    if (isValid(context, next, list, privacyApps, appsInDocker, appsAtScreen)) {
                        list.set(intValue - 1, next);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keys are ignored here. Each map entry in iteration order gives at most one item, and the
     * items go into consecutive slots starting at index 2, so indices 0 and 1 are left for the app
     * list and built-ins. An entry with no valid candidate does not advance the position. Example:
     * with 4 slots, only indices 2 and 3 can take ad items.
     */
    private void setSmallAdItems(Context context, List<AppItem> list, List<String> privacyApps, List<String> appsInDocker, List<String> appsAtScreen) {
        Iterator<Map.Entry<Integer, List<AppItem>>> it = this.adMap.entrySet().iterator();
        int position = 2;
        // Stops once position reaches count, so the set call never goes past the end of the list.
        while (it.hasNext() && position < this.count) {
            Iterator<AppItem> itemIterator = it.next().getValue().iterator();
            while (true) {
                if (!itemIterator.hasNext()) {
                    break;
                }
                AppItem next = itemIterator.next();
                if (isValid(context, next, list, privacyApps, appsInDocker, appsAtScreen)) {
                    list.set(position, next);
                    position++;
                    break;
                }
            }
        }
    }

    /**
     * Runs on a worker thread because it queries installed packages and launcher content
     * providers, once per candidate.
     */
    @WorkerThread
    public List<AppItem> getResult(Context context, int screenIndex, boolean isFoldDevice, boolean smallAd) {
        // The list is padded with nulls up to count so that the ad passes can set any index and so
        // that null marks an empty slot.
        ArrayList arrayList = new ArrayList(this.count);
        while (arrayList.size() < this.count) {
            arrayList.add(null);
        }
        List<String> privacyApps = SecurityHelper.getPrivacyApps(context);
        List<String> appsInDocker = LauncherContentProviderHelper.getAppsInDocker(context);
        Log.i(TAG, "getResult, screenIndex: " + screenIndex);
        // A negative screen index means no screen is known, so no app is excluded for being on the
        // screen.
        List<String> appsAtScreen = screenIndex >= 0 ? LauncherContentProviderHelper.getAppsAtScreen(context, screenIndex, isFoldDevice) : Collections.EMPTY_LIST;
        if (smallAd) {
            setSmallAdItems(context, arrayList, privacyApps, appsInDocker, appsAtScreen);
        } else {
            setMediumAdItems(context, arrayList, privacyApps, appsInDocker, appsAtScreen);
        }
        // Each empty slot takes items from the head of appList until one is valid. Rejected items
        // are removed for good, and the loop ends early once appList runs out.
        for (int index = 0; index < this.count && !this.appList.isEmpty(); index++) {
            if (arrayList.get(index) == null) {
                while (true) {
                    if (this.appList.isEmpty()) {
                        break;
                    }
                    AppItem remove = this.appList.remove(0);
                    if (isValid(context, remove, arrayList, privacyApps, appsInDocker, appsAtScreen)) {
                        arrayList.set(index, remove);
                        break;
                    }
                }
            }
        }
        // The built-in cursor is shared across slots, so each built-in package is tried at most
        // once. Example: with 8 slots, if the ad and list passes fill indices 0 to 4, the first
        // three built-ins that are installed and not already present fill indices 5 to 7.
        int builtInIndex = 0;
        for (int slot = 0; slot < this.count; slot++) {
            if (arrayList.get(slot) == null) {
                while (true) {
                    List<AppItem> list = BUILT_IN_APP_ITEMS;
                    if (builtInIndex >= list.size()) {
                        break;
                    }
                    AppItem appItem = list.get(builtInIndex);
                    // Built-in items only need to be installed and absent from the result. The
                    // privacy, dock and screen checks of isValid do not apply to them.
                    if (!arrayList.contains(appItem) && PackageUtils.checkInstall(context, appItem.packageName)) {
                        arrayList.set(slot, list.get(builtInIndex));
                        builtInIndex++;
                        break;
                    }
                    builtInIndex++;
                }
            }
        }
        // Slots can still be null here if every source ran out.
        return arrayList;
    }
}
