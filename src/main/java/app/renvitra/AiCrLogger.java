/*
 * Writes Android log lines under tags prefixed with AiCrEngine_. Only debug output is gated, by a
 * flag that the static initializer reads once, by reflection, from the BUILD_TYPE and FLAVOR
 * fields of a BuildConfig class.
 */
package app.renvitra;

import android.util.Log;

import java.lang.reflect.Field;

public final class AiCrLogger {
    /**
     * Fixed at class load. A missing class or field, a null BUILD_TYPE or any other exception is
     * caught and leaves it false. A null FLAVOR still yields true for a debug build type.
     */
    public static final boolean debugEnabled;

    static {
        boolean enabled = false;
        try {
            // 仅在 debug 构建类型或 demo 渠道下启用调试日志
            Class<?> buildConfig = Class.forName("com.xiaomi.aicr.BuildConfig");
            Field buildTypeField = buildConfig.getField("BUILD_TYPE");
            Field flavorField = buildConfig.getField("FLAVOR");
            String buildType = (String) buildTypeField.get(null);
            String flavor = (String) flavorField.get(null);
            enabled = buildType.equals("debug") || flavor.equals("demo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        debugEnabled = enabled;
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d("AiCrEngine_".concat(tag), message);
        }
    }

    public static void logError(String tag, String message) {
        Log.e("AiCrEngine_" + tag, message);
    }

    public static void logErrorWithException(String tag, String message, Exception exception) {
        Log.e("AiCrEngine_".concat(tag), message, exception);
    }

    public static void logInfo(String tag, String message) {
        Log.i("AiCrEngine_".concat(tag), message);
    }
}
