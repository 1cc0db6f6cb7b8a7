/*
 * Static helpers that link the commute feature to external map apps and to the commute card. They
 * choose which installed map package supplies data, build route-planning URIs for two map apps
 * from GeoPoints, and trigger a refresh through CommuteProvider. Results reach the card as
 * broadcasts. The update methods pack their fields into a fastjson JSONObject sent as a string,
 * while the show and visibility methods send only flags. Every broadcast is limited to one
 * package, chosen by AssistantContext.decoupled().
 */
package com.miui.personalassistant.commute;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.map.mecp.route.RouteApi;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcomplatform.comapi.util.CoordTrans;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;

import java.net.URLEncoder;
import java.util.List;

public class CommuteUpdater {

    private static final String TAG = "Commute:Updater";

    /**
     * The private constructor keeps the class static-only.
     */
    private CommuteUpdater() {}

    public static String getDataProvider(@NonNull Context context) {
        // The first package wins when installed, otherwise the second. When neither is installed
        // the first is still returned, so the result is never null.
        if (Util.isInstalled(context, "com.autonavi.minimap")) {
            return "com.autonavi.minimap";
        }
        if (Util.isInstalled(context, "com.baidu.BaiduMap")) {
            return "com.baidu.BaiduMap";
        }
        return "com.autonavi.minimap";
    }
    public static String getDataProviderName(@NonNull Context context, String packageName) {
        // A null input or any unrecognised key returns null; each recognised key maps to a
        // localized string resource.
        if (packageName == null) {
            return null;
        }

        switch (packageName) {
            case "com.autonavi.minimap":
                return context.getString(R.string.commute_service_provider_gaode);
            case "com.baidu.BaiduMap":
                return context.getString(R.string.commute_service_provider_baidu);
            case "chelaile":
                return context.getString(R.string.commute_service_provider_chelaile);
            case "com.sdu.didi.psnger":
                return context.getString(R.string.commute_service_provider_didi);
            default:
                break;
        }

        return null;
    }

    /**
     * Sent as the sourceApplication query value of the route URI.
     */
    public static final String MIUI_MINUS_ONE_SCREEN = "miuiMinusOneScreen";
    @Nullable
    public static Uri getAutoNaviUri(GeoPoint start, GeoPoint end, int type) {
        // A missing point yields no URI, so callers must handle null.
        if (start == null || end == null) {
            return null;
        }

        try {
            StringBuilder builder = new StringBuilder();
            builder.append("amapuri://route/plan/?sourceApplication=");
            builder.append(MIUI_MINUS_ONE_SCREEN);
            builder.append('&');

            // Coordinates are appended as Java prints doubles; for example, a start latitude of
            // 39.9 becomes "slat=39.9&".
            builder.append("slat=").append(start.getLatitude()).append('&');
            builder.append("slon=").append(start.getLongitude()).append('&');
            // Names are URL-encoded as UTF-8 so spaces and non-ASCII text survive in the query. A
            // null address makes URLEncoder throw NullPointerException, which the catch below
            // turns into a null result.
            builder.append("sname=").append(URLEncoder.encode(start.getAddress(), "utf-8"))
                    .append('&');

            builder.append("dlat=").append(end.getLatitude()).append('&');
            builder.append("dlon=").append(end.getLongitude()).append('&');
            builder.append("dname=").append(URLEncoder.encode(end.getAddress(), "utf-8"))
                    .append('&');

            // dev is fixed at 0, and t carries the caller's route type unchanged, so a type of 2
            // ends the URI with "t=2".
            builder.append("dev=").append(0).append('&');
            builder.append("t=").append(type);
            Uri uri = Uri.parse(builder.toString());
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
    // 转换坐标
    public static @Nullable Uri getBaiduMapUri(@NonNull Context context,
                        GeoPoint start, GeoPoint end, int type) {
        if (start == null || end == null) {
            return null;
        }
        // Both points go through CoordTrans.gcjToBaidu, so GeoPoint values are treated as GCJ-02
        // input and the URL carries the converted coordinates.
        LatLng startLatLng = new LatLng(start.getLatitude(), start.getLongitude());
        startLatLng = CoordTrans.gcjToBaidu(startLatLng);
        LatLng endLatLng = new LatLng(end.getLatitude(), end.getLongitude());
        endLatLng = CoordTrans.gcjToBaidu(endLatLng);
        // The route type is shifted up by one for RouteApi: a caller type of 0 is sent as 1, and 2
        // is sent as 3.
        String url = RouteApi.generateRoutePlanUrl(context,
                startLatLng.latitude, startLatLng.longitude, start.getAddress(),
                endLatLng.latitude, endLatLng.longitude, end.getAddress(),
                type + 1);
        return Uri.parse(url);
    }

    public static void request(@NonNull Context context) {
        try {
            // The request goes through the ContentResolver, so it lands in CommuteProvider.call,
            // which starts the processor with the provider's own context.
            context.getContentResolver().call(Uri.parse("content://" + CommuteProvider.AUTHORITY),
                    CommuteProvider.REQUEST, null, null);
        } catch (IllegalArgumentException e) {
            PALog.e(TAG, "recordClosedTime: ", e);
        }
    }

    public static void updateSelectedTab(@NonNull Context context, int tab, boolean force) {
        // This method reads the last-selection time but does not write it.
        long lastTime = CommutePrefs2.getLastSelectTab(context);
        // The limit is 10 * 60 * 1000 = 600,000 ms. A stamp 300,000 ms old leaves the tab alone
        // unless force is set. Math.abs also measures a stamp ahead of the clock by its distance,
        // so one 700,000 ms in the future allows an update.
        if (force || Math.abs(System.currentTimeMillis() - lastTime) > 10 * 60 * 1000) {
            PALog.i(TAG, "updateSelectedTab: tab = " + tab + ", forceUpdate = " + force);
            JSONObject object = new JSONObject();
            object.put("tab_index", tab);

            updateData(context, "type_update_tab", object);
        } else {
            PALog.i(TAG, "updateSelectedTab: not time to update select");
        }
    }

    /**
     * 更新公交内容
     * @param data  数据
     * @param time  预计到达时间
     */
    public static void updateTransitData(@NonNull Context context, int data, int time,
                                         List<String> segments) {
        // The route type, estimated time and segment list go under these keys as given.
        JSONObject object = new JSONObject();
        object.put("type", data);
        object.put("estimated_time", time);
        object.put("segments", segments);

        updateData(context, "type_update_transit", object);
    }

    public static void updateDrivingData(@NonNull Context context, int routeId, int estimatedTime,
                                         String recommendPolicy, String desc,
                                         List<Integer> statuses, List<Integer> segments) {
        JSONObject object = new JSONObject();
        object.put("type", routeId);
        object.put("estimated_time", estimatedTime);
        object.put("recommend_desc", recommendPolicy);
        object.put("congestion_desc", desc);
        // The segments list is sent under "length" and the statuses list under "status".
        object.put("length", segments);
        object.put("status", statuses);

        updateData(context, "type_update_driving", object);
    }

    public static void updateRestrictionData(@NonNull Context context, List<Integer> numbers, boolean restricted) {
        JSONObject object = new JSONObject();
        // The list of restricted numbers and the restricted flag are sent together in one update.
        object.put("restricted_numbers", numbers);
        object.put("restricted", restricted);

        updateData(context, "type_update_restricted_numbers", object);
    }

    public static void updateTaxiData(@NonNull Context context, int distance, int time,
                                      List<String> product, List<Integer> price) {
        JSONObject object = new JSONObject();
        object.put("type", distance);
        object.put("time", time);
        object.put("product", product);
        object.put("price", price);

        updateData(context, "type_update_taxi", object);
    }

    public static void updateRealtimeBusData(@NonNull Context context,
                                             String name, int time, int dis, int count) {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("status", time);
        object.put("station_left", dis);
        object.put("arrival_time", count);

        updateData(context, "type_update_realtime_bus", object);
    }

    public static void updateCorrectionData(@NonNull Context context, String address, int type) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("address", address);

        updateData(context, "type_update_correction", object);
    }

    public static void updateArrivedData(@NonNull Context context, int type) {
        JSONObject object = new JSONObject();
        object.put("type", type);

        updateData(context, "type_update_arrived", object);
    }

    public static void updateNoData(@NonNull Context context, int type) {
        PALog.i(TAG, "updateNoData: type = " + type);
        JSONObject object = new JSONObject();
        // The tab index uses the same "tab_index" key as updateSelectedTab, under a different
        // update type.
        object.put("tab_index", type);
        updateData(context, "type_update_no_data", object);
    }

    public static void updateProviderData(@NonNull Context context, String provider) {
        PALog.i(TAG, "updateProviderData: update provider");
        JSONObject object = new JSONObject();
        object.put("provider", provider);
        updateData(context, "type_update_provider", object);
    }

    private static void updateData(@NonNull Context context, String type, JSONObject object) {
        PALog.i(TAG, "updateData: " + type);
        // All data updates share this one action; the "type" extra says which kind of update the
        // JSON holds.
        Intent intent = new Intent("com.miui.personalassistant.action.COMMUTE_UPDATE");
        // The broadcast goes only to the assistant's own package when decoupled() is true,
        // otherwise only to the second package.
        intent.setPackage(AssistantContext.decoupled() ?
                "com.miui.personalassistant" : "com.miui.home");
        intent.putExtra("type", type);
        // The JSON travels as a string; a null object yields a null "data" extra.
        intent.putExtra("data", object == null ? null : object.toString());
        context.sendBroadcast(intent);
    }

    public static void showGuideCard(@NonNull Context context) {
        showCard(context, "type_show_guide");
    }

    public static void showServiceCard(@NonNull Context context) {
        showCard(context, "type_show_service");
    }

    public static void showCorrectionCard(@NonNull Context context, boolean show) {
        showCard(context, "type_show_correction", show);
    }

    public static void showArrivedCard(@NonNull Context context) {
        showCard(context, "type_show_arrived");
    }

    public static void showPermissionCard(@NonNull Context context) {
        showCard(context, "type_show_permission");
    }

    private static void showCard(@NonNull Context context, String type) {
        // This overload always sends visible as true; only showCorrectionCard can pass false.
        showCard(context, type, true);
    }

    private static void showCard(@NonNull Context context, String type, boolean show) {
        PALog.i(TAG, "showCard: " + type);
        // Show requests use a separate action from data updates and carry only the card type and
        // the visible flag.
        Intent intent = new Intent("com.miui.personalassistant.COMMUTE_SHOW");
        intent.setPackage(AssistantContext.decoupled() ?
                "com.miui.personalassistant" : "com.miui.home");
        intent.putExtra("type", type);
        intent.putExtra("visible", show);
        context.sendBroadcast(intent);
    }

    public static void setCardVisibility(@NonNull Context context, boolean visible) {
        PALog.i(TAG, "setCardVisibility: " + visible);
        // A third action carries just the visible flag with no type, so it applies to the card as
        // a whole rather than one card kind.
        Intent intent = new Intent("com.miui.personalassistant.COMMUTE_VISIBLE");
        intent.setPackage(AssistantContext.decoupled() ?
                "com.miui.personalassistant" : "com.miui.home");
        intent.putExtra("visible", visible);
        context.sendBroadcast(intent);
    }

}
