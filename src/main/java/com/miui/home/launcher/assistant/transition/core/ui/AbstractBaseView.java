/*
 * Base class for card views built on a LinearLayout. Drawing and touch events also go to a
 * ContainerDelegate, and the class supplies default answers for the card and statistics
 * interfaces, so subclasses override only what they use. It also offers a visibility check over
 * its direct children and a scroll check against a parent RecyclerView. The methods marked
 * deprecated are empty or return fixed defaults.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseCard;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseStatistics;
import com.miui.home.launcher.assistant.transition.core.widget.ContainerDelegate;
import com.miui.personalassistant.config.PALog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import miuix.recyclerview.widget.RecyclerView;

public abstract class AbstractBaseView extends LinearLayout implements BaseCard, BaseStatistics, ContainerDelegate.Callback {
    private String TAG = "AbstractBaseView";

    protected Context mContext;

    /**
     * Package-private and never set in this class; it must be assigned before the view draws or
     * gets touch events, since those methods call it without a null check.
     */
    ContainerDelegate mDelegate;

    public AbstractBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AbstractBaseView(Context context) {
        super(context);
        mContext = context;
    }

    public AbstractBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * The delegate draws after the children, so whatever it paints lies on top of them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mDelegate.dispatchDraw(canvas);
    }

    /**
     * The delegate sees every event before the children, including ones a child consumes; its
     * return value is ignored and the layout's result decides.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDelegate.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Short-circuits: the delegate is asked only when the layout itself did not handle the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev) || mDelegate.onTouchEvent(ev);
    }

    /**
     * True only when this view is VISIBLE and at least one direct child is VISIBLE; INVISIBLE and
     * GONE both count as hidden. Example: children GONE, VISIBLE, GONE return true at i = 1.
     */
    public boolean isCardVisible() {
        PALog.v(TAG, "isCardVisible: visibility = " + getVisibility()
                + " , childCount = " + getChildCount());

        if (getVisibility() != View.VISIBLE || getChildCount() == 0) {
            return false;
        }

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }

            // Reached only when the last child is not VISIBLE, so the log marks the all-hidden
            // case.
            if (i == getChildCount() - 1) {
                PALog.v(TAG,"isCardVisible: all children are invisible");
                return false;
            }
        }
        return false;
    }

    public void onScrollStateChanged(boolean inScrolling) {
    }

    /**
     * True while a parent RecyclerView is dragging or settling; false whenever the parent is not a
     * RecyclerView.
     */
    public boolean isScrolling() {
        ViewParent parent = getParent();
        return parent instanceof RecyclerView && ((RecyclerView) parent).getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void updateCard(CardSource cardSource, int index, boolean fromPartialBinding) {
    }

    @Deprecated
    public void onDestroy() {
    }

    @Override
    @Deprecated
    public void onResume() {
    }

    @Override
    @Deprecated
    public void onPause() {
    }

    @Deprecated
    public void onResumeFromLifecycle() {
    }

    @Deprecated
    public void intoMinus() {
    }

    @Deprecated
    public void onLeaveMinus(boolean hasCardRemove) {
    }

    @Deprecated
    public void recordValidExposure(long exposureTime) {
    }

    @Override
    @Deprecated
    public String getItemSource() {
        return null;
    }

    @Override
    @Deprecated
    public String getItemSequence() {
        return "";
    }

    @Override
    @Deprecated
    public int getItemQuantity() {
        return 0;
    }

    @Override
    @Deprecated
    public String getItemTagQuantity() {
        return null;
    }

    @Override
    @Deprecated
    public int getCardUIMode() {
        return 0;
    }

    @Override
    @Deprecated
    public Object queryItemData() {
        return null;
    }

    @Override
    @Deprecated
    public void refreshView(Object cardData) {
    }

    /**
     * With the base getItemQuantity returning 0 this is true, unless a subclass overrides the
     * quantity with a positive value.
     */
    @Override
    @Deprecated
    public boolean isItemContentEmpty() {
        return getItemQuantity() <= 0;
    }

    @Override
    @Deprecated
    public boolean isCardShrink() {
        return false;
    }

    @Override
    @Deprecated
    public int isItemAuthorized() {
        return -1;
    }

    /**
     * SOURCE retention drops the annotation at compile time, so it marks members for readers only
     * and cannot be seen through reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD})
    protected @interface ForLegacy {
    }
}
