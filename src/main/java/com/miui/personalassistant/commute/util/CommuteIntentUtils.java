/*
 * Launches other apps for the commute card: the transit code in WeChat or Alipay, a route or home
 * screen in the configured map app, and the commute settings page. openMapApp chooses Baidu Maps
 * or Amap by the data provider. If that app is installed it opens the route and records an open
 * event with the outcome; otherwise it opens the market page and records a download event.
 * Coordinates are converted from GCJ-02 for Baidu only.
 */
package com.miui.personalassistant.commute.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.utils.route.BaiduMapRoutePlan;
import com.baidu.mapcom.utils.route.RouteParaOption;
import com.baidu.mapcomplatform.comapi.util.CoordTrans;
import com.miui.home.launcher.assistant.transition.core.analysis.Analysis;
import com.miui.internal.R;
import com.miui.personalassistant.commute.CommuteManager;
import com.miui.personalassistant.commute.CommutePrefs;
import com.miui.personalassistant.commute.CommutePrefs2;
import com.miui.personalassistant.commute.GeoPoint;
import com.miui.personalassistant.commute.sdk.AutoNaviUtils;
import com.miui.personalassistant.commute.sdk.BaiduMapHelper;
import com.miui.personalassistant.commute.sdk.BaiduUtils;
import com.miui.personalassistant.commute.ui.TransitCodeDialogActivity;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.QuickStartHelpUtil;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.net.URLEncoder;
import java.util.HashMap;

public class CommuteIntentUtils {
    private static final String TAG = "Commute:IntentUtils";

    private CommuteIntentUtils() {}

    /**
     * Resolution order: a remembered WeChat choice when WeChat is installed, then a remembered
     * Alipay choice when Alipay is installed. Failing both, it shows a toast when neither app is
     * installed and the chooser activity when at least one is. A remembered app that has since
     * been uninstalled therefore falls through to the chooser or the toast.
     */
    public static void openTransitCode(Context context) {
        String key = CommutePrefs2.getTransitCodeSelected(context, null);
        boolean isWechatInstalled = Util.isInstalled(context, "com.tencent.mm");
        if ("com.tencent.mm".equals(key) && isWechatInstalled) {
            QuickStartHelpUtil.getInstance().openWechatBusCode(context);
            return;
        }
        boolean isAlipayInstalled = Util.isInstalled(context, "com.eg.android.AlipayGphone");
        if ("com.eg.android.AlipayGphone".equals(key) && isAlipayInstalled) {
            QuickStartHelpUtil.getInstance().openAlipayBusCode(context);
            return;
        }
        if (!isWechatInstalled && !isAlipayInstalled) {
            ToastUtil.show(context, R.string.app_commute_transit_code_toast);
        } else {
            Intent intent = new Intent(context, TransitCodeDialogActivity.class);
            // The chooser dialog is hosted by its own activity rather than shown directly on the
            // given context.
            Util.startActivityNewClearTask(context, intent);
        }
    }

    /**
     * type selects the route kind, traced through the two open methods: -1 opens the map's home
     * screen, 0 driving, 1 transit and 2 taxi or rent car. The same value is sent as CLICK_TYPE in
     * analytics. A provider other than "baidu" or "gaode" does nothing and records nothing.
     */
    public static void openMapApp(Context context, GeoPoint origin, GeoPoint destination, int type) {
        String provider = CommuteManager.getDataProvider(context);
        if ("baidu".equals(provider)) {
            if (Util.isInstalled(context, "com.baidu.BaiduMap")) {
                boolean result = openBaiduMap(context, origin, destination, type);
                trackOpenEvent(context, "com.baidu.BaiduMap", type, result);
            } else {
                // When the map app is missing, no route is attempted; the user is sent to the
                // app's market page instead.
                Util.openInMarket(context, "com.baidu.BaiduMap");
                trackDownloadEvent(context, "com.baidu.BaiduMap");
            }
        } else if ("gaode".equals(provider)) {
            if (Util.isInstalled(context, "com.autonavi.minimap")) {
                boolean result = openGaodeMap(context, origin, destination, type);
                trackOpenEvent(context, "com.autonavi.minimap", type, result);
            } else {
                Util.openInMarket(context, "com.autonavi.minimap");
                trackDownloadEvent(context, "com.autonavi.minimap");
            }
        }
    }

    private static void trackDownloadEvent(Context context, String packageName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CARD_NAME", "commute");
        params.put("package_name", packageName);
        Analysis.trackCustomEvent(context, "card_download_expose_commute", params);
    }

    private static void trackOpenEvent(Context context, String mapPackageName, int routeType, boolean result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CARD_NAME", "commute");
        params.put("package_name", mapPackageName);
        params.put("CLICK_TYPE", String.valueOf(routeType));
        // result only reflects what the open method returned, so it is not confirmation that a
        // route was actually displayed.
        params.put("result", result ? "success" : "failed");
        Analysis.trackCustomEvent(context, "card_open_app_commute", params);
    }

    public static boolean openBaiduMap(@NonNull Context context,
            GeoPoint origin, GeoPoint destination, int routeType) {
        // -1 needs no origin or destination and always reports success, even if openMapHomePage
        // finds no launch intent and starts nothing.
        if (routeType == -1) {
            openMapHomePage(context, "com.baidu.BaiduMap");
            return true;
        }
        if (origin == null || destination == null) {
            PALog.w(TAG, "openBaiduMap: start or end is null");
            return false;
        }

        // The returned instance is discarded; only the call's side effects matter here.
        BaiduMapHelper.getInstance();

        LatLng originLatLng = new LatLng(origin.getLatitude(), origin.getLongitude());
        // GeoPoint coordinates are treated as GCJ-02 and converted to Baidu's BD-09 system. Amap
        // below receives the destination unconverted.
        originLatLng = CoordTrans.gcjToBaidu(originLatLng);

        LatLng destinationLatLng = new LatLng(destination.getLatitude(), destination.getLongitude());
        destinationLatLng = CoordTrans.gcjToBaidu(destinationLatLng);

        RouteParaOption option = new RouteParaOption();
        // From Baidu Maps version code 860 on, only the start name "my location" is sent, so the
        // map app uses its own current position. Older versions get the explicit origin point and
        // address.
        if (Util.getVersionCode(context, "com.baidu.BaiduMap") >= 860) {
            PALog.i(TAG, "bai du map version >= 860");
            option.startName("我的位置");
        } else {
            PALog.d(TAG, "send location:" + originLatLng + "name:" + origin.getAddress());
            option.startPoint(originLatLng)
                .startName(origin.getAddress());
        }
        option.endPoint(destinationLatLng)
            .endName(destination.getAddress())
            .cityName(origin.getCity());
        if (routeType == 2) {
            return BaiduMapRoutePlan.openBaiduMapRentCar(option, context);
        } else if (routeType == 1) {
            // Only the transit route uses the stored strategy preference, which BaiduUtils maps to
            // Baidu's bus strategy type.
            int baiduRouteType = CommutePrefs.getTransitStrategy(context);
            option.busStrategyType(BaiduUtils.transferStrategyType(baiduRouteType));
            return BaiduMapRoutePlan.openBaiduMapTransitRoute(option, context);
        } else if (routeType == 0) {
            return BaiduMapRoutePlan.openBaiduMapDrivingRoute(option, context);
        }
        // Any other route type opens nothing and reports failure.
        return false;
    }

    /**
     * Amap is opened through an amapuri deep link. Only the destination goes into the URI, so
     * origin is null-checked but otherwise unused.
     */
    public static boolean openGaodeMap(@NonNull Context context, GeoPoint origin, GeoPoint destination, int routeType) {
        if (routeType == -1) {
            openMapHomePage(context, "com.autonavi.minimap");
            return true;
        }
        if (origin == null || destination == null) {
            PALog.w(TAG, "openGaodeMap: start or end is null");
            return false;
        }
        Uri uri;
        try {
            // For 0 and 1 the t parameter carries routeType itself, and m carries the stored
            // strategy mapped by AutoNaviUtils.transferStrategy. For example, routeType 1 with
            // stored strategy s ends with "&m=" + transferStrategy(s) + "&t=1".
            if (routeType == 0 || routeType == 1) {
                int routeIntMode = CommutePrefs.getTransitStrategy(context);
                String mode = String.valueOf(AutoNaviUtils.transferStrategy(routeIntMode));
                // The address is URL-encoded as UTF-8 so non-ASCII names survive. A null address
                // makes encode throw, which the catch turns into a false result.
                uri = Uri.parse("amapuri://route/plan/?sourceApplication="
                        + "miuiMinusOneScreen" + "&dlat="
                        + destination.getLatitude() + "&dlon="
                        + destination.getLongitude() + "&dname="
                        + URLEncoder.encode(destination.getAddress(), "utf-8")
                        + "&dev=0&m=" + mode + "&t=" + routeType);
            } else if (routeType == 2) {
                uri = Uri.parse("amapuri://drive/takeTaxi?sourceApplication="
                        + "miuiMinusOneScreen" + "&dlat="
                        + destination.getLatitude() + "&dlon="
                        + destination.getLongitude() + "&dname="
                        + URLEncoder.encode(destination.getAddress(), "utf-8"));
            } else {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Pinning the package keeps any other app from handling the amapuri intent.
            intent.setPackage("com.autonavi.minimap");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Util.startActivity(context, intent);
            // true is returned once the start call returns; any exception thrown in this block
            // leads to false instead.
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "openGaodeMap: ", e);
        }
        return false;
    }

    /**
     * Does nothing beyond logging when the package has no launch intent or the lookup throws.
     */
    private static void openMapHomePage(Context context, String mapPackageName) {
        Intent launchIntent = null;
        try {
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(mapPackageName);
        } catch (Exception e) {
            PALog.e(TAG, "openMapHomePage: ", e);
        }
        if (launchIntent != null) {
            if ("com.baidu.BaiduMap".equals(mapPackageName)) {
                Util.startActivityNewTask(context, launchIntent);
            } else {
                Util.startActivityNewClearTask(context, launchIntent);
            }
            PALog.i(TAG, "openMapHomePage: open map launch");
        }
    }

    public static void openSettingPage(Context context, String openBy, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("personalassistant://settings#commute")
                .buildUpon()
                .appendQueryParameter("open_by", openBy)
                .build());
        if (newTask) {
            Util.startActivityNewTask(context, intent);
        } else {
            Util.startActivity(context, intent);
        }
    }
}
