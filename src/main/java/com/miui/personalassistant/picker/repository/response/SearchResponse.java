/*
 * Gson-mapped search result. matchWidget and matchSet are each lists of rows, and each row is a
 * list of MatchInfo. A MatchInfo carries a searchType from the SEARCH_TYPE_ constants and slots
 * for one widget, app set, MaML set or suit set, read from the JSON keys widget, appSet, mamlSet
 * and groupSet. The set types record an amount with their name and icon.
 */
package com.miui.personalassistant.picker.repository.response;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    public static class MatchInfo {
        /**
         * MatchInfo has an implicit no-arg constructor, so this initializer runs and the flag
         * stays false when the JSON omits it.
         */
        public boolean isInnerWidget = false;
        public int searchType;
        @SerializedName("widget")
        public MatchAppWidgetInfo matchWidget;
        @SerializedName("appSet")
        public MatchAppSet matchAppSet;
        @SerializedName("mamlSet")
        public MatchMaMlSet matchMaMlSet;
        /**
         * Suit matches are read from the JSON key groupSet.
         */
        @SerializedName("groupSet")
        public MatchSuitSet matchSuitSet;
        public String searchSource;
    }

    public static class MatchAppWidgetInfo extends Ability {
        public String providerName;
        public String appPackage;
        public String appName;
        public String name;
        public String appIcon;
        public int canEdit;
        public String lightPreviewUrl;
        public String darkPreviewUrl;
        /**
         * A long here, while PickerStreamTemplate keeps app version codes as int.
         */
        public long appVersionCode;
        public String appVersionName;
        public String tag;
        public int implType;
        public int style;
        public int mamlVersion;
        public String productId;

        /**
         * A Drawable held with the appIcon string; it has no SerializedName.
         */
        public Drawable localAppIcon;
    }

    public static class MatchAppSet {
        public int amount;
        public String appPackage;
        public String appName;
        public Drawable localAppIcon;
        public String appIcon;

        public String appVersionName;

        public long appVersionCode;
    }

    public static class MatchMaMlSet {
        public int amount;
        public String tagName;
        public String tag;
        public String tagIcon;
    }

    public static class MatchSuitSet {
        public String abilityId;
        public String abilityName;
        public String iconUrl;
        public int amount;
    }

    public String expId;
    public List<List<MatchInfo>> matchWidget;
    public List<List<MatchInfo>> matchSet;

    /**
     * Values for MatchInfo.searchType.
     */
    public static final int SEARCH_TYPE_WIDGET = 1;
    public static final int SEARCH_TYPE_MAML = 2;
    public static final int SEARCH_TYPE_APP = 3;
    public static final int SEARCH_TYPE_MAMLGROUP = 4;
    public static final int SEARCH_TYPE_SUIT = 5;
}
