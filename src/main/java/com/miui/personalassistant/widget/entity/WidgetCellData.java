/*
 * Mutable holder for a widget cell's badge, title, preview drawable and preview flag.
 */
package com.miui.personalassistant.widget.entity;

import android.graphics.drawable.Drawable;

public class WidgetCellData {
    public Drawable mBadge;
    public String mTitle;
    public boolean mIsPreview;
    public Drawable mPreview;
}
