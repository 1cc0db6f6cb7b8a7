/*
 * Draws a black mask over the whole view with a rounded-rectangle hole left clear, animates a
 * guide drawable just below that hole, then fades the mask out. startGuiding builds the hole path
 * and the drawable's vertical range from the caller's rectangle, then starts one animator set that
 * plays the drawable motion followed by the mask fade. The two update listeners only write shared
 * fields (alphas, current center Y, whether to draw the drawable) and request a redraw; onDraw
 * reads those fields. Nothing is drawn until both the hole path and the layout bounds exist.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;

public class GuidingLayer extends View {
    private static final String TAG = "GuidingLayer";
    /**
     * Outline of the area left unmasked; it stays null until startGuiding, and while it is null
     * onDraw draws nothing.
     */
    private Path mHolePath;
    private Paint mMaskPaint;
    private AnimatorSet mAnimatorSet;
    private int mMaskAlpha;
    /**
     * Set by the first frame of the drawable motion and cleared by the first frame of the mask
     * fade, so the drawable shows only during the first phase.
     */
    private boolean mDrawCircle;
    private Drawable mCircleDrawable;
    /**
     * Full view rectangle at the origin, filled in on the first layout only.
     */
    private RectF mLayerBoundary;
    private int mCircleAlpha;
    /**
     * Vertical center of the drawable for the current frame, between mStartCircleCenterY and
     * mEndCircleCenterY.
     */
    private float mCurCircleCenterY;
    private float mStartCircleCenterY;
    private float mEndCircleCenterY;
    private GuidingListener mListener;

    public GuidingLayer(@NonNull Context context) {
        super(context);
        this.mMaskAlpha = 255;
        init();
    }

    public GuidingLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mMaskAlpha = 255;
        init();
    }

    public GuidingLayer(@NonNull Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mMaskAlpha = 255;
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(getResources().getColor(android.R.color.black));

        mCircleDrawable = getResources().getDrawable(R.drawable.pic_guide_bar);

        initAnim();

    }

    private void initAnim() {
        this.mAnimatorSet = new AnimatorSet();
        // init runs after each constructor, so this replaces their 255; 204 out of 255 is about
        // 80% opacity.
        this.mMaskAlpha = 204;
        // In each pass the value runs from 0 to 2: fade in up to 0.5, move from 0.5 to 1.5, fade
        // out after 1.5. With one restart it plays two passes, 5000 ms in total.
        ValueAnimator circleValueAnimator = ValueAnimator.ofFloat(0.0F, 2.0F);
        circleValueAnimator.setDuration(2500);
        circleValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        circleValueAnimator.setRepeatCount(1);
        circleValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        circleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!mDrawCircle) {
                    mDrawCircle = true;
                }

                float progress = (Float) animation.getAnimatedValue();
                if (progress <= 0.5F) {
                    // At progress 0.25 the alpha is 0.25 * 510 = 127, and at 0.5 it reaches 255;
                    // the drawable stays at its start position while fading in.
                    mCircleAlpha = (int) (progress * 255 * 2);
                    mCurCircleCenterY = mStartCircleCenterY;
                } else if (progress <= 1.5F) {
                    // Linear in progress: with start 920 and end 1200, progress 1.0 gives 920 +
                    // 280 * 0.5 = 1060. The alpha keeps the value last set in the fade-in branch.
                    mCurCircleCenterY =
                            mStartCircleCenterY + (mEndCircleCenterY - mStartCircleCenterY) * (progress - 0.5F);
                } else {
                    // Mirror of the fade-in: progress 1.75 gives 0.25 * 510 = 127, and 2.0 gives
                    // 0.
                    mCircleAlpha = (int) ((2.0F - progress) * 255 * 2);
                }
                postInvalidate();
            }
        });
        // Fades the mask from 204 to fully transparent over 2000 ms; playSequentially starts it
        // only after both drawable passes.
        ValueAnimator maskValueAnimator = ValueAnimator.ofInt(204, 0);
        maskValueAnimator.setDuration(2000L);
        maskValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDrawCircle) {
                    mDrawCircle = false;
                }
                mMaskAlpha = ((Integer) animation.getAnimatedValue()).intValue();
                postInvalidate();
            }
        });
        this.mAnimatorSet.playSequentially(circleValueAnimator, maskValueAnimator);
    }

    /**
     * Coordinates are in this view's space. requestLayout schedules a layout so onLayout can fill
     * mLayerBoundary, which onDraw needs. Always returns true.
     */
    public boolean startGuiding(int l, int t, int r, int b) {
        setHoleBoundary(l, t, r, b);
        initCircleMovingRange(b);
        this.mMaskAlpha = 204;
        requestLayout();
        this.mAnimatorSet.start();
        return true;
    }

    private void setHoleBoundary(int l, int t, int r, int b) {
        RectF rectF = new RectF(l, t, r, b);
        // The corner radius is the card_bg_radius dimension in pixels, used for both x and y.
        int radius = getResources().getDimensionPixelSize(R.dimen.card_bg_radius);
        this.mHolePath = new Path();
        this.mHolePath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
    }

    /**
     * The drawable's center starts 0.8 of its height above the hole's bottom edge b and ends two
     * heights below it; with height 100 and b 1000 that is 920 to 1200.
     */
    private void initCircleMovingRange(int b) {
        this.mStartCircleCenterY = ((float) (b - this.mCircleDrawable.getIntrinsicHeight() * 0.8D));
        this.mEndCircleCenterY = (b + this.mCircleDrawable.getIntrinsicHeight() * 2);
    }

    /**
     * Cancelling leaves the alpha and position fields at their last values; the listener's onEnd
     * is sent from here.
     */
    public void endGuiding() {
        if (this.mAnimatorSet == null) {
            return;
        }
        this.mAnimatorSet.cancel();
        if (this.mListener != null) {
            this.mListener.onEnd(this);
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds come from the size at the first layout and are kept afterwards.
        if (this.mLayerBoundary == null) {
            this.mLayerBoundary = new RectF();
            this.mLayerBoundary.left = 0;
            this.mLayerBoundary.top = 0;
            this.mLayerBoundary.right = right - left;
            this.mLayerBoundary.bottom = bottom - top;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((this.mHolePath == null) || (this.mLayerBoundary == null)) {
            PALog.i(TAG, "onDraw return, holePath=" + this.mHolePath + " layoutBoundary " + this.mLayerBoundary);
            return;
        }
        this.mMaskPaint.setAlpha(this.mMaskAlpha);
        // Saving and restoring confines the clip to the mask fill, so the guide drawable can still
        // draw over the hole.
        int i = canvas.save();
        // DIFFERENCE removes the hole from the clip, so the rectangle fill darkens everything
        // except the hole.
        canvas.clipPath(this.mHolePath, Region.Op.DIFFERENCE);
        canvas.drawRect(this.mLayerBoundary, this.mMaskPaint);
        canvas.restoreToCount(i);
        if (this.mDrawCircle) {
            // The drawable keeps its intrinsic size, centred horizontally in the view and
            // vertically on mCurCircleCenterY.
            int halfWidth = this.mCircleDrawable.getIntrinsicWidth() / 2;
            int halfHeight = this.mCircleDrawable.getIntrinsicHeight() / 2;
            int centerX = getWidth() / 2;
            this.mCircleDrawable.setBounds(centerX - halfWidth, (int) (this.mCurCircleCenterY - halfHeight),
                    centerX + halfWidth, (int) (this.mCurCircleCenterY + halfHeight));
            this.mCircleDrawable.setAlpha(this.mCircleAlpha);
            this.mCircleDrawable.draw(canvas);
        }
    }

    public void setGuidingListener(GuidingListener listener) {
        this.mListener = listener;
    }

    public abstract interface GuidingListener {

        void onStart(GuidingLayer layer);

        void onEnd(GuidingLayer layer);

        void onGuidingRepeat(GuidingLayer layer, int repeatCount);
    }
}
