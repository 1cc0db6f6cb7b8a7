// Stand-in for miuix.internal.util.ViewUtils: night mode, layout direction, RTL-aware child layout and insets helpers.
package miuix.internal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ViewUtils {
    /** Padding of a view as it was before insets were applied, in start/end terms. */
    public static class RelativePadding {
        public int start;
        public int top;
        public int end;
        public int bottom;

        public RelativePadding(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
        }

        public void applyToView(View view) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }

    public interface OnApplyWindowInsetsListener {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, RelativePadding initialPadding);
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Night mode under its short name. */
    public static boolean d(Context context) {
        return isNightMode(context);
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Layout direction under its short name. */
    public static boolean c(View view) {
        return isLayoutRtl(view);
    }

    /** Sets the bottom padding of a view. */
    public static void f(int bottom, View view) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottom);
    }

    /** Lays out a child in left-to-right coordinates, mirrored when the parent is right-to-left. */
    public static void layoutChildView(ViewGroup parent, View child, int left, int top, int right, int bottom) {
        if (isLayoutRtl(parent)) {
            int w = parent.getWidth();
            child.layout(w - right, top, w - left, bottom);
        } else {
            child.layout(left, top, right, bottom);
        }
    }

    /** Calls the listener with the view's original padding whenever insets arrive. */
    public static void doOnApplyWindowInsets(View view, OnApplyWindowInsetsListener listener) {
        final RelativePadding initial = new RelativePadding(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> listener.onApplyWindowInsets(v, insets, new RelativePadding(initial.start, initial.top, initial.end, initial.bottom)));
        if (view.isAttachedToWindow()) {
            ViewCompat.requestApplyInsets(view);
        }
    }
}
