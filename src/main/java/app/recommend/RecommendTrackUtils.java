/*
 * Builds and refreshes the property maps used to track recommended cards. createTrackMap fills a
 * map from a card's SingleReInfo: two location entries for every card, then, for non-picker cards,
 * id, size, name, ad type and fields for widget or maml cards. updateInstallStatus compares the
 * installed version of the card's app with the version the card names, and writes a status label
 * and version fields into a given map. createTrackMap calls it for widget cards, and reportClick
 * calls it again on a click.
 */
package app.recommend;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.homepage.recommend.pojo.ReMamlImplInfo;
import com.miui.personalassistant.homepage.recommend.pojo.RewidgetImplInfo;
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;
import com.miui.personalassistant.picker.util.PickerAppUtils;
import com.miui.personalassistant.stat.advert.bean.AdvertInfo;
import com.miui.personalassistant.stat.advert.bean.AdvertInfoKt;
import com.miui.personalassistant.utils.AppBaseInfo;
import com.miui.personalassistant.utils.AppLog2;

import java.util.HashMap;

import app.recommend.RTKAndRecDisplayController;

public final class RecommendTrackUtils {
    public static HashMap<String, Object> createTrackMap(Context context, SingleReInfo singleReInfo) {
        AppLog2.debugLog("RecommendTrackUtils", "createTrackMap() info=" + singleReInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        // A null card yields an empty map rather than null, so callers can still add to the
        // result.
        if (singleReInfo == null) {
            Log.w("RecommendTrackUtils", "info is null");
            return hashMap;
        }
        AppLog2.debugLog("RecommendTrackUtils", "createTrackMap() info.getImplType()=" + singleReInfo.getImplType());
        // Filled before the picker check, so picker cards also get both location entries.
        hashMap.put("screen_location", -1);
        // Display state 1001 picks one location label; any other state picks the other.
        hashMap.put("recommend_location", RTKAndRecDisplayController.displayState == 1001 ? "\u9876\u90e8" : "\u5e95\u90e8");
        // Picker cards stop here with only the two location entries.
        if (singleReInfo.getPickerMark()) {
            return hashMap;
        }
        hashMap.put("component_picker_id", singleReInfo.getImplUniqueCode());
        // Size is written as columns x rows: spanX 4 and spanY 2 give "4x2".
        hashMap.put("component_style_size", singleReInfo.getSpanX() + "x" + singleReInfo.getSpanY());
        hashMap.put("component_name", singleReInfo.getTitle());
        // An ad card gets the ad label only if its component ad type is non-empty; missing ad info
        // and an empty type both give the other label.
        if (singleReInfo.getAdInfo() != null) {
            hashMap.put("component_ad_type", !TextUtils.isEmpty(singleReInfo.getAdInfo().getComponentAdType()) ? "CPD\u5e7f\u544a" : "\u975e\u5e7f\u544a");
        } else {
            hashMap.put("component_ad_type", "\u975e\u5e7f\u544a");
        }
        // Impl type 1 is treated as a widget and 2 as maml; any other type adds no type-specific
        // fields.
        if (singleReInfo.getImplType() == 1) {
            hashMap.put("component_type", "widget");
            if (!TextUtils.isEmpty(singleReInfo.getAppPackage())) {
                hashMap.put("component_package_name", singleReInfo.getAppPackage());
            }
            if (!TextUtils.isEmpty(singleReInfo.getAppName())) {
                hashMap.put("component_package_display_name", singleReInfo.getAppName());
            }
            // At build time, install status is added only for widget cards.
            updateInstallStatus(context, singleReInfo, hashMap);
            RewidgetImplInfo widgetImplInfo = singleReInfo.getWidgetImplInfo();
            if (widgetImplInfo != null) {
                hashMap.put("widget_provider_name", widgetImplInfo.getWidgetProviderName());
            }
        } else if (singleReInfo.getImplType() == 2) {
            hashMap.put("component_type", "maml");
            ReMamlImplInfo mamlImplInfo = singleReInfo.getMamlImplInfo();
            if (mamlImplInfo != null) {
                hashMap.put("maml_product_id", mamlImplInfo.getProductId());
                hashMap.put("maml_version", mamlImplInfo.getMamlVersion());
                // canEdit must be exactly 1 to give "true"; null or any other value gives "false".
                hashMap.put("maml_editable", (mamlImplInfo.getCanEdit() != null && mamlImplInfo.getCanEdit().intValue() == 1) ? "true" : "false");
                hashMap.put("maml_tag_category", mamlImplInfo.getTagName());
            }
        } else {
            singleReInfo.getImplType();
        }
        return hashMap;
    }

    /**
     * A tap on a recommended card: the install status in the card's track map is brought up to date
     * before the click event copies it, and an ad card's click monitors are told. No card, nothing.
     */
    public static void reportClick(Context context, SingleReInfo singleReInfo, HashMap<String, Object> hashMap) {
        if (singleReInfo == null) {
            Log.w("RecommendTrackUtils", "reportClick: info is null");
            return;
        }
        // With no map, only the ad click is reported.
        if (hashMap != null) {
            updateInstallStatus(context, singleReInfo, hashMap);
        }
        AdvertInfo adInfo = singleReInfo.getAdInfo();
        if (adInfo != null) {
            String trackingStrategy = adInfo.getParameters() == null ? null : adInfo.getParameters().getTrackingStrategy();
            AdvertInfoKt.trackSDKorOneTrack(context, trackingStrategy, adInfo.getEx(), adInfo.getClickMonitorUrls(), "click", "CLICK");
        }
    }

    public static void updateInstallStatus(Context context, SingleReInfo singleReInfo, HashMap<String, Object> hashMap) {
        AppLog2.debugLog("RecommendTrackUtils", "upDateInstallStatus()");
        // Picker cards and cards without a package leave the map unchanged.
        if (singleReInfo.getPickerMark() || TextUtils.isEmpty(singleReInfo.getAppPackage())) {
            Log.w("RecommendTrackUtils", "upDateInstallStatus() picker or package is null");
            return;
        }
        String appPackage = singleReInfo.getAppPackage();
        PackageManager packageManager = null;
        if (context != null) {
            packageManager = context.getPackageManager();
        }
        AppBaseInfo appInfo = PickerAppUtils.getAppInfo(packageManager, appPackage, true);
        if (appInfo != null) {
            int versionCode = appInfo.versionCode;
            int appVersionCode = singleReInfo.getAppVersionCode();
            AppLog2.debugLog("RecommendTrackUtils", "getTargetAppIstallStatus() installVersionCode=" + versionCode + "&&appVersion=" + appVersionCode);
            // An installed versionCode of 0 gives the first label; otherwise a code at or above
            // the card's code gives the second and a lower one the third. Installed 120 against
            // card 130 gives the third.
            hashMap.put("component_package_install_status", versionCode == 0 ? "\u672a\u5b89\u88c5" : versionCode >= appVersionCode ? "\u5df2\u5b89\u88c5" : "\u53ef\u5347\u7ea7");
        }
        // Version fields are written only when the app was found and has a version name; otherwise
        // any earlier values in the map stay.
        if (appInfo == null || TextUtils.isEmpty(appInfo.versionName)) {
            return;
        }
        hashMap.put("component_package_version_name", appInfo.versionName);
        // Stored as an Integer, while the status entry above is a string label.
        hashMap.put("component_package_version_code", Integer.valueOf(appInfo.versionCode));
    }
}
