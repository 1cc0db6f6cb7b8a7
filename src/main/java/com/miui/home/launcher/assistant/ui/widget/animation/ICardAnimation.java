/*
 * Runs a Folme state transition on the holder's inner views, either a show (state 2 to state 3) or
 * a hide (current state to state 1). start() delegates to doStart(). A single AnimConfig listener
 * forwards only the first begin and the first completion to StateListeners, resets the views on
 * every completion, and drops the listeners after the first end. end() stops the alpha and scale
 * animations and resets the views. If no completion has been seen yet, end() delivers onEnd
 * itself, so each instance reports onEnd at most once, whether it finishes or is cut short. The
 * type identifies the animation and drives equals.
 */
package com.miui.home.launcher.assistant.ui.widget.animation;

import android.view.View;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.util.CardAnimUtil;
import com.miui.personalassistant.config.PALog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public abstract class ICardAnimation<Holder extends ICardAnimation.ViewHolder> {

    private static final String TAG = "ICardAnimation";

    /**
     * Plain kinds; MiotAnimController replaces the type with card bits combined with its own kind
     * bits.
     */
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_HIDE = 2;

    public interface StateListener {

        void onStart(ICardAnimation anim);

        void onEnd(ICardAnimation anim);
    }

    /**
     * Keeps the root and the inner view array only through weak references. The reference points
     * to the array itself, so the inner views become unreachable here once nothing else holds that
     * array.
     */
    public static class ViewHolder {

        private WeakReference<View> mRootRef;
        private WeakReference<View[]> mInnerRef;
        private String mTag;

        public ViewHolder(View root, View[] inner) {
            // The default tag is the root's simple class name, so root must not be null.
            this(root, inner, root.getClass().getSimpleName());
        }

        public ViewHolder(View root, View[] inner, String tag) {
            mRootRef = new WeakReference<>(root);
            mInnerRef = new WeakReference<>(inner);
            mTag = tag;
        }

        public View getRoot() {
            return mRootRef.get();
        }

        public View[] getInner() {
            // Returns an empty array when the inner array has been collected, so callers never get
            // null from here.
            View[] views = mInnerRef.get() == null ?
                    new View[0] : mInnerRef.get();
            return views;
        }
    }

    private ViewHolder mViewHolder;
    private int mType;

    private boolean mStarted;

    /**
     * Both counters act as once-only flags: each is 0 until the first begin or complete event, and
     * each is only ever incremented.
     */
    private int mBeginCountDown;
    private int mCompleteCountDown;

    private List<StateListener> mListeners;

    private AnimConfig mConfig = new AnimConfig()
            .addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag) {
                    // Only the first begin event reaches listeners; later ones return at once.
                    if (mBeginCountDown > 0) {
                        return;
                    }
                    PALog.d(TAG, "Callback.onBegin: countdown " + mBeginCountDown + " tag " + toTag + ", " + getCardIdentity());
                    if (mListeners != null) {
                        for (StateListener l : mListeners) {
                            l.onStart(ICardAnimation.this);
                        }
                    }
                    mBeginCountDown++;
                }

                @Override
                public void onComplete(Object toTag) {
                    // Views are reset on every completion, before the once-only check.
                    resetView();
                    if (mCompleteCountDown > 0) {
                        return;
                    }
                    PALog.d(TAG, "Callback.onComplete: countdown " + mCompleteCountDown + " tag " + toTag + ", " + getCardIdentity());
                    if (mListeners != null) {
                        for (StateListener l : mListeners) {
                            l.onEnd(ICardAnimation.this);
                        }
                        // After the first end notification the listeners are dropped. A listener
                        // added later gets no onEnd, because the counter is already above 0.
                        mListeners = null;
                    }
                    mCompleteCountDown++;
                }
            });

    /**
     * Package-private; instances come from the two factory methods below.
     */
    ICardAnimation(ViewHolder holder, int type) {
        mViewHolder = holder;
        mType = type;
    }

    /**
     * @return true, start success, false, otherwise.
     */
    public boolean start() {
        PALog.d(TAG, "start: " + getCardIdentity());
        // mStarted tells end() whether there is a running Folme transition to stop.
        mStarted = doStart();
        return mStarted;
    }

    protected abstract boolean doStart();

    /**
     * Returns false when there is no holder, when the inner views are empty or collected, or when
     * Folme throws. Callers treat false as a failed start.
     */
    protected boolean fromTo(AnimState fromState, AnimState toState) {
        ViewHolder holder = getViewHolder();
        if (holder == null) {
            PALog.w(TAG, "fromTo: holder null, " + getCardIdentity());
            return false;
        }
        View[] views = holder.getInner();
        if (views == null || views.length == 0) {
            PALog.w(TAG, "fromTo: inner views empty, " + getCardIdentity());
            return false;
        }
        try {
            Folme.useAt(views).state().fromTo(fromState, toState, mConfig);
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "fromTo: failed, " + e.getMessage() + ", " + getCardIdentity());
            return false;
        }
    }

    protected boolean to(AnimState toState) {
        ViewHolder holder = getViewHolder();
        if (holder == null) {
            return false;
        }
        View[] views = holder.getInner();
        if (views == null || views.length == 0) {
            PALog.w(TAG, "to: inner views empty, " + getCardIdentity());
            return false;
        }
        try {
            Folme.useAt(views).state().to(toState, mConfig);
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "to: failed, " + e.getMessage() + ", " + getCardIdentity());
            return false;
        }
    }

    public boolean end() {
        PALog.d(TAG, "end: " + getCardIdentity());
        // Unlike fromTo and to, this assumes the holder is non-null.
        View[] views = getViewHolder().getInner();
        if (mStarted) {
            try {
                // Only alpha and both scale properties are stopped.
                Folme.useAt(views).state().end(ViewProperty.ALPHA, ViewProperty.SCALE_X, ViewProperty.SCALE_Y);
            } catch (Exception e) {
                PALog.w(TAG, "end: failed, " + e.getMessage() + ", " + getCardIdentity());
            }
        }

        resetView();

        // If the transition never reported completion (cut short, or never started), onEnd is
        // delivered here instead, so waiting controllers can move on.
        if (mCompleteCountDown == 0) {
            if (mListeners != null) {
                for (StateListener l : mListeners) {
                    l.onEnd(this);
                }
                mListeners = null;
            }
            mCompleteCountDown++;
        }

        return true;
    }

    /**
     * Reflects the result of the last start(); neither end() nor completion clears it.
     */
    public boolean isRunning() {
        return mStarted;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Returns this for chaining. The same listener can be added more than once.
     */
    public ICardAnimation<Holder> addStateListener(StateListener listener) {
        if (mListeners == null) {
            mListeners = new LinkedList<>();
        }
        mListeners.add(listener);
        return this;
    }

    public void removeStateListener(StateListener listener) {
        if (mListeners == null) {
            return;
        }
        mListeners.remove(listener);
    }

    public void clearStateListener() {
        if (mListeners == null) {
            return;
        }
        mListeners.clear();
        mListeners = null;
    }

    /**
     * Equality looks only at the type, so two animations on different holders with the same type
     * are equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof ICardAnimation &&
                getType() == ((ICardAnimation) obj).getType();
    }

    public ViewHolder getViewHolder() {
        return mViewHolder;
    }

    public void setViewHolder(ViewHolder holder) {
        this.mViewHolder = holder;
    }

    /**
     * Restores each inner view through CardAnimUtil, then clears Folme's state for those views.
     */
    private void resetView() {
        ViewHolder holder = getViewHolder();
        if (holder == null) {
            return;
        }
        View[] views = holder.getInner();
        for (View v : views) {
            CardAnimUtil.resetViewForShowHide(v);
        }
        Folme.clean(views);
        PALog.d(TAG, "resetView: view count " + views.length);
    }

    private String getCardIdentity() {
        return mViewHolder.mTag;
    }

    public static ICardAnimation createShowAnimation(ViewHolder holder) {
        return new ICardAnimation(holder, TYPE_SHOW) {
            @Override
            protected boolean doStart() {
                return fromTo(CardAnimUtil.getState(2), CardAnimUtil.getState(3));
            }
        };
    }

    public static ICardAnimation createHideAnimation(ViewHolder holder) {
        return new ICardAnimation(holder, TYPE_HIDE) {
            @Override
            public boolean doStart() {
                return to(CardAnimUtil.getState(1));
            }
        };
    }

    @Override
    public String toString() {
        return "ICardAnimation{" +
                "mType=" + mType +
                ", mStart=" + mStarted +
                ", mViewHolder=" + mViewHolder.mTag +
                ", mBeginCountDown=" + mBeginCountDown +
                ", mCompleteCountDown=" + mCompleteCountDown +
                ", mTag=" + getCardIdentity() +
                '}';
    }
}
