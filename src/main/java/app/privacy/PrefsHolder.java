/*
 * Holds one static, mutable SharedPreferences reference shared by the process, which is null until
 * something assigns it.
 */
package app.privacy;

import android.content.SharedPreferences;

public final class PrefsHolder {
    public static SharedPreferences prefs;
}
