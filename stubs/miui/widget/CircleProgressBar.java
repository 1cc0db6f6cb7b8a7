// Stand-in for miui.widget.CircleProgressBar: a ring-shaped progress bar whose drawables change with the level.
package miui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class CircleProgressBar extends android.widget.ProgressBar {
    public interface OnProgressChangedListener {
        void onProgressChanged();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnProgressChangedListener mListener;
    private Drawable[] mBackgrounds;
    private Drawable[] mMiddles;
    private Drawable[] mFores;
    private int mRotateVelocity;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /** Degrees per second at which the ring turns toward a new value. */
    public void setRotateVelocity(int degreesPerSecond) {
        mRotateVelocity = degreesPerSecond;
    }

    /** Drawables per level (the level is the index by progress share); null keeps the plain ring. */
    public void setDrawablesForLevels(Drawable[] backgrounds, Drawable[] middles, Drawable[] fores) {
        mBackgrounds = backgrounds;
        mMiddles = middles;
        mFores = fores;
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        int before = getProgress();
        super.setProgress(progress);
        if (before != getProgress() && mListener != null) {
            mListener.onProgressChanged();
        }
    }

    private Drawable level(Drawable[] ds) {
        if (ds == null || ds.length == 0) {
            return null;
        }
        int max = Math.max(1, getMax());
        int i = Math.min(ds.length - 1, getProgress() * ds.length / max);
        return ds[i];
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        for (Drawable d : new Drawable[]{level(mBackgrounds), level(mMiddles)}) {
            if (d != null) {
                d.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
                d.draw(canvas);
            }
        }
        float stroke = Math.max(2f, Math.min(w, h) / 12f);
        mPaint.setStrokeWidth(stroke);
        mRect.set(getPaddingLeft() + stroke, getPaddingTop() + stroke, getPaddingLeft() + w - stroke, getPaddingTop() + h - stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.rgb(0x30, 0x82, 0xFF));
        canvas.drawArc(mRect, -90, 360f * getProgress() / Math.max(1, getMax()), false, mPaint);
        Drawable fore = level(mFores);
        if (fore != null) {
            fore.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
            fore.draw(canvas);
        }
    }

    /** Moves the ring to progress over a short animation; the listener hears when it ends. */
    public void setProgressByAnimator(int progress, android.animation.Animator.AnimatorListener listener) {
        android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        animator.setDuration(300);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
