package miuix.core.util.screenutils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SplitScreenModeHelper {

    /**
     * Returns whether value lies in the half-open range [start, end).
     */
    public static boolean isInRange(float value, float start, float end) {
        // NaN values, or start >= end, always yield false.
        return value >= start && value < end;
    }

    /**
     * Source retention means the annotation is invisible to reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SplitScreenMode {}
}
