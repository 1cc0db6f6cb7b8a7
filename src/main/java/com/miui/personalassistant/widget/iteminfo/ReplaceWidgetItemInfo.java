/*
 * Builds replacement copies of widget item infos: each factory creates a Replace subtype, copies
 * the source's fields into it through cloneFrom, and the overridden cloneFrom also stores the
 * source object itself in mSourceItemInfo. The app-widget variant is constructed from the provider
 * component when one is set, otherwise from its providerInfo.
 */
package com.miui.personalassistant.widget.iteminfo;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

import androidx.annotation.NonNull;

public class ReplaceWidgetItemInfo {

    public static class ReplaceAppWidgetItemInfo extends AppWidgetItemInfo {

        public AppWidgetItemInfo mSourceItemInfo;

        public ReplaceAppWidgetItemInfo(ComponentName provider) {
            super(provider);
        }

        public ReplaceAppWidgetItemInfo(AppWidgetProviderInfo providerInfo) {
            super(providerInfo);
        }

        @Override
        public void cloneFrom(AppWidgetItemInfo itemInfo) {
            super.cloneFrom(itemInfo);
            // Stores a reference to the source object, so later changes to that source are seen
            // through this field.
            mSourceItemInfo = itemInfo;
        }
    }

    public static class ReplaceMaMlWidgetItemInfo extends MaMlItemInfo {

        public MaMlItemInfo mSourceItemInfo;

        /**
         * Starts false; nothing in these classes sets it.
         */
        public boolean isMaMlUpdate = false;

        @NonNull
        @Override
        public void cloneFrom(MaMlItemInfo itemInfo) {
            super.cloneFrom(itemInfo);
            mSourceItemInfo = itemInfo;
        }
    }

    public static ReplaceAppWidgetItemInfo createAppWidgetItemInfo(AppWidgetItemInfo appWidgetItemInfo) {
        ReplaceAppWidgetItemInfo replaceAppWidgetItemInfo;
        ComponentName provider = appWidgetItemInfo.provider;
        // A null provider falls back to providerInfo, which is passed on as is.
        if (provider != null) {
            replaceAppWidgetItemInfo = new ReplaceAppWidgetItemInfo(provider);
        } else {
            replaceAppWidgetItemInfo = new ReplaceAppWidgetItemInfo(appWidgetItemInfo.providerInfo);
        }
        replaceAppWidgetItemInfo.cloneFrom(appWidgetItemInfo);
        return replaceAppWidgetItemInfo;
    }

    public static ReplaceMaMlWidgetItemInfo createMaMlWidgetItemInfo(MaMlItemInfo maMlItemInfo) {
        ReplaceMaMlWidgetItemInfo replaceMaMlWidgetItemInfo = new ReplaceMaMlWidgetItemInfo();
        replaceMaMlWidgetItemInfo.cloneFrom(maMlItemInfo);
        return replaceMaMlWidgetItemInfo;
    }
}
