/*
 * Describes a string: "[empty]" for null or empty input, otherwise a formatted string built from
 * its length and hex hash code.
 */
package app.auth.util;

import android.text.TextUtils;

public final class Fingerprint {

    public static String describe(String value) {

        if (TextUtils.isEmpty(value)) {
            return "[empty]";
        }

        return String.format("", Integer.valueOf(value.length()), Integer.toHexString(value.hashCode()));
    }
}
