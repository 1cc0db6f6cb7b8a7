/*
 * Category ids for widgets, with two lookup tables. One maps app package names for ordinary app
 * widgets; the other maps short names for MaMl gadgets. Both lookups return -1 (CATEGORY_INVALID)
 * for null, empty or unknown input, and containsCategory just tests for -1.
 */
package com.miui.personalassistant.widget.entity;

import android.text.TextUtils;

import java.util.HashMap;

public class Configure {
    public static final int CATEGORY_INVALID = -1;
    public static final int CATEGORY_CLEAN_BUTTON = 0;
    public static final int CATEGORY_PLAYER = 1;
    public static final int CATEGORY_CALCULATOR = 8;
    public static final int CATEGORY_MTZ = 9;
    public static final int CATEGORY_NOTES = 7;
    public static final int CATEGORY_SEARCH = 5;
    public static final int CATEGORY_CALENDAR = 6;
    public static final int CATEGORY_PHOTO = 3;
    public static final int CATEGORY_WEATHER = 4;
    public static final int CATEGORY_CLOCK = 2;

    public static final class AppWidget {
        static final HashMap<String, Integer> CATEGORIES = new HashMap<>();

        static {
            // Two calendar packages share id 6. Only five categories have a package entry, so
            // clean, clock, photo, search and MTZ never resolve from a package.
            CATEGORIES.put("com.android.calendar", 6);
            CATEGORIES.put("com.xiaomi.calendar", 6);
            CATEGORIES.put("com.miui.notes", 7);
            CATEGORIES.put("com.miui.player", 1);
            CATEGORIES.put("com.android.calculator2", 8);
            CATEGORIES.put("com.miui.weather2", 4);
        }

        public static boolean containsCategory(String packageName) {
            return getCategoryIdByPackage(packageName) != -1;
        }

        public static int getCategoryIdByPackage(String packageName) {
            // TextUtils.isEmpty covers both null and "", so neither reaches the map.
            if (TextUtils.isEmpty(packageName)) {
                return -1;
            }
            Integer num = CATEGORIES.get(packageName);
            // A found id is unboxed. An unmapped package yields -1.
            return num == null ? -1 : num;
        }
    }

    public static final class MaMlGadget {
        static final HashMap<String, Integer> CATEGORIES = new HashMap<>();

        static {
            // Gadget names cover ids 0 to 8. CATEGORY_MTZ (9) is in neither table, so no lookup
            // here returns it.
            CATEGORIES.put("clean", 0);
            CATEGORIES.put("player", 1);
            CATEGORIES.put("clock", 2);
            CATEGORIES.put("photo", 3);
            CATEGORIES.put("weather", 4);
            CATEGORIES.put("search", 5);
            CATEGORIES.put("calendar", 6);
            CATEGORIES.put("notes", 7);
            CATEGORIES.put("calculator", 8);
        }

        public static boolean containsCategory(String name) {
            return getCategoryIdByName(name) != -1;
        }

        public static int getCategoryIdByName(String name) {
            if (TextUtils.isEmpty(name)) {
                return -1;
            }
            Integer num = CATEGORIES.get(name);
            return num == null ? -1 : num;
        }
    }
}
