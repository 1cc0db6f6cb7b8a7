/*
 * Builds analytics parameter maps for widget components, reports dislike clicks for RTK widget
 * cards, sends the update broadcast for one widget, and chooses a phone number manager.
 * buildComponentTrackMap turns an ItemInfo into a flat map of common keys plus keys specific to
 * app widgets or MaMl items. trackNoLikeClick2 gathers one such map per card into a list under a
 * summary map before reporting it. sendWidgetUpdateBroadcast checks its arguments, builds an
 * explicit broadcast and logs its extras before sending.
 */
package com.miui.personalassistant.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.rtk.view.RTKWidgetCardView;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import app.phone.OtherOsAccountPhoneNumberManager;
import app.track2.TrackHelper;
import app.track2.TrackReporter;
import app.phone.manager.PhoneNumberManager;
import tracker.TrackerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class WidgetTrackUtils {
    /**
     * Returns TrackerService when at least one service resolves for its intent. A null or empty
     * query result selects the other-account implementation.
     */
    public static PhoneNumberManager createTrackerProvider(Context context) {
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(TrackerService.createServiceIntent(), 0);
        if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
            return new TrackerService();
        }
        return new OtherOsAccountPhoneNumberManager();
    }

    /**
     * A null itemInfo yields an empty map. position is stored as the component's location in its
     * module. eventCode is only added, together with a new-code flag, when it is non-empty.
     */
    public static HashMap buildComponentTrackMap(ItemInfo itemInfo, int position, String eventCode) {
        String source;
        HashMap hashMap = new HashMap();
        if (itemInfo != null) {
            hashMap.put("component_picker_id", itemInfo.implUniqueCode);
            hashMap.put("component_style_size", TrackHelper.getSizeText(itemInfo));
            hashMap.put("component_location_in_module", Integer.valueOf(position));
            int originWidgetId = itemInfo.originWidgetId;
            // An originWidgetId of 0 or below falls back to the item's own widget id. Example:
            // origin 0 and widget id 42 store 42.
            hashMap.put("component_origin_id", originWidgetId <= 0 ? itemInfo.getWidgetId() : originWidgetId);
            int defaultSource = itemInfo.defaultSource;
            // defaultSource 1 and 2 each map to their own fixed label, and any other value maps to
            // a third label.
            hashMap.put("component_default_source",
                    defaultSource != 1 ? defaultSource != 2 ? "非默认" : "负一屏" : "桌面");
            // addSource values 997, 998 and 999 map to fixed labels; any other value stores an
            // empty string.
            switch (itemInfo.addSource) {
                case 997:
                    source = "运营强插";
                    break;
                case 998:
                    source = "主动添加";
                    break;
                case 999:
                    source = "默认布局";
                    break;
                default:
                    source = "";
                    break;
            }
            hashMap.put("component_source", source);
            if (!TextUtils.isEmpty(eventCode)) {
                hashMap.put("component_event_code", eventCode);
                hashMap.put("component_event_code_is_new", "true");
            }
            // Items of neither subtype end with the common keys only.
            if (itemInfo instanceof AppWidgetItemInfo) {
                hashMap.put("component_type", "widget");
                AppWidgetItemInfo appWidgetItemInfo = (AppWidgetItemInfo) itemInfo;
                hashMap.put("component_name", appWidgetItemInfo.title);
                hashMap.put("widget_provider_name", appWidgetItemInfo.provider.getClassName());
                hashMap.put("component_package_name", appWidgetItemInfo.appPackageName);
                String appName = appWidgetItemInfo.appName;
                // An empty stored app name is replaced by the installed app's label. If the app is
                // not installed, the empty name is kept.
                if (TextUtils.isEmpty(appName) && AppPackageUtils.isAppInstalled(PAApplication.appContext, appWidgetItemInfo.appPackageName)) {
                    appName = AppPackageUtils.getAppLabel(PAApplication.appContext, appWidgetItemInfo.appPackageName);
                }
                hashMap.put("component_package_display_name", appName);
                // True only when the widget belongs to this app's own package.
                hashMap.put("component_is_self_run", String.valueOf("com.miui.personalassistant".equals(appWidgetItemInfo.appPackageName)));
                // The install status is written as a fixed label, without checking installation.
                hashMap.put("component_package_install_status", "已安装");
                hashMap.put("component_package_version_code", appWidgetItemInfo.appVersionCode);
                hashMap.put("component_package_version_name", AppPackageUtils.getVersionName(PAApplication.appContext, appWidgetItemInfo.appPackageName));
                return hashMap;
            } else if (itemInfo instanceof MaMlItemInfo) {
                hashMap.put("component_type", "maml");
                MaMlItemInfo maMlItemInfo = (MaMlItemInfo) itemInfo;
                hashMap.put("component_name", maMlItemInfo.title);
                hashMap.put("maml_product_id", maMlItemInfo.productId);
                hashMap.put("maml_version", maMlItemInfo.versionCode);
                hashMap.put("maml_editable", String.valueOf(maMlItemInfo.isEditable));
                hashMap.put("maml_tag_category", maMlItemInfo.maMlTagId);
                hashMap.put("component_is_self_run", String.valueOf("com.miui.personalassistant".equals(maMlItemInfo.appPackageName)));
                // The remaining package keys for MaMl items come from TrackHelper.
                TrackHelper.putPackageParams(hashMap, maMlItemInfo);
            }
        }
        return hashMap;
    }

    /**
     * Returns true only after the broadcast is sent. A null context, a negative appWidgetId or a
     * null provider each log an error and return false. An appWidgetId of 0 is accepted.
     */
    public static final boolean sendWidgetUpdateBroadcast(Context context, int appWidgetId, ComponentName componentName, int miuiWidgetId) {
        if (context == null) {
            boolean debug = DebugLog.DEBUG;
            Log.e("MiuiWidgetUpdater", "sendMiuiWidgetUpdate failed: context = null");
            return false;
        }
        Intent intent = null;
        if (appWidgetId < 0) {
            String message = "createMiuiWidgetUpdateIntent failed: appWidgetId(" + appWidgetId + ") < 0";
            boolean debug = DebugLog.DEBUG;
            Log.e("MiuiWidgetUpdater", message);
        } else if (componentName == null) {
            boolean debug = DebugLog.DEBUG;
            Log.e("MiuiWidgetUpdater", "createMiuiWidgetUpdateIntent failed: provider = null");
        } else {
            // The intent is explicit: setComponent targets the provider, and appWidgetIds carries
            // a one-element array.
            intent = new Intent("miui.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra("appWidgetIds", new int[]{appWidgetId});
            intent.putExtra("miuiWidgetId", miuiWidgetId);
            intent.setComponent(componentName);
            StringBuilder sb = new StringBuilder("createMiuiWidgetUpdateIntent: extras=");
            Bundle extras = intent.getExtras();
            String extrasText = "";
            // Extras are logged as "key=value, " pairs, each value through its toString, so the id
            // array appears as an object reference rather than as its ids. With no extras the text
            // stays empty.
            if (extras != null) {
                Set<String> keySet = extras.keySet();
                if (keySet != null && !keySet.isEmpty()) {
                    StringBuilder sb2 = new StringBuilder();
                    for (String key : keySet) {
                        String entry = new StringBuilder().append(key).append("=").append(extras.get(key)).append(", ").toString();
                        sb2.append(entry);
                    }
                    extrasText = sb2.toString();
                }
            }
            String sb3 = sb.append(extrasText).toString();
            boolean debug = DebugLog.DEBUG;
            Log.i("MiuiWidgetUpdater", sb3);
        }
        if (intent != null) {
            context.sendBroadcast(intent);
            Log.e("MiuiWidgetUpdater", "miui widget update broadcast has been sent");
            return true;
        }
        Log.e("MiuiWidgetUpdater", "sendMiuiWidgetUpdate failed: intent = null");
        return false;
    }

    /**
     * The keys of arrayMap must be RTKWidgetCardView instances; its values are not read. Each card
     * contributes one component map built from its item, index and event code.
     */
    public static void trackNoLikeClick2(ArrayMap arrayMap, int type) {
        DebugLog.debugLog("RTKTrackUtils", "trackNoLikeClick() addedList=" + arrayMap);
        HashMap hashMap = new HashMap();
        hashMap.put("dynamic_component_quantity", arrayMap.size());
        ArrayList arrayList = new ArrayList();
        for (RTKWidgetCardView cardView : (Set<RTKWidgetCardView>) arrayMap.keySet()) {
            arrayList.add(buildComponentTrackMap(cardView.getItemInfo(), cardView.getIndex(), cardView.getEventCode()));
        }

        hashMap.put("component_list", arrayList);
        // Overwrites the quantity put earlier with the list size. Both equal the number of keys.
        hashMap.put("dynamic_component_quantity", arrayList.size());
        DebugLog.debugLog("RTKTrackUtils", "trackNoLikeClick() noLikeTrackMap=" + hashMap);
        // Types 1 and 2 report under different event ids. Any other type builds the map but
        // reports nothing.
        if (type == 1) {
            TrackReporter.trackClick("603.1.16.1.18471", hashMap);
        }
        if (type == 2) {
            TrackReporter.trackClick("603.1.16.1.18472", hashMap);
        }
    }
}
