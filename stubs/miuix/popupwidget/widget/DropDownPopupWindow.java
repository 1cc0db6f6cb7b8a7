// Stand-in for miuix.popupwidget.widget.DropDownPopupWindow: a drop-down list window under an anchor (a platform PopupWindow).
package miuix.popupwidget.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

public class DropDownPopupWindow {
    public interface OnDismissListener {
        void onDismiss();
    }

    /** Told when the window is dismissed. */
    public interface f_2 {
        void onDismiss();
    }

    /** A callback run when the window goes away. */
    public abstract static class c_2 {
        public abstract void a();
    }

    /** Inflates the content (layout a in context b) into view c holding list d. */
    public static class d_2 {
        public int a;
        public Context b;
        public View c;
        public ListView d;

        public void a() {
            if (c == null && b != null && a != 0) {
                c = LayoutInflater.from(b).inflate(a, null, false);
                d = c instanceof ListView ? (ListView) c : c.findViewById(android.R.id.list);
            }
        }
    }

    /** A plain list content for a window. */
    public static class h_2 {
        public final DropDownPopupWindow window;
        public ListView d;

        public h_2(DropDownPopupWindow window) {
            this.window = window;
        }

        public void b() {
            if (d == null) {
                d = new ListView(window.a);
                window.c.addView(d, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public final Context a;
    public final android.widget.PopupWindow b;
    /** The content container. */
    public final FrameLayout c;
    /** The window's root layout. */
    public final FrameLayout d;
    /** The measured content. */
    public View e;
    /** The anchor. */
    public View f;
    public d_2 g;
    /** Extra listener kept for its owner. */
    public Object h;
    public f_2 i;
    /** Elevation (px) and shadow color. */
    public int p;
    public int q;
    /** The widest the window may be (px): the screen width less the margins. */
    public int j;

    public DropDownPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        a = context;
        c = new FrameLayout(context);
        d = new FrameLayout(context);
        b = new android.widget.PopupWindow(context, attrs, defStyleAttr);
        b.setContentView(d);
        b.setFocusable(true);
        b.setOutsideTouchable(true);
        b.setBackgroundDrawable(new ColorDrawable(0));
        p = Math.round(8 * context.getResources().getDisplayMetrics().density);
        j = context.getResources().getDisplayMetrics().widthPixels - 2 * Math.round(16 * context.getResources().getDisplayMetrics().density);
        b.setOnDismissListener(() -> {
            if (i != null) {
                i.onDismiss();
            }
            if (h instanceof c_2) {
                ((c_2) h).a();
            }
        });
    }

    /** Shows the list under the anchor (or at the top-left when none). */
    public void h() {
        if (b.isShowing()) {
            return;
        }
        d.removeAllViews();
        if (g != null) {
            g.a();
            if (g.c != null && g.c.getParent() == null) {
                c.removeAllViews();
                c.addView(g.c);
            }
        }
        if (c.getParent() == null) {
            d.addView(c);
        }
        b.setElevation(p);
        b.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        b.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (f != null && f.isAttachedToWindow()) {
            b.showAsDropDown(f);
        } else if (f != null) {
            b.showAtLocation(f, Gravity.TOP | Gravity.START, 0, 0);
        }
    }

    /** Dismisses the window. */
    public void d() {
        b.dismiss();
    }

    /** Measures the content's width for the window. */
    public int e(f_2 owner, View content) {
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return content.getMeasuredWidth();
    }

    /** Where a window of this width shows below the anchor bounds: {x, y} on screen. */
    public int[] b(int width, int[] anchor) {
        return new int[]{anchor[0], anchor[1] + anchor[3]};
    }

    /** Screen bounds of a view as {x, y, width, height}. */
    public static int[] c(View view) {
        int[] loc = new int[2];
        if (view == null) {
            return new int[4];
        }
        view.getLocationOnScreen(loc);
        return new int[]{loc[0], loc[1], view.getWidth(), view.getHeight()};
    }

    /** Moves a showing window to the anchor bounds. */
    public void a(int[] anchor, Object unused) {
        if (b.isShowing() && anchor != null) {
            int[] at = b(b.getWidth(), anchor);
            b.update(at[0], at[1], -1, -1);
        }
    }
}
