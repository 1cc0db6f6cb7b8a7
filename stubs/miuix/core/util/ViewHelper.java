// Stand-in for miuix.core.util view styling helpers (ViewHelper): material size, padding and mode of a view, undoable.
package miuix.core.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {
    private static final int TAG_PADDING = miuix.appcompat.R.id.miuix_tag_padding;
    private static final int TAG_SIZE = miuix.appcompat.R.id.miuix_tag_size;

    /** Sets the view's height (dimension 1) or width (dimension 0) in px, remembering the original. */
    public static void applySize(int px, int dimension, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (view.getTag(TAG_SIZE) == null) {
            view.setTag(TAG_SIZE, new int[]{lp.width, lp.height});
        }
        if (dimension == 1) {
            lp.height = px;
        } else {
            lp.width = px;
        }
        view.setLayoutParams(lp);
    }

    public static void clearSize(View view) {
        Object saved = view.getTag(TAG_SIZE);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (saved instanceof int[] && lp != null) {
            lp.width = ((int[]) saved)[0];
            lp.height = ((int[]) saved)[1];
            view.setLayoutParams(lp);
            view.setTag(TAG_SIZE, null);
        }
    }

    /** Padding values in dp: mode 1 gives (start, top, end, bottom), anything else one value for all sides. */
    public static void applyPadding(View view, int mode, int[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        if (view.getTag(TAG_PADDING) == null) {
            view.setTag(TAG_PADDING, new int[]{view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom()});
        }
        float d = view.getResources().getDisplayMetrics().density;
        int[] p = new int[4];
        for (int i = 0; i < 4; i++) {
            p[i] = Math.round((mode == 1 && values.length >= 4 ? values[i] : values[0]) * d);
        }
        view.setPaddingRelative(p[0], p[1], p[2], p[3]);
    }

    public static void clearPadding(View view) {
        Object saved = view.getTag(TAG_PADDING);
        if (saved instanceof int[]) {
            int[] p = (int[]) saved;
            view.setPaddingRelative(p[0], p[1], p[2], p[3]);
            view.setTag(TAG_PADDING, null);
        }
    }

    /** Mode 1 marks the view as material-styled (drawn on its own layer); 0 undoes it. */
    public static void setMode(int mode, View view) {
        view.setLayerType(mode == 1 ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }
}
