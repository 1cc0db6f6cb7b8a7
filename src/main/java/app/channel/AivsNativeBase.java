/*
 * Loads the aivs_jni native library once at class initialization. It copies the device SDK level
 * into RuntimeConfig.sdkInt only while that still holds the Integer.MAX_VALUE sentinel, and from
 * Lollipop up it enables the executor's remove-on-cancel policy.
 */
package app.channel;

import android.os.Build;

import util.RuntimeConfig;

public abstract class AivsNativeBase {

    public abstract String describe();

    static {
        System.loadLibrary("aivs_jni");
        int sdkVersion = Build.VERSION.SDK_INT;
        if (RuntimeConfig.sdkInt == Integer.MAX_VALUE)
            RuntimeConfig.sdkInt = sdkVersion;
        if (RuntimeConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP)
            RuntimeConfig.executor.setRemoveOnCancelPolicy(true);
    }

    public static final int DEFAULT_MODE = 0;
}
