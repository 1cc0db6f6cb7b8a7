/*
 * Declares two asynchronous place searches: one around a GeoPoint within a radius, matching any
 * given POI keys, and one by keyword, optionally scoped to a city. Results go to OnResultListener,
 * and the nested listener offers success variants with and without address results.
 */
package com.miui.personalassistant.commute.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.commute.AddressInfo;
import com.miui.personalassistant.commute.GeoPoint;

import java.util.List;

public interface MapSearchHelper {
    void requestAroundSearch(OnResultListener onResultListener, @NonNull GeoPoint center, int radius, String... poiKey);

    void requestKeywordSearch(@NonNull String keyword, @Nullable String city, OnResultListener onResultListener);

    interface MapSearchListener {
        void onSearchSuccess();

        void onSearchSuccess(List<AddressInfo> infos);

        void onSearchFailed();
    }
}
