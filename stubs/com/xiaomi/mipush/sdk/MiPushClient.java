// Stand-in for the push SDK's client (com.xiaomi.mipush.sdk): registration gives this install an id; topics, aliases and accounts are kept on the device; each command's result goes to the app's own push receivers.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * No server is reached. Command results are broadcast, inside this package only, with the action
 * ACTION_RECEIVE_MESSAGE, which the app's PushMessageReceiver subclasses take in the manifest.
 */
public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";

    static final String EXTRA_TYPE = "mipush_type";
    static final String TYPE_COMMAND = "command";
    static final String EXTRA_COMMAND = "command";
    static final String EXTRA_RESULT_CODE = "result_code";
    static final String EXTRA_ARGUMENTS = "arguments";

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_TOPICS = "topics";
    private static final String KEY_ALIASES = "aliases";
    private static final String KEY_ACCOUNTS = "accounts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The first registration makes the id; later ones keep it. */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        Logger.log("registerPush appId=" + appId + " regId=" + regId);
        deliverCommand(context, COMMAND_REGISTER, regId);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
        Logger.log("unregisterPush");
    }

    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static void clearNotification(Context context) {
        Logger.log("clearNotification");
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_TOPICS, new HashSet<>()));
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_ALIASES, new HashSet<>()));
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_ACCOUNTS, new HashSet<>()));
    }

    public static void subscribe(Context context, String topic, String category) {
        update(context, KEY_TOPICS, topic, true, "subscribe-topic");
    }

    public static void unsubscribe(Context context, String topic, String category) {
        update(context, KEY_TOPICS, topic, false, "unsubscribe-topic");
    }

    public static void setAlias(Context context, String alias, String category) {
        update(context, KEY_ALIASES, alias, true, "set-alias");
    }

    public static void unsetAlias(Context context, String alias, String category) {
        update(context, KEY_ALIASES, alias, false, "unset-alias");
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        update(context, KEY_ACCOUNTS, userAccount, true, "set-account");
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        update(context, KEY_ACCOUNTS, userAccount, false, "unset-account");
    }

    /** Adds or removes one value of a kept set; an empty value is refused with result code 1. */
    private static void update(Context context, String key, String value, boolean add, String command) {
        if (context == null) {
            return;
        }
        if (value == null || value.isEmpty()) {
            deliverCommand(context, command, 1L, "");
            return;
        }
        SharedPreferences prefs = prefs(context);
        Set<String> values = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
        if (add) {
            values.add(value);
        } else {
            values.remove(value);
        }
        prefs.edit().putStringSet(key, values).apply();
        deliverCommand(context, command, value);
    }

    private static void deliverCommand(Context context, String command, String argument) {
        deliverCommand(context, command, 0L, argument);
    }

    private static void deliverCommand(Context context, String command, long resultCode, String argument) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, TYPE_COMMAND);
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putExtra(EXTRA_RESULT_CODE, String.valueOf(resultCode));
        intent.putExtra(EXTRA_ARGUMENTS, argument);
        context.sendBroadcast(intent);
    }
}
