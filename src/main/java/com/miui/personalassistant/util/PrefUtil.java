/*
 * Adds encrypted string storage, card helpers and migration on top of Preference. Values are
 * encrypted with CryptUtil before going into the system settings store, and decrypted on the way
 * out. The place getters are static synchronized, so they share the class lock and run one at a
 * time. The *Compat and getMigratedString readers copy a value still held only in the app's own
 * SharedPreferences into the settings store, then read from there afterwards.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.text.TextUtils;

public class PrefUtil extends Preference {

    private static final String TAG = "PrefUtil";

    private PrefUtil() {
    }

    /**
     * 获取家的名称
     */
    public static synchronized String getHomeName(Context context) {
        // Returns "" when nothing is stored, because the default value is passed back without
        // being decrypted.
        return getDecryptString(context, Pref.KEY_PICKED_WORD_HOME, "", Pref.KEY_ENCRYPT);
    }

    public static synchronized String getHomeLatitude(Context context) {
        return getDecryptString(context, Pref.KEY_LATITUDE_HOME, "", Pref.KEY_ENCRYPT);
    }

    public static synchronized String getHomeLongitude(Context context) {
        return getDecryptString(context, Pref.KEY_LONGITUDE_HOME, "", Pref.KEY_ENCRYPT);
    }

    public static synchronized String getHomeDes(Context context) {
        return getDecryptString(context, Pref.KEY_ADDRESS_HOME, "", Pref.KEY_ENCRYPT);
    }

    public static synchronized String getSchoolOrCompanyName(Context context) {
        return getDecryptString(context, Pref.KEY_PICKED_WORD_SCHOOL, "",
                Pref.KEY_ENCRYPT);
    }

    public static synchronized String getSchoolOrCompanyLatitude(Context context) {
        return getDecryptString(context, Pref.KEY_LATITUDE_SCHOOL, "", Pref.KEY_ENCRYPT);
    }

    public static synchronized String getSchoolOrCompanyLongitude(Context context) {
        return getDecryptString(context, Pref.KEY_LONGITUDE_SCHOOL, "", Pref.KEY_ENCRYPT);
    }

    public static synchronized String getSchoolOrCompanyDes(Context context) {
        return getDecryptString(context, Pref.KEY_ADDRESS_SCHOOL, "", Pref.KEY_ENCRYPT);
    }

    public static synchronized String getCityToHome(Context context) {
        return getDecryptString(context, Pref.KEY_CITY_HOME, "", Pref.KEY_ENCRYPT);
    }

    public static synchronized String getSchoolOrCompanyToHome(Context context) {
        return getDecryptString(context, Pref.KEY_CITY_SCHOOL, "", Pref.KEY_ENCRYPT);
    }

    public static void setEncryptString(Context context, String key, String value, String encryptKey) {
        // Does nothing, without error, for a null context, an empty key or an empty secret.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(encryptKey)) {
            return;
        }
        String secretKey = encryptKey;
        String v = value;
        String s = CryptUtil.encrypt(v, secretKey);
        Preference.setString(context, key, s);
    }

    public static String getDecryptString(Context context, String key, String defValue,
                                          String encryptKey) {
        // Returns null here rather than defValue, so the place getters give null for a null
        // context.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(encryptKey)) {
            return null;
        }
        String secretKey = encryptKey;
        String v = Preference.getString(context, key, defValue);
        // Only values that differ from the default are decrypted. Preference.getString turns a
        // missing or empty entry into defValue, so such entries come back as defValue untouched.
        if (v != null && !v.equals(defValue)) {
            v = CryptUtil.decrypt(v, secretKey);
        }
        return v;
    }


    public static boolean recordCardOpen(Context context, String cardName) {
        if (context != null && !TextUtils.isEmpty(cardName)) {
            // Returns false for a null context or an empty card name, and otherwise whatever
            // CardStatusUtil reports.
            return CardStatusUtil.getBooleanCardValue(context, cardName);
        }
        return false;
    }

    public static void setAppCardType(Context context, String cardName, String type) {
        if (!TextUtils.isEmpty(cardName)) {
            // The card name itself is the storage key, so it shares one namespace with every other
            // Preference key.
            Preference.setString(context, cardName, type);
        }
    }

    public static String getAppCardType(Context context, String cardName, String defalutType) {
        // Returns null, not defalutType, when the card name is empty.
        if (TextUtils.isEmpty(cardName)) {
            return null;
        }
        return Preference.getString(context, cardName, defalutType);
    }

    /**
     * Reads key from the shared store; a value only the app's own preferences still hold (where
     * older versions kept it) is moved over first.
     */
    public static String getMigratedString(Context context, String key, String defValue) {
        // Once the settings store holds the key, the app's own preferences are not consulted
        // again.
        if (contains(context, key)) {
            return getString(context, key, defValue);
        }
        String old = getStringPref(key, context, null);
        // An empty or missing old value returns the default and writes nothing.
        if (TextUtils.isEmpty(old)) {
            return defValue;
        }
        // Copies the old value into the settings store, leaving the app's own copy where it is.
        setString(context, key, old);
        return old;
    }

    /** getMigratedString for a boolean: the shared store's value, else the app's own one moved over. */
    public static boolean getBooleanCompat(Context context, String key, Boolean defValue) {
        // Migrates only when the settings store lacks the key and the app's preferences have it.
        // For example, an empty store with an app value of true writes true to the store and
        // returns true.
        if (contains(context, key) || !containsKey(context, key)) {
            return getBoolean(context, key, defValue);
        }
        boolean old = getBooleanPref(key, context, defValue);
        setBoolean(context, key, old);
        return old;
    }

    /** getMigratedString for an int: the shared store's value, else the app's own one moved over. */
    public static int getIntCompat(Context context, String key, Integer defValue) {
        if (contains(context, key) || !containsKey(context, key)) {
            return getInt(context, key, defValue);
        }
        // getIntPref's fallback of 0 never applies here, since containsKey already confirmed that
        // the key exists.
        int old = getIntPref(key, context);
        setInt(context, key, old);
        return old;
    }

    public static long getLastReportTime(final Context context) {
        // Gives 0 when no report time has been saved.
        return Preference.getLong(context, Pref.KEY_REPORT_LAST_TIME, 0L);
    }

    public static void setLastReportTime(final Context context, long time) {
        Preference.setLong(context, Pref.KEY_REPORT_LAST_TIME, time);
    }
}
