// Stand-in for the UI library's theme-attribute resolver (package theme in this tree): reads an
// attribute of the context's theme, with the caller's default when the theme doesn't set it.
package theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The attribute's value, or null when the theme doesn't set it. */
    public static TypedValue resolveTypedValue(int attr, Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = resolveTypedValue(attr, context);
        if (value == null || value.type != TypedValue.TYPE_INT_BOOLEAN) {
            return defaultValue;
        }
        return value.data != 0;
    }

    public static int getInt(Context context, int attr, int defaultValue) {
        TypedValue value = resolveTypedValue(attr, context);
        if (value == null || value.type < TypedValue.TYPE_FIRST_INT || value.type > TypedValue.TYPE_LAST_INT) {
            return defaultValue;
        }
        return value.data;
    }

    public static int resolveColor(Context context, int attr, int defaultValue) {
        TypedValue value = resolveTypedValue(attr, context);
        if (value == null) {
            return defaultValue;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return defaultValue;
    }

    public static Drawable resolveDrawable(int attr, Context context) {
        TypedValue value = resolveTypedValue(attr, context);
        if (value == null || value.resourceId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, value.resourceId);
    }
}
