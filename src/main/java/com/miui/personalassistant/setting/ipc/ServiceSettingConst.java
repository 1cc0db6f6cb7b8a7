/*
 * Holds the string keys that name services, plus three tables filled in static initializers when
 * the class loads. The tables are a key-to-title-resource map, two maps between these keys and an
 * older key scheme, and the ordered list of keys treated as built in. No method here changes the
 * tables after loading, though the title map is public and mutable and getBuiltinKeys returns the
 * live list. PASettingIPC relies on KEY_PERSONAL_MANAGE and KEY_RECENTLY_USE to force their
 * reported status.
 */
package com.miui.personalassistant.setting.ipc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已废弃
 */
@Deprecated
public final class ServiceSettingConst {

    /**
     * Private constructor so the class is only used through its static members.
     */
    private ServiceSettingConst() {}

    /**
     * These values are the serviceKey strings placed in provider paths and used as keys in every
     * table below.
     */
    public static final String KEY_SUGGEST = "suggest";
    public static final String KEY_COMMUTE = "commute";
    public static final String KEY_EXPRESS = "express";
    public static final String KEY_FAVORITE = "favorite";
    public static final String KEY_SHOPPING = "shopping";
    public static final String KEY_AGENDA = "agenda";
    public static final String KEY_MIOT_DEVICE = "miot_device";

    public static final String KEY_TRIP = "trip";
    public static final String KEY_SPORTS = "sports";
    public static final String KEY_STOCK = "stock";
    public static final String KEY_INFORMATION = "information";
    public static final String KEY_PERSONAL_MANAGE = "personal_manage";

    public static final String KEY_SLEEP = "sleep";
    public static final String KEY_HEALTH = "health";
    public static final String KEY_SCREEN_DURATION = "screen_duration";

    public static final String KEY_NOTE_BOARD = "noteboard";
    public static final String KEY_COURSE = "course";
    public static final String KEY_BLUETOOTH = "bluetooth";
    public static final String KEY_MEMORY = "memory";
    public static final String KEY_RECENTLY_USE = "recently_use";
    public static final String KEY_SHORT_CUT = "short_cut";
    public static final String KEY_SURROUNDING = "surrounding";
    public static final String KEY_RED_ENVELOPE = "red_envelope";

    /**
     * Falls back to the generic app_setting string when the key has no entry or its stored id is
     * 0. Only six keys have titles, so "stock" gets the fallback.
     */
    public static String getServiceTitle(@NonNull Context context, @NonNull String serviceKey) {
        Integer integer = SERVICE_KEY_TITLE_MAP.get(serviceKey);
        return integer == null || integer == 0
            ? context.getString(R.string.app_setting) : context.getString(integer);
    }
    /**
     * key: serviceKey.
     * value: Resource Id of service title.
     */
    @SuppressLint("UseSparseArrays")
    public static final ArrayMap<String, Integer> SERVICE_KEY_TITLE_MAP = new ArrayMap<>();

    static {
        SERVICE_KEY_TITLE_MAP.put(KEY_SUGGEST, R.string.app_suggest_setting_title);
        SERVICE_KEY_TITLE_MAP.put(KEY_COMMUTE, R.string.setting_commute_label);
        SERVICE_KEY_TITLE_MAP.put(KEY_EXPRESS, R.string.mi_express);
        SERVICE_KEY_TITLE_MAP.put(KEY_FAVORITE, R.string.favorite_label);
        SERVICE_KEY_TITLE_MAP.put(KEY_SHOPPING, R.string.shopping_label);
        SERVICE_KEY_TITLE_MAP.put(KEY_AGENDA, R.string.mi_agenda);
    }

    /**
     * Returns null for keys with no old form, such as "personal_manage" or "course".
     */
    public static String mapKeyNewToOld(String keyNew) {
        return SERVICE_KEY_MAP_NEW_TO_OLD.get(keyNew);
    }

    /**
     * Both maps are filled in the static block below, where a later put for the same key replaces
     * the earlier value.
     */
    private static final Map<String, String> SERVICE_KEY_MAP_NEW_TO_OLD = new HashMap<>();
    private static final Map<String, String> SERVICE_KEY_MAP_OLD_TO_NEW = new HashMap<>();

    static {

        // First pass. Its new-to-old entries are repeated further down, and the later values win.
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_SHORT_CUT, "key_shortcut");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_RECENTLY_USE, "key_quick_app");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_SUGGEST, "key_app_suggest");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_COMMUTE, "key_commute");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_EXPRESS, "key_express");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_FAVORITE, "key_favorite");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_SHOPPING, "key_shopping");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_AGENDA, "key_agenda_assistant");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_TRIP, "key_book_assistant");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_SPORTS, "key_basketball");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_STOCK, "key_stock");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_INFORMATION, "key_zixun");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_NOTE_BOARD, "key_noteboard");

        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_shortcut", KEY_SHORT_CUT);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_quick_app", KEY_RECENTLY_USE);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_app_suggest", KEY_SUGGEST);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_commute", KEY_COMMUTE);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_express", KEY_EXPRESS);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_favorite", KEY_FAVORITE);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_shopping", KEY_SHOPPING);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_agenda_assistant", KEY_AGENDA);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_basketball", KEY_SPORTS);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_book_assistant", KEY_TRIP);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_stock", KEY_STOCK);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_zixun", KEY_INFORMATION);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_noteboard", KEY_NOTE_BOARD);

        // Second pass. It writes the same pairs again except for sports, so the final new-to-old
        // map has 13 entries.
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_SHORT_CUT, "key_shortcut");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_RECENTLY_USE, "key_quick_app");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_SUGGEST, "key_app_suggest");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_COMMUTE, "key_commute");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_EXPRESS, "key_express");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_FAVORITE, "key_favorite");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_SHOPPING, "key_shopping");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_AGENDA, "key_agenda_assistant");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_TRIP, "key_book_assistant");
        // Replaces the earlier "key_basketball", so mapKeyNewToOld("sports") returns "key_sports".
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_SPORTS, "key_sports");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_STOCK, "key_stock");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_INFORMATION, "key_zixun");
        SERVICE_KEY_MAP_NEW_TO_OLD.put(KEY_NOTE_BOARD, "key_noteboard");

        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_shortcut", KEY_SHORT_CUT);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_quick_app", KEY_RECENTLY_USE);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_app_suggest", KEY_SUGGEST);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_commute", KEY_COMMUTE);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_express", KEY_EXPRESS);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_favorite", KEY_FAVORITE);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_shopping", KEY_SHOPPING);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_agenda_assistant", KEY_AGENDA);
        // Adds "key_sports" while "key_basketball" from the first pass stays. Both old keys map to
        // sports, leaving 14 old-to-new entries.
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_sports", KEY_SPORTS);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_book_assistant", KEY_TRIP);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_stock", KEY_STOCK);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_zixun", KEY_INFORMATION);
        SERVICE_KEY_MAP_OLD_TO_NEW.put("key_noteboard", KEY_NOTE_BOARD);
    }

    /**
     * Returns null for an unrecognised or null old key.
     */
    public static String mapKeyOldToNew(String keyOld) {
        return SERVICE_KEY_MAP_OLD_TO_NEW.get(keyOld);
    }

    /**
     * Holds all 23 key constants, in the order added below.
     */
    private static final List<String> BUILTIN_KEYS = new ArrayList<>();

    /**
     * Returns the list itself, so any change a caller makes is seen by every other caller.
     */
    public static List<String> getBuiltinKeys() {
        return BUILTIN_KEYS;
    }

    static {
        // Order starts with short_cut, personal_manage and recently_use, and callers iterating the
        // list see keys in this sequence.
        BUILTIN_KEYS.add(KEY_SHORT_CUT);
        BUILTIN_KEYS.add(KEY_PERSONAL_MANAGE);
        BUILTIN_KEYS.add(KEY_RECENTLY_USE);
        BUILTIN_KEYS.add(KEY_SUGGEST);
        BUILTIN_KEYS.add(KEY_COMMUTE);
        BUILTIN_KEYS.add(KEY_EXPRESS);
        BUILTIN_KEYS.add(KEY_FAVORITE);
        BUILTIN_KEYS.add(KEY_SHOPPING);
        BUILTIN_KEYS.add(KEY_AGENDA);
        BUILTIN_KEYS.add(KEY_TRIP);
        BUILTIN_KEYS.add(KEY_SPORTS);
        BUILTIN_KEYS.add(KEY_STOCK);
        BUILTIN_KEYS.add(KEY_INFORMATION);
        BUILTIN_KEYS.add(KEY_NOTE_BOARD);
        BUILTIN_KEYS.add(KEY_COURSE);
        BUILTIN_KEYS.add(KEY_BLUETOOTH);
        BUILTIN_KEYS.add(KEY_MIOT_DEVICE);
        BUILTIN_KEYS.add(KEY_MEMORY);
        BUILTIN_KEYS.add(KEY_HEALTH);
        BUILTIN_KEYS.add(KEY_SCREEN_DURATION);
        BUILTIN_KEYS.add(KEY_SLEEP);
        BUILTIN_KEYS.add(KEY_SURROUNDING);
        BUILTIN_KEYS.add(KEY_RED_ENVELOPE);
    }

}
