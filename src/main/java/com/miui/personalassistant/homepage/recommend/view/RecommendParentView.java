/*
 * A linear layout that takes part in automatic layout animations by passing frame changes to
 * AnimatedCellHolder and storing the animation rectangle and skip flag that it reads back. After a
 * frame change, any translation larger than half a pixel is reset to zero by a task delayed 400
 * ms. That task is cancelled by the next frame change or by detaching.
 */
package com.miui.personalassistant.homepage.recommend.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.miui.personalassistant.view.MIUILinearLayout;

import miuix.animation.base.AnimConfig;

import ui.animation.log.AnimatedCellHolder;

public class RecommendParentView extends MIUILinearLayout implements AnimatedCellHolder.AnimatedCell {

    /**
     * Set by setAnimationRect or, when null, built lazily from the current bounds on the first
     * getAnimationRect call.
     */
    public Rect mAnimationRect;

    /**
     * Resets a leftover translation some time after the frame was set.
     */
    public final TranslationFixer translationFixer = new TranslationFixer();

    public boolean skipNextAutoLayoutAnimation;

    public RecommendParentView(Context context) {
        super(context);
    }

    public RecommendParentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AnimConfig getAnimConfig() {
        // No animation config is kept: this getter always returns null and the setter ignores its
        // argument.
        return null;
    }

    @Override
    public void setAnimConfig(AnimConfig animConfig) {

    }

    @Override
    public Rect getAnimationRect() {
        if (mAnimationRect == null) {
            // The rectangle is a snapshot of the bounds at the first call and is not rebuilt while
            // it is non-null, even after later layout changes.
            mAnimationRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
        }
        return mAnimationRect;
    }

    @Override
    public boolean getSkipNextAutoLayoutAnimation() {
        return skipNextAutoLayoutAnimation;
    }

    @Override
    public final boolean isEnableAutoLayoutAnimation() {
        return true;
    }

    @Override
    public void setAnimationRect(Rect rect) {
        mAnimationRect = rect;
    }

    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        // While the view is partly transparent, the next automatic layout animation is skipped.
        if (getAlpha() < 1) {
            setSkipNextAutoLayoutAnimation(true);
        }

        // Cancels a pending reset from an earlier frame so that only the check for the newest
        // frame can run.
        removeCallbacks(translationFixer);
        boolean changed = AnimatedCellHolder.setFrame(this, l, t, r, b);
        if (Math.abs(getTranslationX()) > 0.5f
                || Math.abs(getTranslationY()) > 0.5f) {
            // For example, translationY 12 after this call is reset to 0 after 400 ms, unless
            // setFrame runs again first.
            postDelayed(translationFixer, 400);
        }
        return changed;
    }

    @Override
    public void setSkipNextAutoLayoutAnimation(boolean skipNextAutoLayoutAnimation) {
        this.skipNextAutoLayoutAnimation = skipNextAutoLayoutAnimation;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops a pending reset from running once the view leaves the window.
        removeCallbacks(translationFixer);
        super.onDetachedFromWindow();
    }

    class TranslationFixer implements Runnable {

        @Override
        public final void run() {
            // The attached check also covers a reset that fires after a detach and reattach.
            if (isAttachedToWindow()) {
                if (Math.abs(getTranslationY()) > 0.5f) {
                    Log.i("RecommendParentView", "setFrame translationY adjust");
                    setTranslationY(0);
                }
                if (Math.abs(getTranslationX()) > 0.5f) {
                    Log.i("RecommendParentView", "setFrame translationX adjust");
                    setTranslationX(0);
                }
            }
        }
    }
}
