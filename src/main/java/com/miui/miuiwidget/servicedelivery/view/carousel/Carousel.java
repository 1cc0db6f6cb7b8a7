/*
 * Shows one child card at a time and lets a vertical drag cycle through the cards with
 * wrap-around: dragging up brings the next card in over the current one, and dragging down moves
 * the current card away to reveal the previous one. Finger offsets are eased into a 0..1 progress,
 * which sliding turns into translation, scale, alpha and Z. On release an OverScroller, stepped by
 * computeScroll, runs that progress to completion or back. The target index waits in
 * pendingSelectedPosition until the scroller stops; it is then committed and the old card fades
 * out with Folme. Selection, addition and removal reach listeners through
 * CarouselChangedDispatcher.
 */
package com.miui.miuiwidget.servicedelivery.view.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;

import app.overlay.OverlayLog;

import com.miui.miuiwidget.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class Carousel extends FrameLayout {
    private static final float BACK_ALPHA_DELTA = 0.2f;
    private static final float BACK_SCALE_DELTA = 0.05f;
    private static final int DEFAULT_DURATION = 250;
    private static final String FADE_OUT_STATE_TAG = "carouselOldCardFadeOut";
    private static final int FAST_SWIPE_VELOCITY_THRESHOLD = 3000;
    private static final float FORE_SCALE_DELTA = 0.053f;
    private static final String TAG = "Carousel";
    /**
     * Distance in pixels that a sliding card travels between progress 0 and 1, read from a
     * dimension resource.
     */
    private final float animationTranslate;
    private final OverScroller overScroller;
    /**
     * Half of animationTranslate. On a slow release the moving card's translation is compared with
     * it to choose between completing and reverting the slide.
     */
    private final float selectedPositionChangeLine;
    private VelocityTracker velocityTracker;
    /**
     * Index of the card shown at rest; -1 before the first layout with children and after all
     * children are removed.
     */
    private int selectedPosition = -1;
    /**
     * Index the current gesture is heading to. Listeners hear each change of it, and it is copied
     * into selectedPosition when the scroller finishes.
     */
    private int pendingSelectedPosition = -1;
    private float downY = 0.0f;
    private float downX = 0.0f;
    private float moveX = 0.0f;
    private float moveY = 0.0f;
    /**
     * Set once this view owns the vertical drag; on UP or CANCEL it decides whether the release
     * animation runs.
     */
    private boolean shouldScroll = false;
    /**
     * Set when either touch slop is first crossed, so interception is decided only once per
     * gesture.
     */
    private boolean startDragging = false;
    /**
     * Direction fixed by the first sliding call of a gesture and kept until the release animation
     * ends.
     */
    private boolean mSlidingUp = false;
    /**
     * True while the OverScroller drives the release animation; computeScroll does nothing
     * otherwise.
     */
    private boolean startFakeSliding = false;
    private boolean drawSnapShot = false;
    /**
     * True from the first sliding call until the release animation finishes. While it is set,
     * onLayout leaves the children alone and a change of drag direction is refused.
     */
    private boolean isScroll = false;
    /**
     * Old card whose Folme fade is running, or null. It is tracked so the fade can be cut short
     * when the card is needed again or removed.
     */
    private View mFadingOutOldChild = null;
    private final CarouselChangedListenerRegistryImpl changedListenerRegistry = new CarouselChangedListenerRegistryImpl();
    private final CarouselChangedDispatcher changedDispatcher = new CarouselChangedDispatcher(changedListenerRegistry);

    public Carousel(@NonNull Context context) {
        super(context);
        overScroller = new OverScroller(context);
        animationTranslate = getResources().getDimension(R.dimen.delivery_widget_animation_translate);
        selectedPositionChangeLine = animationTranslate / 2.0f;
        setFocusable(true);
    }

    /**
     * Static bridge that lets the fade listener reach the private onFadeOutFinished.
     */
    public static void fadeOutFinishedFor(Carousel carousel, View view) {
        carousel.onFadeOutFinished(view);
    }

    /**
     * Stops a running fade only on the given card and restores its alpha, leaving visibility to
     * the caller. sliding uses it so a card that is still fading can take part in a new drag.
     */
    private void cancelFadeOutIfMatch(View view) {
        if (view != null && view == mFadingOutOldChild) {
            Folme.clean(view);
            view.setAlpha(1.0f);
            mFadingOutOldChild = null;
        }
    }

    /**
     * Cuts short any running fade and settles that card at once, as onFadeOutFinished does after
     * the animation ends.
     */
    private void cancelFadeOutIfRunning() {
        View view = mFadingOutOldChild;
        if (view != null) {
            Folme.clean(view);
            onFadeOutFinished(view);
        }
    }

    /**
     * Returns a new ARGB_8888 copy of bitmap with its corners rounded to the widget radius, drawn
     * through a clamped shader with anti-aliasing (flag 1). The caller recycles both bitmaps.
     */
    private Bitmap clipRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(1);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
        float dimension = getResources().getDimension(R.dimen.delivery_widget_radius);
        new Canvas(createBitmap).drawRoundRect(new RectF(0.0f, 0.0f, width, height), dimension, dimension, paint);
        return createBitmap;
    }

    // Eases the scroller offset into a 0..1 progress for the running fling.
    private float computeFakeSlidingFactor(boolean slidingUp, float offset) {
        double min;
        float height = getHeight() * 1.0f;
        // The scroller offset already lies in 0..height, so only the upper bound is clamped. Going
        // up, asin eases it: 200 of 400 gives asin(0.5)/1.5 ≈ 0.349. Going down, sin eases it:
        // sin(0.5·π/2) ≈ 0.707.
        float min2 = Math.min(1.0f, offset / height);
        if (slidingUp) {
            min = Math.min(Math.asin(min2) / 1.5d, 1.0d);
        } else {
            min = Math.min(Math.sin(((double) min2) * 1.5707963267948966d), 1.0d);
        }
        // Multiplying and then dividing by height leaves the eased value unchanged, apart from
        // float rounding.
        return (float) (min * height) / height;
    }

    // Eases the finger offset, clamped to the view height, into a 0..1 progress.
    private float computeSlidingFactor(boolean slidingUp, float offset) {
        float max;
        float min;
        float height = getHeight() * 1.0f;
        double min2;
        if (slidingUp) {
            // Upward offsets are negative, so progress starts at 1 and falls. With height 400 and
            // offset -100, 300/400 = 0.75 eases to about 0.565.
            float min3 = Math.min(height, offset + height);
            max = Math.max(0.0f, min3);
            min = Math.min(1.0f, max / height);
            min2 = Math.min(Math.asin(min) / 1.5d, 1.0d);
        } else {
            // With height 400 and offset 100, 0.25 eases to about 0.383.
            float min3 = Math.min(height, offset);
            max = Math.max(0.0f, min3);
            min = Math.min(1.0f, max / height);
            min2 = Math.min(Math.sin(((double) min) * 1.5707963267948966d), 1.0d);
        }
        return (float) (min2 * height) / height;
    }

    /**
     * Draws only the selected card, rendered to an offscreen bitmap with rounded corners, at the
     * top-left of the canvas. Two bitmaps are allocated and recycled on every call.
     */
    private void drawSnapShot(Canvas canvas) {
        View childAt = getChildAt(selectedPosition);
        Bitmap createBitmap = Bitmap.createBitmap(childAt.getWidth(), childAt.getHeight(), Bitmap.Config.ARGB_8888);
        childAt.draw(new Canvas(createBitmap));
        Bitmap clipRoundCorner = clipRoundCorner(createBitmap);
        Paint paint = new Paint(1);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        paint.setShader(new BitmapShader(clipRoundCorner, tileMode, tileMode));
        canvas.drawBitmap(clipRoundCorner, null, new RectF(0.0f, 0.0f, clipRoundCorner.getWidth(), (float) clipRoundCorner.getHeight()), paint);
        createBitmap.recycle();
        clipRoundCorner.recycle();
    }

    /**
     * Animates the old card's alpha to 0 while pinning its scale and translation at their current
     * values. The card is settled through onFadeOutFinished whether the animation completes or is
     * cancelled.
     */
    private void fadeOutOldCard(final View view) {
        if (view == null) {
            return;
        }
        mFadingOutOldChild = view;
        Folme.use(view).state().to(new AnimState(FADE_OUT_STATE_TAG).add(ViewProperty.ALPHA, 0.0d).add(ViewProperty.SCALE_X, (double) view.getScaleX()).add(ViewProperty.SCALE_Y, (double) view.getScaleY()).add(ViewProperty.TRANSLATION_Y, (double) view.getTranslationY()), new AnimConfig().addListeners(new TransitionListener() {
            @Override
            public void onCancel(Object toTag) {
                Carousel.fadeOutFinishedFor(Carousel.this, view);
            }

            @Override
            public void onComplete(Object toTag) {
                Carousel.fadeOutFinishedFor(Carousel.this, view);
            }
        }));
    }

    /**
     * Finds the child by identity and returns its index, or -1 when it is absent.
     */
    private int findViewIndex(View view) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True while a gesture or release animation is heading to a card other than the selected one.
     */
    private boolean isScrolling() {
        int pending = pendingSelectedPosition;
        return pending != selectedPosition && pending >= 0;
    }

    /**
     * Clears the fade tracking only if it still points at view. A card that ended up selected is
     * shown and any other card is hidden; alpha goes back to 1 either way, so the next slide
     * starts at full opacity.
     */
    private void onFadeOutFinished(View view) {
        if (view == null) {
            return;
        }
        if (mFadingOutOldChild == view) {
            mFadingOutOldChild = null;
        }
        int indexOfChild = indexOfChild(view);
        if (indexOfChild >= 0 && indexOfChild == selectedPosition) {
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
            view.setAlpha(1.0f);
        }
    }

    private void resetChildren() {
        resetChildren(mFadingOutOldChild);
    }

    /**
     * Puts each child except view in the resting layout: the selected card visible on top at Z 1,
     * every other card INVISIBLE at Z 0, and all transforms cleared. view is skipped so that a
     * fade running on it is not overwritten.
     */
    private void resetChildren(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt != view) {
                childAt.setVisibility(i == selectedPosition ? 0 : 4);
                childAt.setZ(i == selectedPosition ? 1.0f : 0.0f);
                childAt.setTranslationY(0.0f);
                childAt.setAlpha(1.0f);
                childAt.setScaleX(1.0f);
                childAt.setScaleY(1.0f);
            }
        }
    }

    /**
     * Clears gesture state and drops any unfinished target by syncing pendingSelectedPosition to
     * selectedPosition. downX is left for onInterceptTouchEvent to overwrite.
     */
    private void resetSlidingParams() {
        this.downY = 0.0f;
        this.moveX = 0.0f;
        this.moveY = 0.0f;
        this.startDragging = false;
        this.shouldScroll = false;
        this.pendingSelectedPosition = this.selectedPosition;
    }

    /**
     * With zero or one card the carousel is marked not important for accessibility (2); otherwise
     * it is marked important (1).
     */
    private void setAccessibility() {
        if (getChildCount() <= 1) {
            setImportantForAccessibility(2);
        } else {
            setImportantForAccessibility(1);
        }
    }

    /**
     * progress runs 0..1. Sliding up, 1 is the resting layout and the next card arrives as progress
     * falls. Sliding down, 0 is at rest and the current card leaves as progress rises.
     */
    private void sliding(boolean slidingUp, float progress) {
        int direction;
        // Only the first call of a gesture fixes the direction; later calls in the same gesture or
        // release keep it.
        if (!this.isScroll) {
            this.mSlidingUp = slidingUp;
        }
        this.isScroll = true;
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Previous index with wrap-around: selected 0 of 3 gives (-1 + 3) % 3 = 2. This value also
        // serves as the sliding-down target.
        int targetPosition = ((this.selectedPosition - 1) + childCount) % childCount;
        View childAt = getChildAt(targetPosition);
        View childAt2 = getChildAt(this.selectedPosition);
        // Next index with wrap-around: selected 2 of 3 gives 0.
        int nextPosition = (this.selectedPosition + 1) % childCount;
        View childAt3 = getChildAt(nextPosition);
        // Stops when the selected card, or the card this direction needs, is absent, for example
        // while selectedPosition is still -1.
        if (childAt2 == null || ((slidingUp && childAt3 == null) || (!slidingUp && childAt == null))) {
            return;
        }
        cancelFadeOutIfMatch(childAt2);
        cancelFadeOutIfMatch(childAt);
        cancelFadeOutIfMatch(childAt3);
        float translation = this.animationTranslate * progress;
        // The card not taking part in this direction is hidden.
        View hiddenChild = slidingUp ? childAt : childAt3;
        // With two children the previous and next cards are the same view, so the branch below
        // makes it visible again.
        if (hiddenChild != null) {
            hiddenChild.setVisibility(View.INVISIBLE);
        }
        // Sliding up, the current card sits behind, shrinking by up to 5% and dimming by up to 20%
        // as progress falls. Meanwhile the next card rises from animationTranslate to 0 and fades
        // in as 1 - progress².
        if (slidingUp) {
            childAt2.setZ(0.0f);
            childAt2.setVisibility(View.VISIBLE);
            childAt2.setTranslationY(0.0f);
            float backProgress = 1.0f - progress;
            float backScale = 1.0f - (BACK_SCALE_DELTA * backProgress);
            childAt2.setScaleX(backScale);
            childAt2.setScaleY(backScale);
            childAt2.setAlpha(1.0f - (BACK_ALPHA_DELTA * backProgress));
            childAt3.setZ(1.0f);
            childAt3.setVisibility(View.VISIBLE);
            childAt3.setTranslationY(translation);
            childAt3.setAlpha(1.0f - (progress * progress));
            childAt3.setScaleX(1.0f);
            childAt3.setScaleY(1.0f);
            // The target flips at the midpoint: progress 0.4 aims at the next card, while 0.6
            // keeps the current one.
            if (progress < 0.5d) {
                targetPosition = nextPosition;
            } else {
                targetPosition = this.selectedPosition;
            }
            direction = 1;
        } else {
            // Sliding down, the previous card waits behind with the same shrink and dim, while the
            // current card moves down by animationTranslate·progress and fades as 1 - progress³.
            childAt.setZ(0.0f);
            childAt.setVisibility(View.VISIBLE);
            childAt.setTranslationY(0.0f);
            float backProgress = 1.0f - progress;
            float backScale = 1.0f - (BACK_SCALE_DELTA * backProgress);
            childAt.setScaleX(backScale);
            childAt.setScaleY(backScale);
            childAt.setAlpha(1.0f - (BACK_ALPHA_DELTA * backProgress));
            childAt2.setZ(1.0f);
            childAt2.setVisibility(View.VISIBLE);
            childAt2.setTranslationY(translation);
            childAt2.setAlpha(1.0f - ((progress * progress) * progress));
            childAt2.setScaleX(1.0f);
            childAt2.setScaleY(1.0f);
            // targetPosition still holds the previous index, so past the midpoint that card is the
            // target: selected 1 of 3 at progress 0.6 aims at card 0.
            if (!(progress > 0.5d)) {
                targetPosition = this.selectedPosition;
            }
            direction = 2;
        }
        // A pending value of -1 means no target has been set since the selection was cleared, so
        // the selected index is the starting point.
        if (this.pendingSelectedPosition == -1) {
            this.pendingSelectedPosition = this.selectedPosition;
        }
        // Listeners hear each change of target during the drag, for example (1, 0, SLIDING_DOWN).
        // force is off, so the dispatcher drops repeats.
        if (targetPosition != this.pendingSelectedPosition) {
            this.changedDispatcher.dispatchSelectedChildChanged(this.pendingSelectedPosition, targetPosition, direction, false);
            this.pendingSelectedPosition = targetPosition;
        }
    }

    // Finishes the gesture with a scroller animation, either completing or reverting the slide.
    private void startFakeSliding(float offset) {
        View childAt;
        float distance;
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        this.startFakeSliding = true;
        // Velocity is in pixels per second, taken from the movements added in onTouchEvent.
        this.velocityTracker.computeCurrentVelocity(1000);
        float translationY = 0.0f;
        // An offset pointing against the latched direction, which happens after the finger crosses
        // back over its start point, counts as no movement.
        if (this.mSlidingUp != offset < 0.0f) {
            offset = 0.0f;
        }
        // Start position in scroller terms, matching computeSlidingFactor: with height 400,
        // sliding up with offset -100 gives 300, and sliding down with offset 100 gives 100.
        float max = Math.max(0.0f, this.mSlidingUp ? Math.min(getHeight(), getHeight() + offset) : Math.min(getHeight(), offset));
        // A fast swipe, judged by speed alone, completes the slide: going up it scrolls to 0,
        // going down to the full height.
        if (Math.abs(this.velocityTracker.getYVelocity()) > 3000.0f) {
            if (this.mSlidingUp) {
                distance = -max;
            } else {
                distance = getHeight() - max;
            }
        } else {
            if (this.mSlidingUp) {
                // The card that moves in this direction: the next card going up, the current card
                // going down.
                childAt = getChildAt((this.selectedPosition + 1) % childCount);
            } else {
                childAt = getChildAt(this.selectedPosition);
            }
            Log.d(TAG, "slidingUp:" + this.mSlidingUp + " selectedPosition:" + this.selectedPosition + " childCount:" + childCount);
            if (childAt != null) {
                translationY = childAt.getTranslationY();
            }
            // A slow release compares that card's translation with half of animationTranslate.
            // Example going up with height 400 and offset -100: progress ≈ 0.565 puts the card at
            // 0.565·animationTranslate, past the line, so a distance of 100 scrolls to 400 and the
            // slide is reverted.
            if (!(translationY >= this.selectedPositionChangeLine)) {
                distance = -max;
            } else {
                distance = getHeight() - max;
            }
        }
        // Starts at max and moves by distance, so it always ends at 0 or at the height.
        this.overScroller.startScroll(0, (int) max, 0, (int) distance, 500);
        invalidate();
        // The tracker is recycled and nulled here, so the next one comes from
        // onInterceptTouchEvent.
        this.velocityTracker.clear();
        this.velocityTracker.recycle();
        this.velocityTracker = null;
    }

    /**
     * Announces the appended child's index to listeners and updates the accessibility setting;
     * only this addView overload does so.
     */
    @Override
    public void addView(View view) {
        super.addView(view);
        this.changedDispatcher.dispatchChildAdded(getChildCount() - 1);
        setAccessibility();
    }

    @Override
    public void computeScroll() {
        float computeFakeSlidingFactor;
        super.computeScroll();
        if (!this.startFakeSliding) {
            return;
        }
        // On each frame the scroller advances and its position is replayed through sliding until
        // it stops.
        if (!this.overScroller.isFinished()) {
            this.overScroller.computeScrollOffset();
            float currY = this.overScroller.getCurrY();
            double d = currY;
            // Within 3% of either end the scroller is stopped early, so the next frame takes the
            // finishing branch below.
            if (d > getHeight() * 0.97d || d < getHeight() * 0.03d) {
                this.overScroller.forceFinished(true);
            }
            boolean slidingUp = this.mSlidingUp;
            computeFakeSlidingFactor = computeFakeSlidingFactor(slidingUp, currY);
            sliding(slidingUp, computeFakeSlidingFactor);
            invalidate();
            return;
        }
        // The release has finished, so the pending target becomes the selection.
        this.isScroll = false;
        this.startFakeSliding = false;
        int oldPosition = this.selectedPosition;
        this.selectedPosition = this.pendingSelectedPosition;
        int newPosition = this.selectedPosition;
        // There is nothing to fade when the selection did not change or the old index no longer
        // names a child, so every card is reset.
        if (oldPosition == newPosition || oldPosition < 0 || oldPosition >= getChildCount()) {
            resetChildren();
            return;
        }
        // Otherwise every card but the old one is reset, and the old one keeps its current
        // transform while it fades out.
        View childAt = getChildAt(oldPosition);
        resetChildren(childAt);
        fadeOutOldCard(childAt);
    }

    /**
     * In snapshot mode with a valid selection, only the rounded snapshot of the selected card is
     * drawn, in place of the children.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        int childCount = getChildCount();
        if (this.drawSnapShot && this.selectedPosition >= 0 && this.selectedPosition < childCount) {
            drawSnapShot(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public CarouselChangedListenerRegistry getChangedListenerRegistry() {
        return this.changedListenerRegistry;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
        }
        this.velocityTracker = VelocityTracker.obtain();
        // With fewer than two cards there is nothing to cycle through, so the gesture is never
        // taken.
        if (getChildCount() < 2) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        int actionMasked = motionEvent.getActionMasked();
        // Action 0 is DOWN and 2 is MOVE; every other action falls back to the default handling.
        if (actionMasked != 0) {
            if (actionMasked != 2) {
                return super.onInterceptTouchEvent(motionEvent);
            }
            float dx = (motionEvent.getX() + 0.5f) - this.downX;
            float y = (motionEvent.getY() + 0.5f) - this.downY;
            // A vertical drag is taken over by the carousel, a horizontal one is left to the children.
            if (!this.startDragging && Math.abs(y) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                this.startDragging = true;
                this.shouldScroll = true;
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
            // The vertical check runs first, so a move past the slop on both axes counts as
            // vertical. A horizontal drag marks the gesture as decided without scrolling; later
            // moves then return shouldScroll, which stays false, so the children keep the gesture.
            if (!this.startDragging && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                this.startDragging = true;
                return false;
            }
            return this.shouldScroll;
        }
        // DOWN starts a new gesture: state is cleared and the down point is recorded for the slop
        // tests.
        resetSlidingParams();
        this.downX = motionEvent.getX();
        this.downY = motionEvent.getY();
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        // The first layout with children selects card 0 and announces it as a change from -1 with
        // direction 0.
        if (this.selectedPosition == -1) {
            Log.i(TAG, "onLayout: dispatchSelectedChildChanged 0");
            this.selectedPosition = 0;
            this.pendingSelectedPosition = 0;
            this.changedDispatcher.dispatchSelectedChildChanged(-1, 0, 0, false);
        }
        // During a drag or release animation the cards keep their sliding transforms.
        if (!this.isScroll) {
            resetChildren();
        }
        setClipToOutline(true);
        // Children are clipped to a rounded rectangle of the widget radius; a new provider is set
        // on every layout pass.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), Carousel.this.getResources().getDimension(R.dimen.delivery_widget_radius));
                outline.setAlpha(0.0f);
            }
        });
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Feeds the tracker that startFakeSliding reads on release.
        this.velocityTracker.addMovement(motionEvent);
        // Action codes are 0 DOWN, 1 UP, 2 MOVE and 3 CANCEL; UP and CANCEL share the release
        // path.
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    // Any MOVE that reaches here means this view owns the gesture, even when it
                    // got the touch directly with no child consuming it, so the release animates.
                    this.shouldScroll = true;
                    float y = motionEvent.getY() - this.downY;
                    boolean slidingUp = y < 0.0f;
                    float computeSlidingFactor = computeSlidingFactor(slidingUp, y);
                    // Once sliding has begun, crossing back past the start point does not switch
                    // direction. Instead the cards are held at rest for the latched direction: a
                    // drag that started upward and is now below downY gives sliding(true, 1).
                    if (!this.isScroll || this.mSlidingUp == slidingUp) {
                        sliding(slidingUp, computeSlidingFactor);
                        return true;
                    }
                    sliding(this.mSlidingUp, this.mSlidingUp ? 1.0f : 0.0f);
                    return true;
                } else if (actionMasked != 3) {
                    return super.onTouchEvent(motionEvent);
                }
            }
            // A release after a vertical drag runs the scroller; a release without one falls
            // through to the default handling.
            if (this.shouldScroll) {
                startFakeSliding(motionEvent.getY() - this.downY);
                return true;
            }
            return super.onTouchEvent(motionEvent);
        }
        // A new touch ends any fade at once and drops an unfinished target. Returning true keeps
        // the following events coming here.
        cancelFadeOutIfRunning();
        resetSlidingParams();
        this.downY = motionEvent.getY();
        this.moveX = motionEvent.getX();
        this.moveY = motionEvent.getY();
        return true;
    }

    /**
     * Also forgets the selection, both here and in the dispatcher, so the next layout with
     * children selects card 0 and announces it again.
     */
    @Override
    public void removeAllViews() {
        cancelFadeOutIfRunning();
        super.removeAllViews();
        this.changedDispatcher.clearSelectedPosition();
        this.selectedPosition = -1;
        this.pendingSelectedPosition = -1;
    }

    @Override
    public void removeView(View view) {
        if (view == null) {
            return;
        }
        if (view == mFadingOutOldChild) {
            Folme.clean(view);
            mFadingOutOldChild = null;
        }
        // During a gesture the pending target stands in for the selection.
        int selection = this.selectedPosition;
        if (isScrolling()) {
            selection = this.pendingSelectedPosition;
        }
        int childCount = getChildCount();
        View childAt = getChildAt(childCount - 1);
        View childAt2 = getChildAt(selection);
        int indexOfChild = indexOfChild(view);
        OverlayLog.logWithValue(new StringBuilder("removeView childCount:" + childCount + " selectedPosition" + selection + " indexOfChild:"), indexOfChild, TAG);
        // The selection keeps its index when the removed card is at or after it and the selected
        // card is not the last child; otherwise it moves down by one. With three cards: selected 1
        // and remove 2 gives 1; selected 1 and remove 0 gives 0; selected 2 gives 1 whichever card
        // goes. With one card, selected 0 gives -1.
        int newSelection = (childAt != childAt2 && selection <= indexOfChild) ? selection : selection - 1;
        super.removeView(view);
        // force delivers the event even when the index is unchanged, if the selected card itself
        // was removed. For example, selected 0 and remove 0 keeps index 0 while the next card
        // slides into it.
        if (selection != newSelection || selection == indexOfChild) {
            this.changedDispatcher.dispatchSelectedChildChanged(selection, newSelection, 0, true);
        }
        // While scrolling, only the pending target moves; computeScroll commits it when the
        // release ends.
        if (!isScrolling()) {
            this.selectedPosition = newSelection;
        }
        this.pendingSelectedPosition = newSelection;
        // Removal listeners receive the new selection, not the removed index.
        this.changedDispatcher.dispatchChildRemoved(newSelection);
        setAccessibility();
    }

    /**
     * Routed through removeView so the selection bookkeeping also runs for removal by index.
     */
    @Override
    public void removeViewAt(int index) {
        removeView(getChildAt(index));
    }

    /**
     * Clears the selection and requests a layout, so onLayout selects card 0 again. Listeners hear
     * it only when the dispatcher's last index is not already 0, because the dispatcher is not
     * cleared here.
     */
    public void resetSelectedChild() {
        this.selectedPosition = -1;
        requestLayout();
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setDrawSnapShot(boolean enabled) {
        this.drawSnapShot = enabled;
    }

    public interface OnChildAddedListener {
        void onChildAdded(int index);
    }

    public interface OnChildRemovedListener {
        void onChildRemoved(int position);
    }

    /**
     * direction is a SlidingDirection value: 1 for up, 2 for down, and 0 for changes made by
     * layout or removal.
     */
    public interface OnSelectedChildChangedListener {
        void onSelectedChildChanged(int oldPosition, int newPosition, int direction);
    }

    public interface SlidingDirection {
        public static final int SLIDING_DEFAULT = 0;
        public static final int SLIDING_DOWN = 2;
        public static final int SLIDING_UP = 1;
    }
}
