// Stand-in for miuix.slidingwidget.widget.SlidingButton: an on/off switch (a CompoundButton drawing a track and a sliding thumb).
package miuix.slidingwidget.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SlidingButton extends CompoundButton {
    private static final int TRACK_OFF = Color.rgb(0xD6, 0xD6, 0xD6);
    private static final int TRACK_ON = Color.rgb(0x30, 0x82, 0xFF);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /** Thumb position: 0 at the off end, 1 at the on end. */
    private float mOffset;
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mPerformListener;

    public SlidingButton(Context context) {
        this(context, null);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setButtonDrawable(null);
        mOffset = isChecked() ? 1f : 0f;
    }

    /** Called only when the user toggles the switch, not on setChecked. */
    public void setOnPerformCheckedChangeListener(OnCheckedChangeListener listener) {
        mPerformListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mPerformListener != null) {
            mPerformListener.onCheckedChanged(this, isChecked());
        }
        return handled;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!changed) {
            return;
        }
        float target = checked ? 1f : 0f;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (isAttachedToWindow() && isLaidOut()) {
            mAnimator = ValueAnimator.ofFloat(mOffset, target);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(a -> setSliderOffset((Float) a.getAnimatedValue()));
            mAnimator.start();
        } else {
            setSliderOffset(target);
        }
    }

    public void setSliderOffset(float offset) {
        mOffset = Math.max(0f, Math.min(1f, offset));
        invalidate();
    }

    public float getSliderOffset() {
        return mOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        int w = resolveSize(Math.round(48 * d) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(Math.round(28 * d) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        if (right <= left || h <= 0) {
            return;
        }
        mPaint.setColor(blend(TRACK_OFF, TRACK_ON, mOffset));
        mPaint.setAlpha(isEnabled() ? 255 : 100);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        float inset = h * 0.1f;
        float r = h / 2 - inset;
        float cx = left + h / 2 + (right - left - h) * mOffset;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + h / 2, r, mPaint);
    }

    private static int blend(int from, int to, float f) {
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
