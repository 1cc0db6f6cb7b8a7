/*
 * Abstract base for an activity's floating-window behaviour that implements
 * FloatingActivityDelegate and declares what a concrete helper must supply. That covers entering
 * and exiting floating, wrapping and laying out content, switching visibility, closing and moving
 * on or off, and wiring the listener and callback. Its only concrete member is a static check that
 * needs no helper instance.
 */
package miuix.appcompat.app.floatingactivity.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.floatingactivity.FloatingActivityDelegate;
import miuix.appcompat.app.floatingactivity.FloatingCallback;
import miuix.appcompat.app.floatingactivity.OnFloatingChangeListener;

public abstract class FloatingActivityHelper implements FloatingActivityDelegate {
    /**
     * Any context that is not an AppCompatActivity, such as an application context, yields false
     * before the cast is reached, so the cast cannot throw.
     */
    public static boolean isActivityInFloatingWindow(Context context) {
        return (context instanceof AppCompatActivity)
                && ((AppCompatActivity) context).isInFloatingWindowMode();
    }

    public abstract void enterFloating();

    public abstract void exitFloating();

    public abstract ViewGroup.LayoutParams createLayoutParams();

    public abstract View getFloatingView();

    public abstract boolean isFloatingActive();

    public abstract boolean isFloatingEnabled();

    public abstract boolean isFloatingShowing();

    public abstract void onFloatingDestroy();

    public abstract void refreshFloating();

    @SuppressLint({"ClickableViewAccessibility"})
    public abstract void setFloatingContent(View view, boolean z);

    public abstract void setFloatingVisible(boolean z);

    public abstract void setFloatingClosable(boolean z);

    public abstract void setFloatingMovable(boolean z);

    public abstract void setFloatingChangeListener(OnFloatingChangeListener onFloatingChangeListener);

    public abstract void setFloatingCallback(FloatingCallback floatingCallback);

    public abstract void updateFloatingLayout();

    public abstract ViewGroup wrapFloatingView(View view, boolean z);
}
