/*
 * Models one widget item in a grid layout: its cell position and span, preview and app metadata,
 * stack membership and one-off UI flags for adding it. An item is copied in three ways. Parcelable
 * sends it between components, with the Parcel constructor reading fields in the order
 * writeToParcel writes them. toDatabase and loadFromDB map it to and from a WidgetInfoEntity row.
 * Secondary fields are packed into Intent URI strings through writeToExtension/readFromExtension
 * and buildDownloadAppInfo/parseDownloadAppInfo. The row stores the user as a serial number, which
 * is converted through the user manager held by UserProfileProviderImpl. compareTo orders items by
 * orderInStack.
 */
package com.miui.personalassistant.widget.entity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.personalassistant.database.entity.WidgetInfoEntity;

import app.userprofile.UserProfileProvider;
import app.userprofile.UserProfileProviderImpl;

import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicBoolean;

import widget.permission.WidgetBackgroundPermissionInfo;

public class ItemInfo implements Parcelable, Comparable<ItemInfo> {
    public static final String ADD_SOURCE = "addSource";
    protected static final String ADD_WAY = "addWay";
    protected static final String APP_PERMISSION_URL = "appPermissionUrl";
    protected static final String APP_PRIVACY_URL = "appPrivacyUrl";
    protected static final String APP_PUBLISHER_NAME = "appPublisherName";
    protected static final String APP_VERSION_NAME = "appVersionName";
    /**
     * createFromParcel always builds a plain ItemInfo, whatever type was written into the parcel.
     */
    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {

        @Override
        public ItemInfo createFromParcel(Parcel in) {
            return new ItemInfo(in);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };
    /**
     * Values for defaultSource. readFromExtension maps DEFAULT_HOME (1) to addWay 1011 and
     * DEFAULT_ASSISTANT (2) to 1010.
     */
    public static final int DEFAULT_ASSISTANT = 2;
    public static final int DEFAULT_HOME = 1;
    public static final int DEFAULT_NONE = 0;
    /**
     * The constructors, isStackInnerCardItemInfo and toDatabase test the literal -1 for these same
     * "unset" sentinels.
     */
    public static final int NO_ID = -1;
    public static final int NO_POS = -1;
    protected static final String OPERATION_TIME = "operationTime";
    public static final int STATUS_INSTALLED = 1;
    public static final int STATUS_UNINSTALLED = 0;
    public static final int STATUS_UPGRADED = 2;
    private static final String TAG = "ItemInfo";
    /**
     * readFromExtension never leaves this at 0: a missing or zero value becomes 999 or 998,
     * depending on defaultSource.
     */
    public int addSource;
    public String appDownloadUrl;
    public String appIconUrl;
    public String appName;
    public String appPackageName;
    public String appPermissionUrl;
    public String appPrivacyUrl;
    public String appPublisherName;
    public int appVersionCode;
    public String appVersionName;
    public int addWay;
    public boolean autoLocate;
    /**
     * Not parceled, persisted or copied by cloneFrom.
     */
    public Bitmap bitmap;
    public boolean canDragFromHomeToPA;
    public int cellX;
    public int cellY;
    public boolean cellPositionChanged;
    public boolean shouldWrap;
    public boolean showCountWarningToast;
    public String countLimitWarningToast;
    public boolean showAddSuccessToast;
    public int configSpanX;
    public int configSpanY;
    public int defaultSource;
    public String darkPreviewUrl;
    public String deleteWay;
    public String stackDeleteWay;
    public String editUri;
    /**
     * Separate from the Intent-based extension that toDatabase stores in entity.extension. It is
     * created lazily by createExpend and turned into JSON by Gson only when expandInfoToJson is
     * called.
     */
    public ItemInfoExpand extension;
    /**
     * -1 means the item has no row yet. toDatabase then leaves entity.id untouched, and cloneFrom
     * resets it to -1 so that a copy is stored as a new row.
     */
    public long id;
    public boolean isMIUIWidget;
    public boolean isReplaceSameImplUniqueCode;
    public String implUniqueCode;
    public String title;
    public WidgetMovement movement;
    /**
     * Sort key for compareTo. It is not parceled, so a parceled copy has -1 here.
     */
    public int orderInStack;
    public int originWidgetId;
    public long operationTime;
    public WidgetBackgroundPermissionInfo permissionInfo;
    public int pickerTipSource;
    public String pickerTrackId;
    public String lightPreviewUrl;
    /**
     * Final and created per instance. cloneFrom and the parcel never carry it over, so every copy
     * starts with both flags true.
     */
    public final TrackExtra trackExtra;
    public ItemInfo replaceTargetItemInfo;
    public Bundle widgetExtras;
    public boolean showAddAnimation;
    public boolean skipLayoutAnimationWhenAdd;
    public int itemType;
    public boolean supportBackgroundBlur;
    public int spanX;
    public int spanY;
    public int stackSource;
    public String stackUniqueId;
    /**
     * -1 means the item is not in a stack; see isStackInnerCardItemInfo.
     */
    public int stackId;
    public int status;
    public String widgetAddToast;
    public UserHandle user;

    /**
     * Both flags start true. As AtomicBooleans they can be tested and cleared in one atomic step,
     * for example with compareAndSet.
     */
    public static final class TrackExtra {
        public AtomicBoolean isTrackWidgetAddEvent;
        public AtomicBoolean isTrackWidgetRemoveEvent;

        public TrackExtra() {
            this.isTrackWidgetAddEvent = new AtomicBoolean(true);
            this.isTrackWidgetRemoveEvent = new AtomicBoolean(true);
        }
    }


    /**
     * direction stays -1 until set to PA_TO_HOME (1) or HOME_TO_PA (2).
     */
    public static final class WidgetMovement {
        public static final int HOME_TO_PA = 2;
        public static final int PA_TO_HOME = 1;
        public int direction = -1;
        public int homeWidgetId;
        public long screenId;
        public int paWidgetId;

        @Override
        public String toString() {
            return "WidgetMovement{direction=" + this.direction + ", paWidgetId=" + this.paWidgetId + ", homeWidgetId=" + this.homeWidgetId + ", screenId=" + this.screenId + '}';
        }
    }

    /**
     * Defaults: no id, no cell (-1, -1), a 1x1 span, status 1, no stack, and the user of the
     * calling process.
     */
    public ItemInfo() {
        this.id = -1L;
        this.originWidgetId = -1;
        this.cellX = -1;
        this.cellY = -1;
        this.spanX = 1;
        this.spanY = 1;
        this.status = 1;
        this.canDragFromHomeToPA = true;
        this.autoLocate = true;
        this.stackSource = -1;
        this.stackId = -1;
        this.orderInStack = -1;
        this.stackUniqueId = null;
        this.trackExtra = new TrackExtra();
        this.user = Process.myUserHandle();
    }

    /**
     * Seeds the same defaults as the no-arg constructor, then overwrites cell and span from the
     * arguments. For example, (0, 2, 2, 2) gives a 2x2 item at cell (0, 2).
     */
    public ItemInfo(int cellx, int celly, int spanx, int spany) {
        this.id = -1L;
        this.originWidgetId = -1;
        this.cellX = -1;
        this.cellY = -1;
        this.spanX = 1;
        this.spanY = 1;
        this.status = 1;
        this.canDragFromHomeToPA = true;
        this.autoLocate = true;
        this.stackSource = -1;
        this.stackId = -1;
        this.orderInStack = -1;
        this.stackUniqueId = null;
        this.trackExtra = new TrackExtra();
        this.cellX = cellx;
        this.cellY = celly;
        this.spanX = spanx;
        this.spanY = spany;
        this.user = Process.myUserHandle();
    }

    /**
     * Must read exactly the sequence writeToParcel writes, or every later field is shifted. Fields
     * outside that sequence keep the defaults set first, such as configSpanX/Y, addSource,
     * defaultSource, permissionInfo and orderInStack.
     */
    public ItemInfo(Parcel in) {
        this.id = -1L;
        this.originWidgetId = -1;
        this.cellX = -1;
        this.cellY = -1;
        this.spanX = 1;
        this.spanY = 1;
        this.status = 1;
        this.canDragFromHomeToPA = true;
        this.autoLocate = true;
        this.stackSource = -1;
        this.stackId = -1;
        this.orderInStack = -1;
        this.stackUniqueId = null;
        this.trackExtra = new TrackExtra();
        this.id = in.readLong();
        this.originWidgetId = in.readInt();
        this.implUniqueCode = in.readString();
        this.cellX = in.readInt();
        this.cellY = in.readInt();
        this.spanX = in.readInt();
        this.spanY = in.readInt();
        this.lightPreviewUrl = in.readString();
        this.darkPreviewUrl = in.readString();
        this.title = in.readString();
        this.appDownloadUrl = in.readString();
        this.editUri = in.readString();
        this.itemType = in.readInt();
        this.status = in.readInt();
        this.user = (UserHandle) in.readParcelable(UserHandle.class.getClassLoader());
        this.appPackageName = in.readString();
        this.appName = in.readString();
        this.appVersionCode = in.readInt();
        this.appIconUrl = in.readString();
        // readByte reads the int slot that writeBoolean fills with 1 or 0, so a nonzero test gives
        // back the original boolean.
        this.skipLayoutAnimationWhenAdd = in.readByte() != 0;
        this.autoLocate = in.readByte() != 0;
        this.shouldWrap = in.readByte() != 0;
        this.addWay = in.readInt();
        this.showAddAnimation = in.readByte() != 0;
        this.cellPositionChanged = in.readByte() != 0;

        this.showCountWarningToast = in.readByte() != 0;
        this.countLimitWarningToast = in.readString();
        this.showAddSuccessToast = in.readByte() != 0;
        this.stackId = in.readInt();
        this.stackSource = in.readInt();
        this.operationTime = in.readLong();
        this.stackUniqueId = in.readString();
    }

    /**
     * Packs the four download-related fields into Intent extras and returns them as an
     * intent-scheme URI (flag 1). parseDownloadAppInfo reads them back with the same flag.
     */
    public String buildDownloadAppInfo() {
        Intent intent = new Intent();
        intent.putExtra("appVersionName", this.appVersionName);
        intent.putExtra("appPublisherName", this.appPublisherName);
        intent.putExtra("appPermissionUrl", this.appPermissionUrl);
        intent.putExtra("appPrivacyUrl", this.appPrivacyUrl);
        return intent.toUri(1);
    }

    /**
     * Copies layout, app, stack and source fields but sets id to -1, so the copy is treated as
     * unsaved. originWidgetId, appIconUrl, stackUniqueId, extension, movement and the UI flags
     * keep their current values in this object. permissionInfo and user are shared by reference.
     */
    public void cloneFrom(ItemInfo info) {
        this.id = -1L;
        this.cellX = info.cellX;
        this.cellY = info.cellY;
        this.spanX = info.spanX;
        this.spanY = info.spanY;
        this.configSpanX = info.configSpanX;
        this.configSpanY = info.configSpanY;
        this.lightPreviewUrl = info.lightPreviewUrl;
        this.darkPreviewUrl = info.darkPreviewUrl;
        this.title = info.title;
        this.appDownloadUrl = info.appDownloadUrl;
        this.editUri = info.editUri;
        this.itemType = info.itemType;
        this.status = info.status;
        this.isMIUIWidget = info.isMIUIWidget;
        this.user = info.user;
        this.appPackageName = info.appPackageName;
        this.appName = info.appName;
        this.appVersionCode = info.appVersionCode;
        this.implUniqueCode = info.implUniqueCode;
        this.defaultSource = info.defaultSource;
        this.addSource = info.addSource;
        this.addWay = info.addWay;
        this.pickerTipSource = info.pickerTipSource;
        this.appVersionName = info.appVersionName;
        this.appPublisherName = info.appPublisherName;
        this.appPrivacyUrl = info.appPrivacyUrl;
        this.appPermissionUrl = info.appPermissionUrl;
        this.stackId = info.stackId;
        this.stackSource = info.stackSource;
        this.orderInStack = info.orderInStack;
        this.operationTime = info.operationTime;
        this.permissionInfo = info.permissionInfo;
    }

    /**
     * Idempotent: an extension that already exists is kept.
     */
    public void createExpend() {
        if (this.extension == null) {
            this.extension = new ItemInfoExpand();
        }
    }

    /**
     * Returns null when createExpend has not been called and no extension was assigned.
     */
    public String expandInfoToJson() {
        if (this.extension == null) {
            Log.e(TAG, "expandInfoToJson ---> itemInfoExpand is null ");
            return null;
        } else {
            Gson gson = new Gson();
            return gson.toJson(this.extension);
        }
    }

    /**
     * Returns a new object and does not assign it to this.extension. Returns null for an empty
     * string or when Gson throws.
     */
    public ItemInfoExpand expandJsonToObject(String itemInfoExpandString) {
        if (TextUtils.isEmpty(itemInfoExpandString)) {
            Log.e(TAG, "expandJsonToObject ---> itemInfoExpandString is null");
            return null;
        }
        Gson gson = new Gson();
        ItemInfoExpand itemInfoExpand = null;
        try {
            itemInfoExpand = gson.fromJson(itemInfoExpandString, ItemInfoExpand.class);
        } catch (Exception e) {
            Log.e(TAG, "expandJsonToObject", e);
        }
        return itemInfoExpand;
    }

    /**
     * Returns -1 here whatever the item's fields hold.
     */
    public int getWidgetId() {
        return -1;
    }

    /**
     * True only when the item belongs to a stack and its itemType is not 4. For example, stackId 3
     * with itemType 4 gives false, and stackId -1 gives false for any type.
     */
    public boolean isStackInnerCardItemInfo() {
        return this.stackId != -1 && this.itemType != 4;
    }

    /**
     * Copies the row's columns, resolves the user from its serial number, then parses the
     * extension URI. defaultSource must be assigned before readFromExtension runs, because the
     * addSource and addWay defaults depend on it.
     */
    public void loadFromDB(Context context, WidgetInfoEntity entity) {
        this.itemType = entity.itemType;
        this.id = entity.id;
        this.cellX = entity.cellX;
        this.cellY = entity.cellY;
        this.spanX = entity.spanX;
        this.spanY = entity.spanY;
        this.lightPreviewUrl = entity.lightPreviewUrl;
        this.darkPreviewUrl = entity.darkPreviewUrl;
        this.title = entity.title;
        this.appDownloadUrl = entity.appDownloadUrl;
        this.status = entity.status;
        UserProfileProviderImpl userProfileProvider = (UserProfileProviderImpl) UserProfileProvider.getInstance(context);
        // Under the Java memory model, acquiring the monitor makes writes done under the same lock
        // by other threads visible to the read below.
        synchronized (userProfileProvider) {
            // only synchronizes with the provider's lock before reading its user manager
        }
        // getUserForSerialNumber returns null when no user has that serial, which leaves user
        // null.
        this.user = userProfileProvider.mUserManager.getUserForSerialNumber(entity.user);
        this.appPackageName = entity.appPackageName;
        this.appName = entity.appName;
        this.appVersionCode = entity.appVersionCode;
        this.appIconUrl = entity.appIconUrl;
        this.originWidgetId = entity.originWidgetId;
        this.implUniqueCode = entity.implUniqueCode;
        this.defaultSource = entity.defaultSource;
        this.stackId = entity.stackId;
        this.orderInStack = entity.orderInStack;
        this.stackSource = entity.stackSource;
        Log.i("MigrationDebug", "ItemInfo.loadFromDB: id=" + this.id + ", stackId=" + this.stackId + ", cellX=" + this.cellX + ", cellY=" + this.cellY + ", itemType=" + this.itemType);
        String extension = entity.extension;
        // A malformed URI or a failure in readFromExtension is only printed, so the extension
        // fields keep the values they had before.
        if (!TextUtils.isEmpty(extension)) {
            try {
                readFromExtension(Intent.parseUri(extension, 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inverse of buildDownloadAppInfo. On empty input or a URI syntax error the four fields stay
     * as they were.
     */
    public void parseDownloadAppInfo(String downloadAppInfo) {
        if (TextUtils.isEmpty(downloadAppInfo)) {
            Log.e(TAG, "downloadAppInfo is empty");
            return;
        }
        try {
            Intent intent = Intent.parseUri(downloadAppInfo, 1);
            this.appVersionName = intent.getStringExtra("appVersionName");
            this.appPublisherName = intent.getStringExtra("appPublisherName");
            this.appPermissionUrl = intent.getStringExtra("appPermissionUrl");
            this.appPrivacyUrl = intent.getStringExtra("appPrivacyUrl");
        } catch (URISyntaxException e) {
            Log.e(TAG, "parseDownloadAppInfo", e);
            e.printStackTrace();
        }
    }

    /**
     * addSource: a missing value reads as 0 and becomes 999 when defaultSource > 0 (1 or 2),
     * otherwise 998. addWay: a missing value reads as 1000, which becomes 1011 for defaultSource 1
     * and 1010 for defaultSource 2, and stays 1000 for any other value. operationTime is -1 when
     * absent.
     */
    public void readFromExtension(Intent extension) {
        this.addSource = extension.getIntExtra("addSource", 0);
        if (this.addSource == 0) {
            this.addSource = this.defaultSource > 0 ? 999 : 998;
        }
        this.addWay = extension.getIntExtra(ADD_WAY, 1000);
        if (this.addWay == 1000) {
            int i = this.defaultSource;
            if (i == 1) {
                this.addWay = 1011;
            } else if (i == 2) {
                this.addWay = 1010;
            }
        }
        this.appVersionName = extension.getStringExtra("appVersionName");
        this.appPublisherName = extension.getStringExtra(APP_PUBLISHER_NAME);
        this.appPermissionUrl = extension.getStringExtra("appPermissionUrl");
        this.appPrivacyUrl = extension.getStringExtra("appPrivacyUrl");
        this.operationTime = extension.getLongExtra(OPERATION_TIME, -1L);
        // The bind strings are null when writeToExtension had no permissionInfo, and all three are
        // passed to create either way.
        this.permissionInfo = WidgetBackgroundPermissionInfo.create(extension.getStringExtra("bindApp"), extension.getStringExtra("bindAction"), extension.getStringExtra("bindPermission"));
    }

    /**
     * Builds a row from layout, app, stack and source fields, and stores the remaining values as
     * an intent-scheme URI in entity.extension. Fields with no place in either, such as
     * configSpanX/Y, isMIUIWidget and editUri, are not saved.
     */
    public WidgetInfoEntity toDatabase(Context context) {
        WidgetInfoEntity entity = new WidgetInfoEntity();
        long j = this.id;
        if (j != -1L) {
            entity.id = j;
        }
        int i = this.originWidgetId;
        if (i != -1) {
            entity.originWidgetId = i;
        }
        entity.cellX = this.cellX;
        entity.cellY = this.cellY;
        entity.spanX = this.spanX;
        entity.spanY = this.spanY;
        entity.lightPreviewUrl = this.lightPreviewUrl;
        entity.darkPreviewUrl = this.darkPreviewUrl;
        entity.title = this.title;
        entity.appDownloadUrl = this.appDownloadUrl;
        entity.itemType = this.itemType;
        entity.status = this.status;

        UserProfileProvider provider = UserProfileProvider.getInstance(context);
        UserHandle userHandle = this.user;
        // A null user is stored as the calling process's user, so the row always gets a serial
        // number.
        if (userHandle == null) {
            userHandle = Process.myUserHandle();
        }
        UserProfileProviderImpl userProfileProvider = (UserProfileProviderImpl) provider;
        synchronized (userProfileProvider) {
            // only synchronizes with the provider's lock before reading its user manager
        }
        entity.user = userProfileProvider.mUserManager.getSerialNumberForUser(userHandle);
        entity.appPackageName = this.appPackageName;
        entity.appName = this.appName;
        entity.appVersionCode = this.appVersionCode;
        entity.appIconUrl = this.appIconUrl;
        entity.implUniqueCode = this.implUniqueCode;
        entity.defaultSource = this.defaultSource;

        Intent extension = writeToExtension();
        // writeToExtension always returns a new Intent, so this branch is always taken.
        if (extension != null) {
            entity.extension = extension.toUri(1);
        }
        entity.stackId = this.stackId;
        entity.orderInStack = this.orderInStack;
        entity.stackSource = this.stackSource;
        return entity;
    }

    /**
     * Only 1x2, 2x1 and 2x3 spans disable dragging. For example, 2x1 gives false and 2x2 gives
     * true. The result is stored, so call this again after spanX or spanY changes.
     */
    public void updateCanDragFromHomeToPA() {
        this.canDragFromHomeToPA = (this.spanX == 1 && this.spanY == 2) || (this.spanX == 2 && this.spanY == 1) || (this.spanX == 2 && this.spanY == 3) ? false : true;
    }

    /**
     * Keys match the ones readFromExtension reads, since ADD_SOURCE, APP_VERSION_NAME and the
     * others hold the same text as the literals used here. The three bind keys are written only
     * when permissionInfo is set.
     */
    public Intent writeToExtension() {
        Intent extension = new Intent();
        extension.putExtra("addSource", this.addSource);
        extension.putExtra(ADD_WAY, this.addWay);
        extension.putExtra("appVersionName", this.appVersionName);
        extension.putExtra(APP_PUBLISHER_NAME, this.appPublisherName);
        extension.putExtra("appPermissionUrl", this.appPermissionUrl);
        extension.putExtra("appPrivacyUrl", this.appPrivacyUrl);
        extension.putExtra(OPERATION_TIME, this.operationTime);
        WidgetBackgroundPermissionInfo widgetBackgroundPermissionInfo = this.permissionInfo;
        if (widgetBackgroundPermissionInfo != null) {
            extension.putExtra("bindApp", widgetBackgroundPermissionInfo.packageName);
            extension.putExtra("bindAction", widgetBackgroundPermissionInfo.action);
            extension.putExtra("bindPermission", widgetBackgroundPermissionInfo.permission);
        }
        return extension;
    }

    @Override
    public int compareTo(ItemInfo another) {
        // Ascending by orderInStack. For example, 2 against 5 gives -3, so the item at order 2
        // sorts first.
        return this.orderInStack - another.orderInStack;
    }

    @Override
    public int describeContents() {
        // 0 because nothing written here holds a file descriptor.
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor. A new field must be written and
     * read at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.originWidgetId);
        dest.writeString(this.implUniqueCode);
        dest.writeInt(this.cellX);
        dest.writeInt(this.cellY);
        dest.writeInt(this.spanX);
        dest.writeInt(this.spanY);
        dest.writeString(this.lightPreviewUrl);
        dest.writeString(this.darkPreviewUrl);
        dest.writeString(this.title);
        dest.writeString(this.appDownloadUrl);
        dest.writeString(this.editUri);
        dest.writeInt(this.itemType);
        dest.writeInt(this.status);
        // A null user is written as a null marker and read back as null, not as the default
        // process user.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.appPackageName);
        dest.writeString(this.appName);
        dest.writeInt(this.appVersionCode);
        dest.writeString(this.appIconUrl);
        dest.writeBoolean(this.skipLayoutAnimationWhenAdd);
        dest.writeBoolean(this.autoLocate);
        dest.writeBoolean(this.shouldWrap);
        dest.writeInt(this.addWay);
        dest.writeBoolean(this.showAddAnimation);
        dest.writeBoolean(this.cellPositionChanged);

        dest.writeBoolean(this.showCountWarningToast);
        dest.writeString(this.countLimitWarningToast);
        dest.writeBoolean(this.showAddSuccessToast);
        dest.writeInt(this.stackId);
        dest.writeInt(this.stackSource);
        dest.writeLong(this.operationTime);
        dest.writeString(this.stackUniqueId);
    }
}
