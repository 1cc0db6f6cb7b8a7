package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/** Drawables the current theme names by attribute. */
public final class ThemeDrawables {
    private ThemeDrawables() {
    }

    /** The drawable the theme of context sets for attr, or null when the theme sets none. */
    public static Drawable fromAttr(int attr, Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getDrawable(0);
        } finally {
            array.recycle();
        }
    }
}
