package com.miui.personalassistant.service.base;

/**
 * Public marker with no members; with no retention given it is not visible at runtime.
 */
public @interface WidgetConsts$WidgetStyle {}
