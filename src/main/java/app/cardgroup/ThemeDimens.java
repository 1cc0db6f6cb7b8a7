/*
 * Reads a theme attribute as a dimension resource in pixels, giving 0 when unresolved or without a
 * resource id.
 */
package app.cardgroup;

import android.content.res.Resources;
import android.util.TypedValue;

public final class ThemeDimens {
  public static int resolveDimensionPixelSize(Resources resources, int attr, Resources.Theme theme) {
    TypedValue typedValue = new TypedValue();
    return theme.resolveAttribute(attr, typedValue, true) && typedValue.resourceId > 0 ? resources.getDimensionPixelSize(typedValue.resourceId) : 0;
  }
}
