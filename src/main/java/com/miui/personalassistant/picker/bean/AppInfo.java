/*
 * Picker app entry that adds two icon fields to AppBaseInfo, a Drawable and a BitmapDrawable, and
 * passes the package and name constructors through.
 */
package com.miui.personalassistant.picker.bean;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.miui.personalassistant.utils.AppBaseInfo;

public class AppInfo extends AppBaseInfo {
    public Drawable appIcon;
    public BitmapDrawable appIconBitmap;

    public AppInfo() {
    }

    public AppInfo(String packageName) {
        super(packageName);
    }

    public AppInfo(String packageName, String appName) {
        super(packageName, appName);
    }
}
