/*
 * Provides helpers for reading attributes during XML inflation. Each getter first checks that the
 * parser's current tag carries the named attribute in the Android namespace, and reads the
 * TypedArray only then; otherwise it returns the default or null.
 */
package ui.resources;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;

import org.xmlpull.v1.XmlPullParser;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class XmlAttributes {

    /**
     * Returns attrId when the current theme resolves it to a resource reference (a nonzero
     * resourceId), and androidxSimpleAttrId otherwise.
     */
    public static int resolveAttributeId(@NonNull Context context, int attrId, int androidxSimpleAttrId) {
        TypedValue tmpValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, tmpValue, true);
        if (tmpValue.resourceId != 0) {
            return attrId;
        }
        return androidxSimpleAttrId;
    }

    public static int getIntAttribute(@NonNull TypedArray a, @NonNull XmlPullParser parser, @NonNull String name, @StyleableRes int outAttrId, int def) {
        if (!hasAttribute(parser, name)) {
            return def;
        }
        return a.getInt(outAttrId, def);
    }

    @Nullable
    public static String getStringAttribute(@NonNull TypedArray a, @NonNull XmlPullParser parser, @NonNull String name, @StyleableRes int outAttrId) {
        if (!hasAttribute(parser, name)) {
            return null;
        }
        return a.getString(outAttrId);
    }

    /**
     * Only the Android resource namespace is checked, so the same name under another namespace
     * counts as absent.
     */
    public static boolean hasAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
    }
}
