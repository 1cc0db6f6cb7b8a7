/*
 * Describes one app widget item by tying a provider component to its platform provider info, a
 * widget id and flags read from the provider receiver's meta-data. Every constructor sets
 * shouldWrap and itemType 1. The provider comes from a ComponentName, an AppWidgetProviderInfo, a
 * stored WidgetInfoEntity or a Parcel. The first three call parseWidgetMetaData once a provider is
 * known, which fills the MIUI flags, refresh mode, refresh interval, auto-scale and blur values
 * from the package manager. Where both are set, providerInfo's provider takes precedence over the
 * provider field in toDatabase and obtainMiuiWidgetUpdateIntent. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.miui.personalassistant.widget.iteminfo;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceVersion;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.Objects;

public class AppWidgetItemInfo extends ItemInfo {
    /**
     * Rebuilds items through the Parcel constructor, so parcelled items keep their flags without
     * asking the package manager again.
     */
    public static final Parcelable.Creator<AppWidgetItemInfo> CREATOR =
            new Parcelable.Creator<AppWidgetItemInfo>() {
                @Override
                public AppWidgetItemInfo createFromParcel(Parcel p) {
                    return new AppWidgetItemInfo(p);
                }

                @Override
                public AppWidgetItemInfo[] newArray(int size) {
                    return new AppWidgetItemInfo[size];
                }
            };

    /**
     * Meta-data keys looked up on the provider's receiver by parseWidgetMetaData.
     */
    public static final String MIUI_WIDGET = "miuiWidget";
    public static final String MIUI_WIDGET_REFRESH = "miuiWidgetRefresh";
    /**
     * The only miuiWidgetRefresh value that needRefreshWhenExporsure treats as true.
     */
    public static final String MIUI_WIDGET_REFRESH_EXPOSURE = "exposure";
    public static final String MIUI_WIDGET_REFRESH_MIN_INTERVAL = "miuiWidgetRefreshMinInterval";
    public static final String MIUI_AUTO_SCALE = "miuiAutoScale";
    public static final String MIUI_SUPPORT_BACKGROUND_BLUR = "supportBackgroundBlur";
    /**
     * Action of the intent built by obtainMiuiWidgetUpdateIntent.
     */
    public static final String ACTION_MIUI_WIDGET_UPDATE =
            "miui.appwidget.action.APPWIDGET_UPDATE";

    private static final String TAG = "AppWidgetItemInfo";
    public ComponentName provider;
    public AppWidgetProviderInfo providerInfo;
    /**
     * Stays -1 until a stored entity or a parcel supplies a real id.
     */
    public int appWidgetId = -1;
    public String miuiWidgetRefresh;
    public int miuiWidgetRefreshMinInterval;
    public boolean miuiAutoScale;
    public boolean removeAfterInit;

    /**
     * provider must be non-null, because its package name is read before the meta-data is parsed.
     */
    public AppWidgetItemInfo(ComponentName provider) {
        this.shouldWrap = true;
        this.itemType = 1;
        this.provider = provider;
        this.appPackageName = provider.getPackageName();
        parseWidgetMetaData();
    }

    /**
     * loadFromDB runs before the widget id and provider are set. With an empty stored provider,
     * provider stays null, meta-data is not parsed, and the flags keep their field defaults.
     */
    public AppWidgetItemInfo(Context context, WidgetInfoEntity e) {
        this.shouldWrap = true;
        this.itemType = 1;
        loadFromDB(context, e);
        this.appWidgetId = e.appWidgetId;
        if (!TextUtils.isEmpty(e.provider)) {
            this.provider = ComponentName.unflattenFromString(e.provider);
            parseWidgetMetaData();
        }
    }

    /**
     * Beyond what the base class copies, only providerInfo is taken here. provider, appWidgetId
     * and the meta-data flags of this item stay unchanged.
     */
    public void cloneFrom(AppWidgetItemInfo other) {
        super.cloneFrom(other);
        this.providerInfo = other.providerInfo;
    }

    /**
     * The delegated constructor already parses meta-data for providerInfo.provider, so only
     * providerInfo needs to be stored afterwards.
     */
    public AppWidgetItemInfo(AppWidgetProviderInfo providerInfo) {
        this(providerInfo.provider);
        this.providerInfo = providerInfo;
        this.appPackageName = providerInfo.provider.getPackageName();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Meta-data is restored from the
     * parcel, not re-read from the package manager.
     */
    public AppWidgetItemInfo(Parcel p) {
        super(p);
        this.shouldWrap = true;
        this.itemType = 1;
        this.appWidgetId = p.readInt();
        this.provider = p.readParcelable(ComponentName.class.getClassLoader());
        this.providerInfo = p.readParcelable(AppWidgetProviderInfo.class.getClassLoader());
        this.miuiWidgetRefresh = p.readString();
        this.miuiWidgetRefreshMinInterval = p.readInt();
        this.isMIUIWidget = p.readInt() == 1;
        this.supportBackgroundBlur = p.readInt() == 1;
        this.miuiAutoScale = p.readInt() == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppWidgetItemInfo)) {
            return false;
        }
        AppWidgetItemInfo other = (AppWidgetItemInfo) o;
        // Equal providers decide equality on their own, so two items that both have a null
        // provider also compare equal.
        if (Objects.equals(this.provider, other.provider)) {
            return true;
        }
        // Fall back to comparing the providers of both provider infos
        return this.providerInfo != null
                && other.providerInfo != null
                && Objects.equals(this.providerInfo.provider, other.providerInfo.provider);
    }

    /**
     * Requires a configure activity and bit 1 of the widget features, which is the platform's
     * reconfigurable flag. getWidgetFeatures returns 0 before Android 12, so this method is false
     * there.
     */
    public boolean isReconfigurable() {
        return providerInfo != null
                && providerInfo.configure != null
                && (getWidgetFeatures() & 1) != 0;
    }

    /**
     * Non-positive values mean no minimum and return 0. Positive values are raised to at least
     * 10000. For example, 3000 gives 10000, 20000 stays 20000, and -5 gives 0.
     */
    public long getMiuiWidgetRefreshMinInterval() {
        return miuiWidgetRefreshMinInterval <= 0 ? 0
                : Math.max(miuiWidgetRefreshMinInterval, 10000);
    }

    /**
     * Absent keys fall back to false, "", 0 and false, except auto-scale, which defaults to true.
     * If the receiver lookup throws, the error is logged and every flag keeps its previous value.
     */
    public void parseWidgetMetaData() {
        try {
            ActivityInfo info =
                    PAApplication.instance
                            .getPackageManager()
                            .getReceiverInfo(this.provider, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                this.isMIUIWidget = info.metaData.getBoolean(MIUI_WIDGET, false);
                this.miuiWidgetRefresh = info.metaData.getString(MIUI_WIDGET_REFRESH, "");
                this.miuiWidgetRefreshMinInterval =
                        info.metaData.getInt(MIUI_WIDGET_REFRESH_MIN_INTERVAL, 0);
                this.miuiAutoScale = info.metaData.getBoolean(MIUI_AUTO_SCALE, true);
                this.supportBackgroundBlur =
                        info.metaData.getBoolean(MIUI_SUPPORT_BACKGROUND_BLUR, false);
            }
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e(TAG, "appWidgetItemInfo", e);
        }
    }

    @Override
    public int getWidgetId() {
        return this.appWidgetId;
    }

    /**
     * Returns 0 before Android 12 or without providerInfo, so every feature-bit check in this
     * class then sees no bits set.
     */
    public int getWidgetFeatures() {
        return DeviceVersion.isAndroid12OrLater && this.providerInfo != null
                ? this.providerInfo.widgetFeatures
                : 0;
    }

    /**
     * The stored provider string comes from providerInfo when present, otherwise from provider.
     * With neither, entity.provider is left as the base class produced it.
     */
    @Override
    public WidgetInfoEntity toDatabase(Context context) {
        WidgetInfoEntity entity = super.toDatabase(context);
        entity.appWidgetId = this.appWidgetId;
        if (this.providerInfo != null) {
            entity.provider = this.providerInfo.provider.flattenToString();
        } else if (this.provider != null) {
            entity.provider = this.provider.flattenToString();
        }
        return entity;
    }

    /**
     * Returns null when no provider is known. Otherwise the given ids ride under the
     * "appWidgetIds" extra to the resolved provider component.
     */
    public Intent obtainMiuiWidgetUpdateIntent(int[] appWidgetIds) {
        if (this.provider == null && this.providerInfo == null) {
            return null;
        }
        Intent intent = new Intent(ACTION_MIUI_WIDGET_UPDATE);
        intent.putExtra("appWidgetIds", appWidgetIds);
        if (this.providerInfo != null) {
            intent.setComponent(this.providerInfo.provider);
        } else {
            intent.setComponent(this.provider);
        }
        return intent;
    }

    /**
     * configureFlag is 1 only when both bit 4 (configuration optional) and bit 1 (reconfigurable)
     * are set. Features 5 therefore give false, while features 1 with a configure activity give
     * true. Before Android 12, any configure activity gives true.
     */
    public boolean needsConfigure() {
        int configureFlag =
                (getWidgetFeatures() & 4) != 0 && (getWidgetFeatures() & 1) != 0 ? 1 : 0;
        return providerInfo != null && providerInfo.configure != null && configureFlag == 0;
    }

    /**
     * Matches only the exact string "exposure". Null or any other value gives false.
     */
    public boolean needRefreshWhenExporsure() {
        return MIUI_WIDGET_REFRESH_EXPOSURE.equals(this.miuiWidgetRefresh);
    }

    @Override
    public String toString() {
        return "AppWidgetItemInfo{id="
                + this.id
                + "stackId="
                + this.stackId
                + ", cellX="
                + this.cellX
                + ", cellY="
                + this.cellY
                + ", spanX="
                + this.spanX
                + ", spanY="
                + this.spanY
                + ", implUniqueCode="
                + this.implUniqueCode
                + ", title='"
                + this.title
                + '\''
                + ", itemType="
                + this.itemType
                + ", status="
                + this.status
                + ", appName="
                + this.appName
                + ", appPackageName="
                + this.appPackageName
                + ", appVersionCode="
                + this.appVersionCode
                + ", appWidgetId="
                + this.appWidgetId
                + ", provider="
                + this.provider
                + ", providerInfo="
                + this.providerInfo
                + ", miuiWidgetRefresh='"
                + this.miuiWidgetRefresh
                + '\''
                + ", miuiWidgetRefreshMinInterval="
                + this.miuiWidgetRefreshMinInterval
                + ", addSource="
                + this.addSource
                + ", defaultSource="
                + this.defaultSource
                + ", addWay="
                + this.addWay
                + ", lightPreviewUrl="
                + this.lightPreviewUrl
                + ", darkPreviewUrl="
                + this.darkPreviewUrl
                + ", appDownloadUrl="
                + this.appDownloadUrl
                + '}';
    }

    /**
     * Field order and the 1/0 boolean encoding must mirror the Parcel constructor, or every later
     * field is read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.appWidgetId);
        dest.writeParcelable(this.provider, flags);
        dest.writeParcelable(this.providerInfo, flags);
        dest.writeString(this.miuiWidgetRefresh);
        dest.writeInt(this.miuiWidgetRefreshMinInterval);
        dest.writeInt(this.isMIUIWidget ? 1 : 0);
        dest.writeInt(this.supportBackgroundBlur ? 1 : 0);
        dest.writeInt(this.miuiAutoScale ? 1 : 0);
    }
}
