package com.miui.personalassistant.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.util.Util;

/**
 * One launchable entry. It travels as a Parcel between components and as JSON text from toString.
 */
public class FunctionLaunch implements Parcelable {

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_DRAWABLEID = "drawableId";
    public static final String FIELD_URI = "uri";
    public static final String FIELD_PARENTNAME = "parentName";
    public static final String FIELD_PACKAGENAME = "packageName";
    public static final String FIELD_CLASSNAME = "className";
    public static final String FIELD_DRAWABLEPATH = "drawablePath";
    public static final String FIELD_DRAWABLENAME = "drawableName";
    public static final String FIELD_ISXSPACE = "isXspace";

    private String id;
    private String name;
    private int drawableId;
    private String uri;
    private String parentName;
    private String packageName;
    private String className;
    private String drawablePath;
    private String drawableName;
    private boolean isXspace;

    public FunctionLaunch() {
    }

    /**
     * Reads must follow exactly the order and types of writeToParcel. A field added to one side
     * only shifts every later value.
     */
    protected FunctionLaunch(Parcel in) {
        id = in.readString();
        name = in.readString();
        drawableId = in.readInt();
        uri = in.readString();
        parentName = in.readString();
        packageName = in.readString();
        className = in.readString();
        drawablePath = in.readString();
        drawableName = in.readString();
        // Stored as one byte; any nonzero byte reads as true.
        isXspace = in.readByte() != 0;
    }

    public static final Creator<FunctionLaunch> CREATOR = new Creator<FunctionLaunch>() {
        @Override
        public FunctionLaunch createFromParcel(Parcel in) {
            return new FunctionLaunch(in);
        }

        @Override
        public FunctionLaunch[] newArray(int size) {
            return new FunctionLaunch[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDrawablePath() {
        return drawablePath;
    }

    public void setDrawablePath(String drawablePath) {
        this.drawablePath = drawablePath;
    }

    public String getDrawableName() {
        return drawableName;
    }

    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }

    public boolean isXspace() {
        return isXspace;
    }

    public void setXspace(boolean xspace) {
        isXspace = xspace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(drawableId);
        dest.writeString(uri);
        dest.writeString(parentName);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(drawablePath);
        dest.writeString(drawableName);
        // Booleans are written as a byte, 1 or 0.
        dest.writeByte((byte) (isXspace ? 1 : 0));
    }

    @Override
    public String toString() {
        // This JSON text is parsed back by FunctionLaunchConfig.createInitData, so the keys here
        // must match the FIELD_ constants. A null field is emitted as the quoted text "null", and
        // isXspace as the quoted string "true" or "false" instead of a JSON boolean.
        return "{" +
                "\"name\":" + "\"" + name + "\"" +
                ", \"drawableId\":" + drawableId +
                ", \"uri\":" + "\"" + uri + "\"" +
                ", \"parentName\":" + "\"" + parentName + "\"" +
                ", \"packageName\":" + "\"" + packageName + "\"" +
                ", \"className\":" + "\"" + className + "\"" +
                ", \"id\":" + "\"" + id + "\"" +
                ", \"drawablePath\":" + "\"" + drawablePath + "\"" +
                ", \"drawableName\":" + "\"" + drawableName + "\""+
                ", \"isXspace\":" + "\"" + isXspace + "\"" +
                '}';
    }

    /**
     * True only when package, class and uri are all empty, that is, the entry names nothing to
     * launch directly.
     */
    public boolean isAppList() {
        return TextUtils.isEmpty(getPackageName()) && TextUtils.isEmpty(getClassName()) && TextUtils.isEmpty(getUri());
    }

    /**
     * Uses the application context, so it can be called without an Activity.
     */
    public boolean isInstalled() {
        return Util.isInstalled(Application.getAppContext(),getPackageName());
    }

}
