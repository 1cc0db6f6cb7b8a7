/*
 * Describes a widget passed between processes as a Parcelable. Its fields are immutable and are
 * set either by the app-card constructor or by reading a Parcel in the exact order writeToParcel
 * writes them. Type and flag constants and Bundle key names are declared alongside for use with
 * these fields.
 */
package com.xiaomi.subscreencenter.service;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Widget implements Parcelable {
    public static final int TYPE_MAML = 0;
    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_NOTIFICATION_M = 2;
    public static final int TYPE_NOTIFICATION_R = 3;
    public static final int TYPE_PIN_MESSAGE = 4;
    public static final int TYPE_PIN_IMAGE = 5;
    public static final int TYPE_IMAGE = 6;
    public static final int TYPE_APP_CARD = 7;

    /**
     * 有资源变动
     */
    public static final int CHANGED_FLAG_RES = 1;
    /**
     * 有额外资源变动
     */
    public static final int CHANGED_FLAG_EXTRA = 1 << 1;

    public static final String BUNDLE_KEY_APP_NAME = "appName";
    public static final String BUNDLE_KEY_APP_DESCRIPTION = "description";
    public static final String BUNDLE_KEY_IS_GAME = "isGame";
    public static final String BUNDLE_KEY_BIND_APP = "bindApp";
    public static final String BUNDLE_KEY_APP_ICON_PATH = "appIconPath";
    public static final String BUNDLE_KEY_PREVIEW_LIGHT_PATH = "previewLightPath";
    public static final String BUNDLE_KEY_PREVIEW_DARK_PATH = "previewDarkPath";
    public static final String BUNDLE_KEY_APP_IS_GAME = "appIsGame";
    public static final String BUNDLE_KEY_APP_CARD_ID = "resId";
    public static final String BUNDLE_KEY_APP_CARD_TYPE = "appCardType";
    public static final String BUNDLE_KEY_MTZ_PATH = "mtzPath";

    public static final int APP_CARD_TYPE_PERSONAL_ASSISTANT = 1;
    public static final int APP_CARD_TYPE_AI = 2;
    public static final int APP_CARD_TYPE_NATIVE = 3;

    public static final Creator<Widget> CREATOR = new Creator<Widget>() {

        @Override
        public Widget createFromParcel(Parcel source) {
            return new Widget(source);
        }

        @Override
        public Widget[] newArray(int size) {
            return new Widget[size];
        }
    };

    /**
     * Bit set of CHANGED_FLAG_RES (1) and CHANGED_FLAG_EXTRA (2). Only the resource bit survives
     * parceling, because writeToParcel stores a boolean.
     */
    @ChangedFlag
    public final int changedFlag;
    public final Bundle extra;
    public final int id;
    public final int type;
    public final boolean nfc;
    public final String path;
    public final String configPath;
    public final ComponentName componentName;
    public final Bundle options;

    /**
     * Builds an app-card widget with id 0 and type TYPE_APP_CARD. Every field other than extra and
     * path is zero, false or null.
     */
    public Widget(Bundle extra, String path) {
        id = 0;
        type = TYPE_APP_CARD;
        changedFlag = 0;
        this.extra = extra;
        nfc = false;
        this.path = path;
        configPath = null;
        componentName = null;
        options = null;
    }

    public Widget(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        // The boolean maps back to 1 or 0. A widget with flag 3 is written as true and read as 1,
        // and one with flag 2 is written as false and read as 0.
        changedFlag = in.readBoolean() ? 1 : 0;
        // Uses this class's loader so that values inside the Bundle can be unparceled.
        extra = in.readBundle(getClass().getClassLoader());
        nfc = in.readBoolean();
        path = in.readString();
        configPath = in.readString();
        // Typed read that names ComponentName as the expected class. A null loader lets the
        // framework use its default.
        componentName = in.readParcelable(null, ComponentName.class);
        options = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // The last three entries are fixed text, null and false, since this class has no such
        // fields.
        return "Widget{" +
                "mId=" + id +
                ", mType=" + type +
                ", mChangedFlag=" + changedFlag +
                ", mExtra=" + extra +
                ", mNfc=" + nfc +
                ", mPath='" + path + '\'' +
                ", mConfigPath='" + configPath + '\'' +
                ", mComponentName=" + componentName +
                ", mOptions=" + options +
                ", mCmfInfo=" + null +
                ", mDisablePopup=" + false +
                ", mShowTimeTip=" + false +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        // Only the CHANGED_FLAG_RES bit is kept; other bits of changedFlag are dropped here.
        dest.writeBoolean((changedFlag & CHANGED_FLAG_RES) != 0);
        dest.writeBundle(extra);
        dest.writeBoolean(nfc);
        dest.writeString(path);
        dest.writeString(configPath);
        // Passes flags on so the component is written with the same parcel flags.
        dest.writeParcelable(componentName, flags);
        dest.writeBundle(options);
    }

    public @interface ChangedFlag {
    }
}
