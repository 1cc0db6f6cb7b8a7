package com.miui.personalassistant.service.base;

/**
 * Marker with no members, package-private, and CLASS retention by default.
 */
@interface WidgetConsts$WidgetFrom {}
