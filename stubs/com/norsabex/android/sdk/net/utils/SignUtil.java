// Stand-in for the flight SDK's SignUtil (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.utils;

import java.util.ArrayList;
import java.util.List;

public class SignUtil {
    /** The code file (jar/apk) the given class was loaded from, or null when it can't be told. */
    public static List<String> getCodePath(Class<?> cls) {
        try {
            java.security.CodeSource source = cls.getProtectionDomain().getCodeSource();
            if (source == null || source.getLocation() == null) return null;
            List<String> paths = new ArrayList<>();
            paths.add(source.getLocation().getPath());
            return paths;
        } catch (SecurityException e) {
            return null;
        }
    }
}
