/*
 * Describes one launchable shortcut entry, either an app or a function inside an app reached by
 * class name or uri, together with the texts, icons and ordering data shown for it. Entries come
 * in from the function list's JSON through parseFunction. They travel between Android components
 * as Parcels through writeToParcel and the Parcel constructor, and copy() reuses that same Parcel
 * path to duplicate an entry. The small predicates classify an entry from its package, class name
 * and uri, and the stats getters pick fallback values from the same fields. FLComparator orders
 * entries inside a group's TreeSet.
 */
package com.miui.personalassistant.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.util.Util;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Comparator;

public class FunctionLaunch implements Parcelable {

    /**
     * JSON keys for the first ten fields, used by parseFunction and matching the keys toString
     * writes; the later fields are read with literal keys of the same spelling as the field.
     */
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
    // Shown and tracked by the shortcuts card: titles, icons, how it starts, where it comes from.
    private String title;
    private String subTitle;
    private String expandTitle;
    private String iconUrl;
    private String appName;
    private String actionType;
    private String cornerIconType;
    private String cornerIconUrl;
    private String downloadUri;
    private int groupId;
    private int order;
    private boolean isCmCustom;

    public FunctionLaunch() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field that is added,
     * removed or moved in one place has to change the same way in the other, or every later value
     * lands in the wrong field.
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
        // Booleans travel as one byte, and any nonzero byte counts as true.
        isXspace = in.readByte() != 0;
        title = in.readString();
        subTitle = in.readString();
        expandTitle = in.readString();
        iconUrl = in.readString();
        appName = in.readString();
        actionType = in.readString();
        cornerIconType = in.readString();
        cornerIconUrl = in.readString();
        downloadUri = in.readString();
        groupId = in.readInt();
        order = in.readInt();
        isCmCustom = in.readByte() != 0;
    }

    /**
     * Android rebuilds a Parcelable on the receiving side through this public static CREATOR,
     * which hands the Parcel to the constructor above.
     */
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
        // This write order is the contract that the Parcel constructor reads back; the flags
        // argument is not consulted.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(drawableId);
        dest.writeString(uri);
        dest.writeString(parentName);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(drawablePath);
        dest.writeString(drawableName);
        dest.writeByte((byte) (isXspace ? 1 : 0));
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(expandTitle);
        dest.writeString(iconUrl);
        dest.writeString(appName);
        dest.writeString(actionType);
        dest.writeString(cornerIconType);
        dest.writeString(cornerIconUrl);
        dest.writeString(downloadUri);
        dest.writeInt(groupId);
        dest.writeInt(order);
        dest.writeByte((byte) (isCmCustom ? 1 : 0));
    }

    @Override
    public String toString() {
        // Builds JSON text by hand for the ten FIELD_ keys only, leaving out the card fields from
        // title to isCmCustom. JSONObject.quote escapes each string, and String.valueOf turns a
        // null field into the text null, which is then quoted as "null". isXspace is written as
        // the quoted text "true" or "false". FunctionLaunchConfig parses this text back into a
        // JSONObject.
        return "{" +
                "\"name\":" + JSONObject.quote(String.valueOf(name)) +
                ", \"drawableId\":" + drawableId +
                ", \"uri\":" + JSONObject.quote(String.valueOf(uri)) +
                ", \"parentName\":" + JSONObject.quote(String.valueOf(parentName)) +
                ", \"packageName\":" + JSONObject.quote(String.valueOf(packageName)) +
                ", \"className\":" + JSONObject.quote(String.valueOf(className)) +
                ", \"id\":" + JSONObject.quote(String.valueOf(id)) +
                ", \"drawablePath\":" + JSONObject.quote(String.valueOf(drawablePath)) +
                ", \"drawableName\":" + JSONObject.quote(String.valueOf(drawableName)) +
                ", \"isXspace\":" + "\"" + isXspace + "\"" +
                '}';
    }

    /**
     * True only when package, class name and uri are all null or empty, so the entry names no
     * target of its own.
     */
    public boolean isAppList() {
        return TextUtils.isEmpty(getPackageName()) && TextUtils.isEmpty(getClassName()) && TextUtils.isEmpty(getUri());
    }

    /**
     * Checks the package with the application-wide context; isInstalled(Context) below does the
     * same with a caller's context.
     */
    public boolean isInstalled() {
        return Util.isInstalled(Application.getAppContext(),getPackageName());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getExpandTitle() {
        return expandTitle;
    }

    public void setExpandTitle(String expandTitle) {
        this.expandTitle = expandTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getCornerIconType() {
        return cornerIconType;
    }

    public void setCornerIconType(String cornerIconType) {
        this.cornerIconType = cornerIconType;
    }

    public String getCornerIconUrl() {
        return cornerIconUrl;
    }

    public void setCornerIconUrl(String cornerIconUrl) {
        this.cornerIconUrl = cornerIconUrl;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** Offered only on the carrier (CM) builds. */
    public boolean isCmCustom() {
        return isCmCustom;
    }

    public void setCmCustom(boolean cmCustom) {
        isCmCustom = cmCustom;
    }

    /** A plain app entry: it has no function id of its own. */
    public boolean isApplication() {
        return TextUtils.isEmpty(id);
    }

    /** A function of the card-and-pass app (door cards, transit cards). */
    public boolean isTSMFunc() {
        return "com.miui.tsmclient".equals(packageName);
    }

    /** The pass app's door card. */
    public boolean isMiFareCard() {
        // Matches "mifare" in the uri or class name of a pass-app entry, for example a class name
        // ending in MifareCardActivity.
        return isTSMFunc() && containsIgnoreCase("mifare");
    }

    /** The pass app's transit card. */
    public boolean isMiTransCard() {
        return isTSMFunc() && containsIgnoreCase("trans");
    }

    /** WeChat's bus code. */
    public boolean isWxBus() {
        return "com.tencent.mm".equals(packageName) && containsIgnoreCase("bus");
    }

    /**
     * Joins uri and class name with a space, treating null parts as empty, and lowercases the
     * result. Only the joined text is lowercased, so callers must pass part in lower case. For
     * example, uri null and className com.example.BusCodeActivity give "
     * com.example.buscodeactivity", which contains "bus".
     */
    private boolean containsIgnoreCase(String part) {
        String where = (uri == null ? "" : uri) + " " + (className == null ? "" : className);
        return where.toLowerCase().contains(part);
    }

    /** The id that stats report: the function id, or the package for a plain app. */
    public String getIdStats() {
        // For example, an entry with an empty id and package com.example.app reports
        // com.example.app. parseFunction turns a missing id into an empty string, so such entries
        // take the package branch.
        return isApplication() ? packageName : id;
    }

    /**
     * Reports the explicit actionType when one is set. Otherwise it reports "app" for an entry
     * without an id and "function" for one with an id.
     */
    public String getActionTypeStats() {
        if (!TextUtils.isEmpty(actionType)) {
            return actionType;
        }
        return isApplication() ? "app" : "function";
    }

    /** The name that stats report: the title, else the name, else the app's label. */
    public String getStatsName(Context context) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        // Reached only when both title and name are null or empty.
        return Util.getAppName(context, packageName);
    }

    public boolean isInstalled(Context context) {
        return Util.isInstalled(context, getPackageName());
    }

    /** A field-for-field copy, made through the Parcel form. */
    public FunctionLaunch copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start after writing; without this the constructor would begin reading
            // at the end of the data.
            parcel.setDataPosition(0);
            return new FunctionLaunch(parcel);
        } finally {
            // Recycling in finally returns the Parcel to Android's pool even if reading fails; the
            // returned object holds its own field values, not the Parcel.
            parcel.recycle();
        }
    }

    /** Reads one entry of the function list's JSON; keys are the field names. */
    public static FunctionLaunch parseFunction(JSONObject object) {
        FunctionLaunch launch = new FunctionLaunch();
        // The opt getters never return null here: a missing key gives an empty string, 0 or false.
        // After parsing, isApplication therefore turns on whether id is empty, not on null.
        launch.id = object.optString(FIELD_ID);
        launch.name = object.optString(FIELD_NAME);
        launch.drawableId = object.optInt(FIELD_DRAWABLEID);
        launch.uri = object.optString(FIELD_URI);
        launch.parentName = object.optString(FIELD_PARENTNAME);
        launch.packageName = object.optString(FIELD_PACKAGENAME);
        launch.className = object.optString(FIELD_CLASSNAME);
        launch.drawablePath = object.optString(FIELD_DRAWABLEPATH);
        launch.drawableName = object.optString(FIELD_DRAWABLENAME);
        launch.isXspace = object.optBoolean(FIELD_ISXSPACE);
        launch.title = object.optString("title");
        launch.subTitle = object.optString("subTitle");
        launch.expandTitle = object.optString("expandTitle");
        launch.iconUrl = object.optString("iconUrl");
        launch.appName = object.optString("appName");
        launch.actionType = object.optString("actionType");
        launch.cornerIconType = object.optString("cornerIconType");
        launch.cornerIconUrl = object.optString("cornerIconUrl");
        launch.downloadUri = object.optString("downloadUri");
        launch.groupId = object.optInt("groupId");
        launch.order = object.optInt("order");
        launch.isCmCustom = object.optBoolean("isCmCustom");
        return launch;
    }

    /**
     * Orders a group's entries: by order, then id, then package and class, so two different
     * entries never count as one in a TreeSet.
     */
    public static class FLComparator implements Comparator<FunctionLaunch>, Serializable {
        /**
         * Marked transient because a Context is not Serializable, so a deserialized comparator has
         * this field null; compare does not read it.
         */
        private final transient Context mContext;

        public FLComparator(Context context) {
            mContext = context;
        }

        @Override
        public int compare(FunctionLaunch lhs, FunctionLaunch rhs) {
            // Lower order sorts first, and the values are compared rather than subtracted, so
            // extreme ints cannot overflow the sign. For example, order 2 against 7 gives -1
            // without looking at any other field.
            if (lhs.order != rhs.order) {
                return lhs.order < rhs.order ? -1 : 1;
            }
            // Ties on order fall through id, package and class name in turn, each compared as
            // text.
            int result = compareText(lhs.id, rhs.id);
            if (result == 0) {
                result = compareText(lhs.packageName, rhs.packageName);
            }
            if (result == 0) {
                result = compareText(lhs.className, rhs.className);
            }
            // Among entries equal on every field so far, the ordinary one sorts before its Xspace
            // twin, so both stay in the set.
            if (result == 0 && lhs.isXspace != rhs.isXspace) {
                result = lhs.isXspace ? 1 : -1;
            }
            return result;
        }

        /**
         * Null and the empty string compare equal, so an entry with a null id ties with one whose
         * id is empty.
         */
        private static int compareText(String a, String b) {
            return (a == null ? "" : a).compareTo(b == null ? "" : b);
        }
    }

}
