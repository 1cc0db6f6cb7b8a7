/*
 * Checks four fixed system paths in order and returns the first for which j_2.a returns true, or
 * null when none of them pass.
 */
package miui.sdkutil;

import com.miui.maml.j_2;

public final class MiuiApkLocator {

    public static String findMiuiApk() {
        String[] miuiApks = {"/system/app/miui.apk",
                             "/system/priv-app/miui.apk",
                             "/system/app/miui/miui.apk",
                             "/system/priv-app/miui/miui.apk"};
        for (String apk : miuiApks) {
            if (j_2.a(apk)) {
                return apk;
            }
        }
        return null;
    }
}
