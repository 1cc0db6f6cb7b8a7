/*
 * Describes one MAML widget item, identified for equality by its product id and size key, together
 * with its package data, resource paths, pricing and clone values and an optional bound app.
 * Constructors set shouldWrap and itemType 2, then fill fields from arguments, a stored
 * WidgetInfoEntity or a Parcel. The entity path runs loadFromDB, which derives the size key from
 * the spans and looks up the locally installed MAML widget to fill resPath, editability, edit link
 * and tag id. Pricing and clone values travel through Intent extras via readFromExtension and
 * writeToExtension. Persisted fields go through toDatabase, and the full state through the Parcel
 * pair, whose write and read orders must match.
 */
package com.miui.personalassistant.widget.iteminfo;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.maml.widget.edit.MamlWidget;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.maml.MaMlWidgetCompat;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.PackageUtils2;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.List;
import java.util.Objects;

import app.privonex.task.MaMlUtilCompat;

public class MaMlItemInfo extends ItemInfo {
    /**
     * Rebuilds items through the Parcel constructor. mamlFlag, priceInCent and clipCorner are not
     * part of the parcel and come back at their defaults.
     */
    public static final Parcelable.Creator<MaMlItemInfo> CREATOR = new Parcelable.Creator<MaMlItemInfo>() {
        @Override
        public MaMlItemInfo createFromParcel(Parcel in) {
            return new MaMlItemInfo(in);
        }

        @Override
        public MaMlItemInfo[] newArray(int size) {
            return new MaMlItemInfo[size];
        }
    };

    private static final String TAG = "MaMlItemInfo";
    /**
     * Intent extra keys shared by readFromExtension and writeToExtension, so each side reads back
     * what the other wrote.
     */
    private static final String MAML_FLAG = "mamlFlag";
    private static final String MAML_PRICE_CENT = "priceInCent";
    public static final String MAML_APP_CLONE_TYPE = "appCloneType";
    public static final int MAML_FLAG_ADD_AFTER_PAID_VERSION = 1;
    /**
     * The appCloneType value that makes isAppClone return true. An absent extra reads as 0, which
     * is not a clone.
     */
    public static final int APP_CLONE_TYPE_YES = 1;

    public String maMlTag;
    public String maMlTagId;
    public String productId;
    public String type;
    public int versionCode;
    public boolean isEditable;
    public long mtzSizeInKb;
    public String maMlDownloadUrl;
    public int gadgetId;
    public String configPath;
    public String resPath;
    public int mamlFlag;
    public long priceInCent;
    public String customEditUri;
    public String cornerCutType;
    public boolean clipCorner;
    public int appCloneType;

    /**
     * Boxed so that null means "not yet computed". After the first call to isNeedDownloadBindApp
     * the answer is cached for the life of the item.
     */
    private Boolean isNeedDownloadBindApp;

    /**
     * Produces an item with only gadgetId set. Since equals compares productId and type, which are
     * both null here, such items compare equal to each other whatever their gadgetId.
     */
    public static MaMlItemInfo initByGadgetId(int gadgetId) {
        MaMlItemInfo item = new MaMlItemInfo();
        item.gadgetId = gadgetId;
        return item;
    }

    public MaMlItemInfo() {
        this.shouldWrap = true;
        this.itemType = 2;
    }

    public MaMlItemInfo(String maMlTag, String productId, String type, int versionCode, boolean isEditable, long mtzSizeInKb, String maMlDownloadUrl) {
        this.shouldWrap = true;
        this.itemType = 2;
        this.maMlTag = maMlTag;
        this.productId = productId;
        this.type = type;
        this.versionCode = versionCode;
        this.isEditable = isEditable;
        this.mtzSizeInKb = mtzSizeInKb;
        this.maMlDownloadUrl = maMlDownloadUrl;
    }

    /**
     * loadFromDB runs first and sets type, resPath and the edit fields. The stored appWidgetId
     * column then becomes gadgetId, the same column toDatabase writes it to.
     */
    public MaMlItemInfo(Context context, WidgetInfoEntity e) {
        this.shouldWrap = true;
        this.itemType = 2;
        loadFromDB(context, e);

        this.gadgetId = e.appWidgetId;
        this.maMlTag = e.maMlTag;
        this.productId = e.productId;
        this.versionCode = e.versionCode;
        this.mtzSizeInKb = e.mtzSizeInKb;
        this.maMlDownloadUrl = e.maMlDownloadUrl;
    }

    /**
     * gadgetId is read at the start and again after configPath because writeToParcel writes it
     * twice. Both reads must change together with the writes.
     */
    public MaMlItemInfo(Parcel in) {
        super(in);
        this.shouldWrap = true;
        this.itemType = 2;
        this.gadgetId = in.readInt();
        this.maMlTag = in.readString();
        this.maMlTagId = in.readString();
        this.productId = in.readString();
        this.versionCode = in.readInt();
        this.mtzSizeInKb = in.readLong();
        this.maMlDownloadUrl = in.readString();
        this.type = in.readString();
        this.isEditable = in.readBoolean();
        this.customEditUri = in.readString();
        this.resPath = in.readString();
        this.configPath = in.readString();
        this.gadgetId = in.readInt();
        this.cornerCutType = in.readString();
        this.appCloneType = in.readInt();
    }

    @NonNull
    public void cloneFrom(MaMlItemInfo other) {
        super.cloneFrom(other);
        this.maMlTag = other.maMlTag;
        this.maMlTagId = other.maMlTagId;
        this.productId = other.productId;
        this.type = other.type;
        this.versionCode = other.versionCode;
        this.isEditable = other.isEditable;
        this.mtzSizeInKb = other.mtzSizeInKb;
        this.maMlDownloadUrl = other.maMlDownloadUrl;
        this.resPath = other.resPath;
        this.configPath = other.configPath;
        this.gadgetId = other.gadgetId;
        this.customEditUri = other.customEditUri;
        this.priceInCent = other.priceInCent;
        this.mamlFlag = other.mamlFlag;
        this.stackId = other.stackId;
        this.orderInStack = other.orderInStack;
        this.stackSource = other.stackSource;
        this.operationTime = other.operationTime;
        this.cornerCutType = other.cornerCutType;
        this.appCloneType = other.appCloneType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MaMlItemInfo)) {
            return false;
        }
        MaMlItemInfo other = (MaMlItemInfo) o;
        // gadgetId, version and paths are ignored, so the same product at the same size key
        // compares equal across instances. hashCode hashes the same two fields to stay consistent.
        return Objects.equals(this.productId, other.productId) && Objects.equals(this.type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.productId, this.type);
    }

    @Override
    public int getWidgetId() {
        return this.gadgetId;
    }

    public boolean isAppClone() {
        return this.appCloneType == APP_CLONE_TYPE_YES;
    }

    /**
     * Returns this for chaining. The cached download answer is not reset, so the app must be bound
     * before isNeedDownloadBindApp is first called.
     */
    public MaMlItemInfo bindAppInfo(String appPackageName, String appName, int appVersionCode, String appDownloadUrl, String appIconUrl) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.appVersionCode = appVersionCode;
        this.appDownloadUrl = appDownloadUrl;
        this.appIconUrl = appIconUrl;
        return this;
    }

    /**
     * Computed once and then cached. An empty package name gives false. Otherwise the installed
     * version code is compared with appVersionCode: installed 5 against required 7 gives true,
     * while installed 7 against required 7 gives false.
     */
    public boolean isNeedDownloadBindApp() {
        int currentVersionCode;
        if (this.isNeedDownloadBindApp == null) {
            if (TextUtils.isEmpty(this.appPackageName)) {
                this.isNeedDownloadBindApp = Boolean.FALSE;
            } else {
                currentVersionCode = PackageUtils2.getVersionCode(PAApplication.instance, this.appPackageName);
                this.isNeedDownloadBindApp = (currentVersionCode < appVersionCode) ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        return this.isNeedDownloadBindApp;
    }

    /**
     * The base fields load first. type is built from the spans before the lookup, so it is set
     * even when no local widget is found.
     */
    @Override
    public void loadFromDB(Context context, WidgetInfoEntity e) {
        List localMaMlInfoList;
        super.loadFromDB(context, e);
        String message = "MaMlItemInfo.loadFromDB: productId=" +
            e.productId + ", spanX=" + e.spanX + ", spanY=" + e.spanY + ", versionCode=" + e.versionCode;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("MigrationDebug", message);
        this.type = MaMlWidgetCompat.buildSizeKey(e.spanX, e.spanY);
        int spanX = e.spanX;
        int spanY = e.spanY;
        int entityVersionCode = e.versionCode;
        // Looks up local MAML widgets matching the product, spans and stored version code, with
        // the final flag passed as false.
        localMaMlInfoList = MaMlUtilCompat.findLocalMaMlInfo(context, e.productId, spanX, spanY, entityVersionCode, false);
        Log.i("MigrationDebug", "MaMlItemInfo.loadFromDB: findLocalMaMlInfo (7-param) returned " +
            (localMaMlInfoList != null ? localMaMlInfoList.size() : 0) + " widgets");
        // When nothing matches, resPath, isEditable, customEditUri and maMlTagId keep their prior
        // values.
        if (localMaMlInfoList.isEmpty()) {
            Log.e(TAG, "loadFromDB : local maml info not found");
            return;
        }
        // Only the first match is used, even when several widgets are returned.
        MamlWidget localMtzInfo = (MamlWidget) localMaMlInfoList.get(0);
        this.resPath = localMtzInfo.getResPath();
        this.isEditable = localMtzInfo.getEditable();
        this.customEditUri = localMtzInfo.getCustomEditLink();
        // The tag id is derived from the widget's first component through
        // MaMlWidgetCompat.getTypeName.
        String typeName = MaMlWidgetCompat.getTypeName(localMtzInfo.component1());
        this.maMlTagId = typeName;
        Log.i("MigrationDebug", "MaMlItemInfo.loadFromDB: success, resPath=" + this.resPath +
            ", isEditable=" + this.isEditable);
    }

    @Override
    public void readFromExtension(Intent intent) {
        super.readFromExtension(intent);
        // Missing extras read as 0, so an intent without these keys clears mamlFlag, priceInCent
        // and appCloneType.
        this.mamlFlag = intent.getIntExtra(MAML_FLAG, 0);
        this.priceInCent = intent.getLongExtra(MAML_PRICE_CENT, 0);
        this.appCloneType = intent.getIntExtra(MAML_APP_CLONE_TYPE, 0);
    }

    /**
     * Only catalogue identity, size and download fields are stored, with gadgetId placed in the
     * appWidgetId column. type and the resource fields are re-derived by loadFromDB when the
     * entity is read back.
     */
    @Override
    public WidgetInfoEntity toDatabase(Context context) {
        WidgetInfoEntity entity = super.toDatabase(context);
        entity.maMlTag = this.maMlTag;
        entity.productId = this.productId;
        entity.versionCode = this.versionCode;
        entity.mtzSizeInKb = this.mtzSizeInKb;
        entity.maMlDownloadUrl = this.maMlDownloadUrl;
        entity.appWidgetId = this.gadgetId;
        return entity;
    }

    @Override
    public String toString() {
        return "MaMlItemInfo{" +
                "id=" + this.id +
                "stackId=" + this.stackId +
                ", cellX=" + this.cellX +
                ", cellY=" + this.cellY +
                ", spanX=" + this.spanX +
                ", spanY=" + this.spanY +
                ", maMlTag='" + this.maMlTag + '\'' +
                ", maMlTagId='" + this.maMlTagId + '\'' +
                ", productId='" + this.productId + '\'' +
                ", versionCode=" + this.versionCode +
                ", mtzSizeInKb=" + this.mtzSizeInKb +
                ", type='" + this.type + '\'' +
                ", lightPreviewUrl='" + this.lightPreviewUrl + '\'' +
                ", darkPreviewUrl='" + this.darkPreviewUrl + '\'' +
                ", mamlDownloadUrl='" + this.maMlDownloadUrl + '\'' +
                ", isEditable=" + this.isEditable +
                ", resPath=" + this.resPath +
                ", gadgetId=" + this.gadgetId +
                ", title='" + this.title + '\'' +
                ", itemType=" + this.itemType +
                ", status=" + this.status +
                ", appName=" + this.appName +
                ", implUniqueCode=" + this.implUniqueCode +
                ", appPackageName=" + this.appPackageName +
                ", addSource=" + this.addSource +
                ", defaultSource=" + this.defaultSource +
                ", addWay=" + this.addWay +
                ", priceInCent=" + this.priceInCent +
                ", cornerCutType='" + this.cornerCutType + '\'' +
                ", appCloneType=" + this.appCloneType +
                '}';
    }

    @Override
    public Intent writeToExtension() {
        // Adds the three keys that readFromExtension reads on top of what the base intent carries.
        Intent intent = super.writeToExtension();
        intent.putExtra(MAML_FLAG, this.mamlFlag);
        intent.putExtra(MAML_PRICE_CENT, this.priceInCent);
        intent.putExtra(MAML_APP_CLONE_TYPE, this.appCloneType);
        return intent;
    }

    /**
     * Write order, including the second gadgetId, must mirror the Parcel constructor read for
     * read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.gadgetId);
        dest.writeString(this.maMlTag);
        dest.writeString(this.maMlTagId);
        dest.writeString(this.productId);
        dest.writeInt(this.versionCode);
        dest.writeLong(this.mtzSizeInKb);
        dest.writeString(this.maMlDownloadUrl);
        dest.writeString(this.type);
        dest.writeBoolean(this.isEditable);
        dest.writeString(this.customEditUri);
        dest.writeString(this.resPath);
        dest.writeString(this.configPath);
        dest.writeInt(this.gadgetId);
        dest.writeString(this.cornerCutType);
        dest.writeInt(this.appCloneType);
    }
}
