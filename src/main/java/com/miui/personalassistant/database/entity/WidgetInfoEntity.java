package com.miui.personalassistant.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One widget placed on the assistant's page (table t_entity_widget_info): where it sits (cell and
 * span, or its stack and order in it), what it is (app widget, MaMl or service) and how to show and
 * fetch it. Columns in the order WidgetInfoDao_Impl writes them; id 0 lets the database assign one.
 */
@Entity(tableName = "t_entity_widget_info")
public class WidgetInfoEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public int originWidgetId;
    public String implUniqueCode;
    public int cellX;
    public int cellY;
    public int spanX;
    public int spanY;
    public String lightPreviewUrl;
    public String darkPreviewUrl;
    public String title;
    public String appDownloadUrl;
    public int itemType;
    public int status;
    public long user;
    public String appPackageName;
    public String appName;
    public int appVersionCode;
    public String appIconUrl;
    public int appWidgetId;
    public String provider;
    public String maMlTag;
    public String productId;
    public int versionCode;
    public long mtzSizeInKb;
    public String maMlDownloadUrl;
    public int defaultSource;
    public String extension;
    public int stackId;
    public int orderInStack;
    public int stackSource;

    @NonNull
    @Override
    public String toString() {
        return "WidgetInfoEntity{id=" + id + ", itemType=" + itemType + ", implUniqueCode=" + implUniqueCode
                + ", productId=" + productId + ", appWidgetId=" + appWidgetId + ", provider=" + provider
                + ", cell=(" + cellX + "," + cellY + "), span=" + spanX + "x" + spanY
                + ", stackId=" + stackId + ", orderInStack=" + orderInStack + ", status=" + status + "}";
    }
}
