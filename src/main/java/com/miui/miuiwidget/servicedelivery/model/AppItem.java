/*
 * Mutable data holder for one app entry: display text, remote and local icon locations, a category
 * and action pair, a package name, a free-form Gson JsonObject and optional AdInfo with view and
 * click monitor URL lists plus a parameter map. Equality and hashing look only at packageName, so
 * two entries for the same package count as one in sets and maps, whatever their other fields
 * hold.
 */
package com.miui.miuiwidget.servicedelivery.model;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AppItem {

    /**
     * Values for actionType; nothing in this class checks that actionType holds one of them.
     */
    public static final String ACTION_NATIVE = "native";
    public static final String ACTION_QUICKAPP = "quickapp";
    public static final String ACTION_H5 = "h5";
    public static final String ACTION_DEEPLINK = "deeplink";
    /**
     * Values for category; like the action constants, they are not enforced here.
     */
    public static final String CATEGORY_RECOMMEND = "recommend";
    public static final String CATEGORY_AD = "ad";
    public static final String CATEGORY_OP = "op";
    public static final String CATEGORY_DEFAULT = "defaultSystem";
    public static final String TRACKING_STRATEGY = "trackingStrategy";
    public String title;
    public String iconUrl;
    public String localIconPath;
    public String category;
    public String actionUrl;
    public String actionType;
    public String packageName;
    public JsonObject extra;
    public AdInfo adInfo;
    public String type;

    public AppItem() {
    }

    public static class AdInfo {

        public String adId;
        public String adType;
        public List<String> viewMonitorUrls;
        public List<String> clickMonitorUrls;
        public Map<String, String> parameters;
        public String ex;

    }

    /**
     * Equal when packageName values are equal, both null included; title, category, ad data and
     * every other field are ignored, so entries differing only in those collapse to one in a
     * HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppItem appItem = (AppItem) o;
        return Objects.equals(packageName, appItem.packageName);
    }

    @Override
    public int hashCode() {
        // Hashes packageName alone to stay consistent with equals.
        return Objects.hash(packageName);
    }

    @Override
    public String toString() {
        return "AppItem{" +
                "title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", localIconPath='" + localIconPath + '\'' +
                ", category='" + category + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", actionType='" + actionType + '\'' +
                ", packageName='" + packageName + '\'' +
                ", extra=" + extra +
                ", adInfo=" + adInfo +
                ", type='" + type + '\'' +
                '}';
    }
}
