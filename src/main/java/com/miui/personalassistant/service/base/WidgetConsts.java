package com.miui.personalassistant.service.base;

/**
 * Holds the widget marker annotations (once split over the files WidgetConsts$WidgetStyle and
 * WidgetConsts$WidgetFrom).
 */
public final class WidgetConsts {
    /**
     * Public marker with no members; with no retention given it is not visible at runtime.
     */
    public @interface WidgetStyle {}

    /**
     * Marker with no members, package-private, and CLASS retention by default.
     */
    @interface WidgetFrom {}
}
