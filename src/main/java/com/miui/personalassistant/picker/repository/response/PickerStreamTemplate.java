/*
 * Gson-mapped model of one picker stream card. templateType picks a layout from the TEMPLATE_
 * constants, and entries arrive in one of four lists: general items, sideslip items, app group
 * items or MaML group items. SerializedName maps JSON keys that differ from the field names, for
 * example sideslipCardItems into operaGroupItems and mamlImplInfo into maMlWidgetInfo.
 * GeneralTemplateInfo extends Ability and has one slot for a widget implementation and one for a
 * MaML implementation.
 */
package com.miui.personalassistant.picker.repository.response;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PickerStreamTemplate {
    public static final int TEMPLATE_GENERAL_SINGLE = 1;
    public static final int TEMPLATE_GENERAL_DOUBLE = 2;
    public static final int TEMPLATE_GROUP_APP = 3;
    public static final int TEMPLATE_GROUP_MAML = 4;
    public static final int TEMPLATE_GROUP_WIDGET = 5;
    public static final int TEMPLATE_GENERAL_SUIT = 6;
    public static final int TEMPLATE_GROUP_SUIT = 7;
    public static final int TEMPLATE_GROUP_OPERATION = 8;
    /**
     * TEMPLATE_RETRY stands apart at 101, outside the 1 to 8 range used by the content layouts.
     */
    public static final int TEMPLATE_RETRY = 101;

    public String cardId;
    public int templateType;
    public boolean isCache;
    public String title;
    public String subtitle;
    public String titleColor;
    public String subtitleColor;
    /**
     * Int colors kept next to the string forms titleColor and subtitleColor.
     */
    public int expectTitleColor;
    public int expectSubtitleColor;
    public int groupId;

    public List<GeneralTemplateInfo> generalItems;
    /**
     * Gson fills this list from the JSON key sideslipCardItems; a key named operaGroupItems would
     * not be read.
     */
    @SerializedName("sideslipCardItems")
    public List<GeneralTemplateInfo> operaGroupItems;
    public List<AppGroupTemplateInfo> appGroupItems;
    @SerializedName("mamlGroupItems")
    public List<MaMlGroupTemplateInfo> maMlGroupItems;

    /**
     * Adds the card style, the implementation type and the two implementation slots to the ability
     * identity from Ability.
     */
    public static class GeneralTemplateInfo extends Ability {
        public int style;
        public int implType;
        @SerializedName("widgetImplInfo")
        public AppWidgetInfo appWidgetInfo;
        @SerializedName("mamlImplInfo")
        public MaMlWidgetInfo maMlWidgetInfo;

    }

    public static class AppGroupTemplateInfo {
        @SerializedName("appPackage")
        public String packageName;
        public String appName;
        public int appVersionCode;
        public String appVersionName;
        @SerializedName("appIcon")
        public String appIconUrl;
        @SerializedName("appWidgetCount")
        public int widgetCount;

        /**
         * Has no SerializedName and is a Drawable rather than a URL, unlike the other fields.
         */
        public Drawable localAppIcon;
    }

    public static class MaMlGroupTemplateInfo {
        public String groupTitle;
        public int groupId;
        public String lightPreviewUrl;
        public String darkPreviewUrl;
    }

    public static class AppWidgetInfo {
        public String appIcon;
        public String appName;
        public String appPackage;
        public String widgetTitle;
        public String widgetProviderName;
        public String desc;
        public String devTag;
        public String lightPreviewUrl;
        public String darkPreviewUrl;
        public int appWidgetWidth;
        public int appWidgetHeight;
        public String appDownloadUrl;
        public int installStatus;
        public int appVersionCode;
        public String appVersionName;

        /**
         * isCache starts false and providerInfo starts null, so both read as unset until code
         * assigns them.
         */
        public boolean isCache = false;

        public AppWidgetProviderInfo providerInfo = null;
    }


    public static class MaMlWidgetInfo {
        public String productId;
        public int mamlVersion;
        public String mamlDownloadUrl;
        public String mamlTitle;
        public int mamlWidth;
        public int mamlHeight;
        public String lightPreviewUrl;
        public String darkPreviewUrl;
        public String desc;
        public String appIcon;
        public String appName;
        public String appPackage;
        public String tagName;
        public String tag;
        public int appVersionCode;
        public String appVersionName;
        public int installStatus;

        public boolean isCache;


        /**
         * An int rather than a boolean, so it can take more than two values.
         */
        public int canEdit;
        public String resourcePath;
        public String customEditUri;
        public String configPath;

        /**
         * Size is held twice: mtzSizeInKb as a number of kilobytes and mamlSize as a string.
         */
        public long mtzSizeInKb;
        public String mamlSize;
    }
}
