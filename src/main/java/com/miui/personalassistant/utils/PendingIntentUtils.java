/*
 * Adjusts PendingIntent flags for the running Android version, and joins the e values of checked
 * menu items into one string separated by an ideographic comma.
 */
package com.miui.personalassistant.utils;

import java.util.List;

import menu.MenuItemWrapper;

public final class PendingIntentUtils {
    public static int appendFlag(int flags) {
        // On Android 12 or later it ORs in 33554432, PendingIntent.FLAG_MUTABLE, because that
        // release requires each PendingIntent to declare mutability; e.g. 134217728 becomes
        // 167772160. Older versions get the flags unchanged.
        return DeviceVersion.isAndroid12OrLater ? flags | 33554432 : flags;
    }

    public static String joinCheckedItemTitles(List<MenuItemWrapper> menuItems, Boolean[] checkedArray) {
        if (menuItems == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Only indices present in both inputs are visited, so extra items or flags are ignored; a
        // null checkedArray throws NullPointerException.
        for (int i = 0; i < Math.min(menuItems.size(), checkedArray.length); i++) {
            // Unchecked and null flags are skipped, as are null wrappers and items without an e
            // value; if nothing is appended, null is returned rather than an empty string.
            if (Boolean.TRUE.equals(checkedArray[i])) {
                MenuItemWrapper setting = menuItems.get(i);
                if (setting != null) {
                    miuix.appcompat.internal.view.menu.f_2 menuItem = setting.menuItem;
                    if (menuItem != null && menuItem.e != null) {
                        if (sb.length() > 0) {
                            sb.append("、");
                        }
                        sb.append(menuItem.e);
                    }
                }
            }
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        return null;
    }
}
