package widget.util;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

/**
 * View helpers: visibility, throttled clicks, larger touch areas, touch hit tests and keeping a
 * list's scroll position across a refresh. The class form of the helpers in ViewExtensions.kt,
 * for the callers that call them as ViewExtensions.name(view, ...).
 */
public final class ViewExtensions {

    /** Clicks closer together than this are dropped by setSafeClickListener. */
    private static final long SAFE_CLICK_INTERVAL_MS = 500;

    /** Uptime of the last accepted throttled click, shared by all views. */
    public static long lastClickTime;

    private ViewExtensions() {
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void showVisible(View view) {
        show(view);
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void hideGone(View view) {
        hide(view);
    }

    public static void hideInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void addViewIfAbsent(ViewGroup parent, View child) {
        if (child == null || child.getParent() == parent) {
            return;
        }
        ViewParent old = child.getParent();
        if (old instanceof ViewGroup) {
            ((ViewGroup) old).removeView(child);
        }
        parent.addView(child);
    }

    /** Whether the event's screen position lies inside the view's bounds on screen, edges included. */
    public static boolean isTouchInside(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= loc[0] && x <= loc[0] + view.getWidth() && y >= loc[1] && y <= loc[1] + view.getHeight();
    }

    /** Runs the action with the view's id on click, dropping clicks closer than intervalMs. */
    public static void setOnClickAction(int intervalMs, View view, Function1<? super Integer, ?> action) {
        final long[] last = {0};
        view.setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            if (intervalMs > 0 && now - last[0] < intervalMs) {
                return;
            }
            last[0] = now;
            action.invoke(v.getId());
        });
    }

    /** A click listener that ignores a click coming within 500 ms of the last accepted one. */
    public static void setSafeClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            if (now - lastClickTime < SAFE_CLICK_INTERVAL_MS) {
                return;
            }
            lastClickTime = now;
            listener.onClick(v);
        });
    }

    /** After layout, widens the view's touch area in its parent by the given pixels on each side. */
    public static void postWithOffset(View view, View parent, int horizontal, int vertical) {
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-horizontal, -vertical);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }

    /** Makes the view's touch area at least 40dp square, centred on the view. */
    public static void postWithDp40Offset(View view) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        View parent = (View) view.getParent();
        int min = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                view.getResources().getDisplayMetrics()));
        view.post(() -> postWithOffset(view, parent, Math.max(0, (min - view.getWidth()) / 2),
                Math.max(0, (min - view.getHeight()) / 2)));
    }

    /**
     * Rebinds every item by setting the adapter again, then scrolls back to the first fully visible
     * item (linear layouts only), as ViewExtensions.kt's RecyclerView.keepScrollPosition does.
     */
    public static void keepScrollPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int position = lm instanceof LinearLayoutManager
                ? ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition() : RecyclerView.NO_POSITION;
        recyclerView.setAdapter(recyclerView.getAdapter());
        if (position > RecyclerView.NO_POSITION) {
            recyclerView.scrollToPosition(position);
        }
    }
}
