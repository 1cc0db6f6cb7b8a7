/*
 * Holds one settings entry: a name, a disabled flag, a package name and a preference key. getName
 * treats the stored name as the name of a string resource and returns its localized text, falling
 * back to the raw name. toString writes the raw fields as JSON-like text.
 */
package com.miui.personalassistant.model;

import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.util.StringUtil;

public class SettingItem {
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PREFKEY = "prefKey";
    public static final String FIELD_CLASSNAME = "className";
    public static final String FIELD_PACKAGENAME = "packageName";
    public static final String FIELD_URISTRING = "uriString";
    public static final String FIELD_DRAWABLEPATH = "drawablePath";
    public static final String FIELD_DRAWABLEID = "drawableId";
    public static final String FIELD_PARENTNAME = "parentName";
    public static final String FIELD_ID = "id";

    private String name;
    private boolean isDisable;
    private String packageName;
    private String prefKey;

    public String getName() {
        // Looks up a string resource whose name is the stored name. For an empty result the raw
        // name is returned, so a name with no matching resource is shown as stored.
        String localizedName =  StringUtil.getStringResource(Application.getAppContext(),name);
        if (!TextUtils.isEmpty(localizedName)){
            return localizedName;
        }
        return name;
    }

    public void setName(String mName){
        this.name = mName;
    }

    public boolean getDisable(){
        return this.isDisable;
    }

    public void setDisable(boolean disable){
        this.isDisable = disable;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    @Override
    public String toString(){
        // Uses the raw name, not the localized text from getName, and leaves out the disabled
        // flag; each value is placed between quotes as it is.
        return "{" +
                "\"name\":"+"\"" + name + "\"" +
                ", \"packageName\":"+"\"" + packageName + "\""+
                ", \"prefKey\":"+"\"" + prefKey + "\""+
                '}';
    }

}
