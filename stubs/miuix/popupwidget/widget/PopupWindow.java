// Stand-in for miuix.popupwidget.widget.PopupWindow: a platform PopupWindow whose content is a PopupView.
// Given an adapter (w) it is a drop-down list: t(anchor) measures the list and lays out where it goes
// below the anchor inside the container set by y (the layout d, which subclasses may adjust), and
// showAsDropDown shows it there; a tapped row goes to the item click listener u.
package miuix.popupwidget.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PopupWindow extends android.widget.PopupWindow {
    /** Where the list goes, computed by t(anchor). */
    public static final class Layout {
        /** The container's visible bounds on screen. */
        public final Rect p = new Rect();
        /** The list's bounds: left/right from the anchor, bottom the y the list starts at. */
        public final Rect q = new Rect();
        /** Margins kept free inside the container (bottom: below the list). */
        public final Rect r = new Rect();
        /** The container's width. */
        public int g;
        /** The list's height. */
        public int h;
    }

    /** The content panel. */
    public final PopupView a;
    /** The view the list is drawn in (the content panel once a list is set). */
    public View b;
    /** The layout of the list for the next show. */
    public final Layout d = new Layout();
    /** The list, once an adapter is set. */
    public ListView f;
    /** Told when a row of the list is tapped. */
    public AdapterView.OnItemClickListener u;
    /** Set by subclasses that keep the list at the anchor's side; the stand-in always drops down. */
    public boolean E;

    private int mGravity = Gravity.START | Gravity.BOTTOM;
    private ViewGroup mContainer;

    public PopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new PopupView(context);
        setContentView(a);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Dismisses the window. */
    public void F() {
        dismiss();
    }

    /** The gravity the list takes against its anchor. */
    public void i(int gravity) {
        mGravity = gravity;
    }

    /** Shows the rows of [adapter] as the window's list. */
    public void w(ListAdapter adapter) {
        if (f == null) {
            f = new ListView(a.getContext());
            f.setOnItemClickListener((parent, view, position, id) -> {
                if (u != null) {
                    u.onItemClick(parent, view, position, id);
                }
            });
            a.addView(f, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            b = a;
        }
        f.setAdapter(adapter);
    }

    /** The container the list is laid out in; its bounds limit the list. */
    public void y(ViewGroup container) {
        mContainer = container;
    }

    /** Whether the panel draws a translucent (blurred) background: the stand-in draws none. */
    public boolean r() {
        return false;
    }

    /**
     * The gravity the list is shown with on [whichSide] of the anchor: the one set with i, its
     * vertical part from [windowGravity] when that has one.
     */
    public int l(int whichSide, Rect anchorViewBounds, Rect decorViewRect, int windowGravity) {
        int vertical = windowGravity & Gravity.VERTICAL_GRAVITY_MASK;
        return vertical != 0 ? (mGravity & ~Gravity.VERTICAL_GRAVITY_MASK) | vertical : mGravity;
    }

    /**
     * Lays the list out below [anchor]: false when there is no list or the anchor isn't attached.
     * The list is as wide as the anchor (subclasses may widen d.q) and as tall as its rows.
     */
    public boolean t(View anchor) {
        if (f == null || anchor == null || !anchor.isAttachedToWindow()) {
            return false;
        }
        View container = mContainer != null ? mContainer : anchor.getRootView();
        int[] at = new int[2];
        container.getLocationOnScreen(at);
        d.p.set(at[0], at[1], at[0] + container.getWidth(), at[1] + container.getHeight());
        d.g = container.getWidth();
        anchor.getLocationOnScreen(at);
        d.q.set(at[0], at[1], at[0] + anchor.getWidth(), at[1] + anchor.getHeight());
        int rows = f.getAdapter() == null ? 0 : f.getAdapter().getCount();
        int rowHeight = 0;
        if (rows > 0) {
            View row = f.getAdapter().getView(0, null, f);
            row.measure(View.MeasureSpec.makeMeasureSpec(d.q.width(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rowHeight = row.getMeasuredHeight();
        }
        d.h = rowHeight * rows;
        return true;
    }

    /** Shows the list where t(anchor) laid it out (laying it out first if that hasn't run). */
    @Override
    public void showAsDropDown(View anchor) {
        if (f == null) {
            super.showAsDropDown(anchor);
            return;
        }
        if (d.q.isEmpty() && !t(anchor)) {
            return;
        }
        setWidth(d.q.width());
        setHeight(d.h > 0 ? d.h : ViewGroup.LayoutParams.WRAP_CONTENT);
        View parent = mContainer != null ? mContainer : anchor.getRootView();
        showAtLocation(parent, Gravity.TOP | Gravity.START, d.q.left, d.q.bottom);
    }
}
