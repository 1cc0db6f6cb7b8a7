package resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

/** Resolves a drawable resource in the given context's theme; 0 or a missing resource gives null. */
public final class DrawableResolver {
    private DrawableResolver() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
