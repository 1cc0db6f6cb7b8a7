/*
 * Static helpers over the private payment_preferences SharedPreferences file for the payment
 * card's authorisation flag, the app version code, per-identity last-activity strings and a
 * database password. Every write goes through a fresh editor and apply(). The card's open state is
 * kept through CardStatusUtil instead, and the card counts as enabled only when both that state
 * and the stored authorisation are true. The database password is created on its first read and
 * stored for later reads.
 */
package com.miui.personalassistant.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.CryptUtil;
import com.miui.personalassistant.util.Util;

public class PaymentPrefs {
    private static final String TAG = "PaymentPrefs";

    private static final String PREF_FILE = "payment_preferences";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static void setBooleanPreferences(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(key, value);
        // apply() writes to disk asynchronously, while the new value is visible to the getters at
        // once.
        editor.apply();
    }

    private static void setStringPreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(key, value);
        editor.apply();
    }

    private static void setIntPreferences(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(key, value);
        editor.apply();
    }

    private static boolean getBooleanPreferences(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    private static String getStringPreferences(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    private static int getIntPreferences(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void setPaymentCardAuth(Context context, boolean isAuth) {
        setBooleanPreferences(context, PrefKey.PREF_KEY_CARD_AUTH, isAuth);
    }

    public static boolean isPaymentCardAuth(Context context) {
        // Defaults to false when never set.
        return getBooleanPreferences(context, PrefKey.PREF_KEY_CARD_AUTH, false);
    }

    public static void setPaymentCardOpen(Context context, boolean isOpen) {
        // Stored through CardStatusUtil under key_payment, not in this preferences file.
        CardStatusUtil.setCardStatus(context, "key_payment", isOpen);
    }

    public static boolean isPaymentCardOpen(Context context) {
        return CardStatusUtil.getCardStatus(context, "key_payment");
    }

    public static boolean isPaymentCardEnabled(Context context) {
        // Authorisation is checked first, so CardStatusUtil is not consulted when it is false.
        return isPaymentCardAuth(context) && isPaymentCardOpen(context);
    }

    public static void setLastActivityIdentity(Context context, String identity, String tailMessage) {
        // The key embeds the identity, e.g. identity abc gives last_activity_abc, so each identity
        // keeps its own string.
        setStringPreferences(context, String.format(PrefKey.PREF_KEY_LAST_CAPTOR_ACTIVITY,
                identity), tailMessage);
    }

    public static String getLastActivityIdentity(Context context, String identity) {
        // Returns null when nothing was stored for this identity.
        return getStringPreferences(context, String.format(PrefKey.PREF_KEY_LAST_CAPTOR_ACTIVITY,
                identity), null);
    }

    public static int getAppVersionCode(Context context) {
        // -1 means no version code has been stored yet.
        return getIntPreferences(context, PrefKey.PREF_KEY_VERSION_CODE, -1);
    }

    public static void setAppVersionCode(Context context, int versionCode) {
        setIntPreferences(context, PrefKey.PREF_KEY_VERSION_CODE, versionCode);
    }

    public static void setDatabasePassword(Context context, String password) {
        setStringPreferences(context, PrefKey.PREF_KEY_DATABASE_PASSWORD, password);
    }

    public static String getDatabasePassword(Context context) {
        // An empty stored value is treated like a missing one and regenerated.
        String password = getStringPreferences(context, PrefKey.PREF_KEY_DATABASE_PASSWORD, null);
        if (TextUtils.isEmpty(password)) {
            String deviceId = Util.getMiuiDeviceId();
            // Without a device id the package name is encrypted instead, so there is still a fixed
            // input.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = PaymentConstants.PKG_ASSISTANT;
            }
            // Trimmed and stored, so later calls return this same value without encrypting again.
            password = CryptUtil.encrypt(deviceId, "PLACEHOLDER_KEY_").trim();
            setDatabasePassword(context, password);
            PALog.d(TAG, "getDatabasePassword: store");
        }
        return password;
    }

    /**
     * Key names inside payment_preferences; PREF_KEY_LAST_CAPTOR_ACTIVITY is a format template
     * that takes one identity.
     */
    public interface PrefKey {
        String PREF_KEY_CARD_AUTH = "card_auth";
        String PREF_KEY_VERSION_CODE = "version_code";
        String PREF_KEY_DATABASE_PASSWORD = "payment_keychain";
        String PREF_KEY_LAST_CAPTOR_ACTIVITY = "last_activity_%s";
    }
}
