// Stand-in for miuix.miuixbasewidget.widget.PageIndicator: a row of dots showing the current page.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PageIndicator extends View {
    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mPosition;
    private float mOffset;
    private OnPageChangeListener mListener;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        mPosition = position;
        mOffset = 0f;
        invalidate();
    }

    public void setCurrentPositionOffset(float offset) {
        mOffset = offset;
        invalidate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    private float gap() {
        return 12 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = Math.round(gap() * Math.max(1, mCount));
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(Math.round(gap()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float g = gap();
        float start = (getWidth() - g * mCount) / 2f + g / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(Color.LTGRAY);
            canvas.drawCircle(start + g * i, cy, g / 5f, mPaint);
        }
        if (mCount > 0) {
            mPaint.setColor(Color.DKGRAY);
            canvas.drawCircle(start + g * (mPosition + mOffset), cy, g / 4f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mCount > 0) {
            float g = gap();
            float start = (getWidth() - g * mCount) / 2f;
            int pos = (int) ((event.getX() - start) / g);
            if (pos >= 0 && pos < mCount && mListener != null) {
                mListener.onPageChanged(pos);
            }
            return true;
        }
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
