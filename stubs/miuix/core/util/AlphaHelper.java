// Stand-in for miuix.core.util.AlphaHelper: a material's alpha on a view, undoable.
package miuix.core.util;

import android.view.View;

public class AlphaHelper {
    private static final int TAG_ALPHA = miuix.appcompat.R.id.miuix_tag_alpha;

    public static void applyAlpha(View view, MaterialStyle.AlphaStyle style) {
        if (view.getTag(TAG_ALPHA) == null) {
            view.setTag(TAG_ALPHA, view.getAlpha());
        }
        view.setAlpha(style.alpha);
    }

    public static void resetAlpha(View view) {
        Object saved = view.getTag(TAG_ALPHA);
        if (saved instanceof Float) {
            view.setAlpha((Float) saved);
            view.setTag(TAG_ALPHA, null);
        }
    }
}
