/*
 * Static entry points that send commute actions outward and open the address search screen. Seven
 * of the methods differ only in the action name they pass, under the fixed key commute_action, to
 * the transmission provider's service call. gotoSearchActivity instead builds a view intent with a
 * deep-link URI.
 */
package com.miui.home.launcher.assistant.transition.service.commute;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.home.launcher.assistant.transition.core.provider.TransmissionProvider2;
import com.miui.personalassistant.util.Util;

public class CommuteTrigger {

    public static void openMapLauncher(Context context) {
        invokeService(context, "open_map");
    }

    public static void openMapDriving(Context context) {
        invokeService(context, "open_map_driving");
    }

    public static void openMapTransit(Context context) {
        invokeService(context, "open_map_transit");
    }

    public static void openMapTaxi(Context context) {
        invokeService(context, "open_map_taxi");
    }

    public static void openTransitCode(Context context) {
        invokeService(context, "transit_code");
    }

    public static void confirmAddress(Context context) {
        invokeService(context, "confirm_address");
    }

    public static void recordClickTab(Context context) {
        invokeService(context, "record_click_tab");
    }

    public static void gotoSearchActivity(Context context, int correction, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = correction == 0 ? "home" : "office";
        Uri data = Uri.parse("personalassistant://search_address").buildUpon()
                .appendQueryParameter("type", type)
                .appendQueryParameter("address", address)
                .build();
        intent.setData(data);
        Util.startActivityNewTask(context, intent);
    }

    private static void invokeService(Context context, String action) {
        TransmissionProvider2.invokeService(context,
                "commute_action", action);
    }

}
