// Stand-in for miuix.springback.view.SpringBackLayout: lays out its target child and lets it be pulled past its ends, springing back on release.
package miuix.springback.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import miuix.core.view.ViewCompatOnScrollChangeListener;

public class SpringBackLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public interface OnScrollListener {
        void onScrolled(SpringBackLayout target, int xOffset, int yOffset);

        void onStateChanged(int oldState, int newState, boolean isNormal);
    }

    /** Asked on release whether it handles the spring back itself (true) or the layout springs back. */
    public interface OnSpringListener {
        boolean a();
    }

    /** Whether pulled content is shown by scrolling this layout (trigger views sit above the content). */
    public boolean I;

    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final List<ViewCompatOnScrollChangeListener> mChangeListeners = new ArrayList<>();
    private OnSpringListener mSpringListener;
    private View mTarget;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private int mState = STATE_IDLE;
    private ValueAnimator mAnimator;
    private boolean mSpringBackEnable = true;
    private boolean mInterceptChildTouchEvent;

    public SpringBackLayout(Context context) {
        this(context, null);
    }

    public SpringBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The scrolling content: the first child. */
    public View getTarget() {
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
        return mTarget;
    }

    public void setTarget(View target) {
        mTarget = target;
    }

    /**
     * The directions the content springs back in, as bits: 1 horizontal, 2 vertical. This
     * stand-in springs vertically only, so without the vertical bit the content is not pulled.
     */
    public void setScrollOrientation(int orientation) {
        mSpringBackEnable = (orientation & 2) != 0;
    }

    /** Whether the content can be pulled past its edges at all. */
    public void setSpringBackEnable(boolean enable) {
        mSpringBackEnable = enable;
    }

    /** While set, this layout takes every touch and its children get none. */
    public void setInterceptChildTouchEvent(boolean intercept) {
        mInterceptChildTouchEvent = intercept;
    }

    public void setSpringBackEnableOnTriggerAttached(boolean enable) {
        I = enable;
    }

    /** How far the content is pulled: negative when pulled down, positive when pulled up. */
    public int getSpringScrollY() {
        return getScrollY();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    /** Adds a listener for pulled-offset and state changes. */
    public void a(ViewCompatOnScrollChangeListener listener) {
        mChangeListeners.add(listener);
    }

    /** Adds a listener for pulled-offset and state changes (the readable name of a()). */
    public void addOnScrollChangeListener(ViewCompatOnScrollChangeListener listener) {
        mChangeListeners.add(listener);
    }

    public void removeOnScrollChangeListener(ViewCompatOnScrollChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    public void setOnSpringListener(OnSpringListener listener) {
        mSpringListener = listener;
    }

    /** Springs the content to the given scroll offset. */
    public void u(int x, int y) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final int fromY = getScrollY();
        if (fromY == y) {
            setState(STATE_IDLE);
            return;
        }
        setState(STATE_SETTLING);
        mAnimator = ValueAnimator.ofInt(fromY, y);
        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new DecelerateInterpolator(2f));
        mAnimator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue()));
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                setState(STATE_IDLE);
            }
        });
        mAnimator.start();
    }

    private void moveTo(int y) {
        int old = getScrollY();
        if (old == y) {
            return;
        }
        scrollTo(0, y);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrolled(this, 0, y - old);
        }
        for (ViewCompatOnScrollChangeListener l : new ArrayList<>(mChangeListeners)) {
            l.b(this, old, y);
        }
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        int old = mState;
        mState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onStateChanged(old, state, true);
        }
        for (ViewCompatOnScrollChangeListener l : new ArrayList<>(mChangeListeners)) {
            l.c(old, state, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View target = getTarget();
        if (target != null && target.getVisibility() != GONE) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != target && child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    private boolean atEdge(float dy) {
        View target = getTarget();
        if (target == null) {
            return true;
        }
        return dy > 0 ? !target.canScrollVertically(-1) : !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptChildTouchEvent) {
            return true;
        }
        if (!mSpringBackEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = getScrollY() != 0;
                if (mAnimator != null && mDragging) {
                    mAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop && atEdge(dy)) {
                    mDragging = true;
                    mLastY = ev.getY();
                    setState(STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!mSpringBackEnable) {
                    return true;
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                int height = Math.max(1, getHeight());
                float pulled = Math.abs(getScrollY()) / (float) height;
                float damping = Math.max(0.1f, 1f - pulled) * 0.5f;
                moveTo(getScrollY() - Math.round(dy * damping));
                setState(STATE_DRAGGING);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mSpringListener == null || !mSpringListener.a()) {
                    u(0, 0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
