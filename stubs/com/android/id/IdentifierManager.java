/*
 * Stands in for the phone's identifier service (com.android.id.IdentifierManager), which hands
 * apps anonymous ids: the OAID (one per device, for all apps), the VAID (one per vendor) and the
 * AAID (one per app), all resettable, and the UDID (the device's own id). Here the UDID comes
 * from the device's build; each other id is a random UUID made on first use and kept in the app's
 * preferences (clearing the app's data resets them, as resetting the ids does on a phone).
 */
package com.android.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class IdentifierManager {
    private static final String PREFS = "stand_in_identifier_manager";

    private IdentifierManager() {
    }

    public static String getOAID(Context context) {
        return id(context, "oaid");
    }

    public static String getVAID(Context context) {
        return id(context, "vaid");
    }

    /** The device's id: made from its build, the same for every app and across data clears. */
    public static String getUDID(Context context) {
        return UUID.nameUUIDFromBytes((Build.FINGERPRINT + "/" + Build.SERIAL).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The app's id (one per app). */
    public static String getAAID(Context context) {
        return id(context, "aaid");
    }

    private static synchronized String id(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
