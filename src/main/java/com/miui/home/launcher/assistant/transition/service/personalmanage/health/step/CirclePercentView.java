/*
 * Draws a ring progress indicator of up to two laps, starting at the top of the circle and running
 * clockwise. init reads the ring's centre, radius and stroke width from dimension resources and
 * builds the paints and sweep gradients once, so drawing does not depend on the view's measured
 * size. setSweepAngel stores the angle and invalidates; onDraw then chooses the empty, first-lap
 * or second-lap drawing from the stored angle. When the arc nears or completes a lap, a dot is
 * drawn at the arc's end.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.step;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.miui.internal.R;

public class CirclePercentView extends View {

    /**
     * Progress in degrees, clamped at 720 by setSweepAngel: 0 to 360 is the first lap, above 360
     * the second.
     */
    private int mSweepAngel;
    private int mCenterY;
    private int mCenterX;
    private int mRadius;
    private float mRingStrokeWidth;

    private Paint mBottomRingPaint;
    private Paint mProgressPaint;
    private Paint mStartPointPaint;
    private Paint mEndPointPaint;

    private SweepGradient mBottomGradient;
    private SweepGradient mOneLapGradient;
    private SweepGradient mTwoLapsGradient;

    private RectF mArcRectF;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //设置用到的常量
        Resources resources = getResources();
        mRadius = resources.getDimensionPixelSize(R.dimen.app_health_card_ring_radius);
        mCenterY = resources.getDimensionPixelSize(R.dimen.app_health_card_ring_center_y);
        mCenterX = resources.getDimensionPixelSize(R.dimen.app_health_card_ring_center_x);
        mRingStrokeWidth = resources.getDimensionPixelSize(R.dimen.app_health_card_ring_stroke_width);
        //画底部圆环的画笔：
        mBottomRingPaint = new Paint();
        mBottomRingPaint.setAntiAlias(true);
        mBottomRingPaint.setStyle(Paint.Style.STROKE);
        mBottomRingPaint.setStrokeWidth(mRingStrokeWidth);

        //画进度的画笔：
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mRingStrokeWidth);
        // Only the progress arc gets a round cap; the start and end dots are separate filled
        // circles.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        // 画起始点的画笔：
        mStartPointPaint = new Paint();
        mStartPointPaint.setAntiAlias(true);
        mStartPointPaint.setStyle(Paint.Style.FILL);

        // 画结束点的画笔：
        mEndPointPaint = new Paint();
        mEndPointPaint.setAntiAlias(true);
        mEndPointPaint.setColor(resources.getColor(R.color.app_health_card_start_color));
        mEndPointPaint.setStyle(Paint.Style.FILL);

        // 外切矩形
        mArcRectF = new RectF(
                mCenterX - mRadius,
                mCenterY - mRadius,
                mCenterX + mRadius,
                mCenterY + mRadius);

        // 底环渐变效果
        mBottomGradient = new SweepGradient(
                mArcRectF.centerX(),
                mArcRectF.centerY(),
                resources.getColor(R.color.app_health_card_bottom_ring),
                resources.getColor(R.color.app_health_card_bottom_ring)
        );

        // 第一圈渐变
        mOneLapGradient = new SweepGradient(
                mArcRectF.centerX(),
                mArcRectF.centerY(),
                resources.getColor(R.color.app_health_card_start_color),
                resources.getColor(R.color.app_health_card_one_lap_end)
        );

        // 第二圈渐变
        mTwoLapsGradient = new SweepGradient(
                mArcRectF.centerX(),
                mArcRectF.centerY(),
                resources.getColor(R.color.app_health_card_one_lap_end),
                resources.getColor(R.color.app_health_card_two_laps_end)
        );

        // 渐变矩阵旋转
        Matrix matrix = new Matrix();
        // A sweep gradient begins at three o'clock; rotating it by -90 degrees makes its colours
        // start at twelve o'clock, where drawArc starts at -90. The bottom gradient is left
        // unrotated because both of its colours are the same.
        matrix.setRotate(-90, mArcRectF.centerX(), mArcRectF.centerY());
        mOneLapGradient.setLocalMatrix(matrix);
        mTwoLapsGradient.setLocalMatrix(matrix);
    }

    /**
     * 设置画弧的度数，最大720
     */
    public void setSweepAngel(int angel) {
        mSweepAngel = angel > 720 ? 720 : angel;

        //通知view重绘-> 即再次调用onDraw
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no progress, only the plain bottom ring and the start dot at the top of the circle
        // are drawn.
        if (mSweepAngel == 0) {
            mStartPointPaint.setColor(getResources().getColor(R.color.app_health_card_start_color));
            mBottomRingPaint.setShader(mBottomGradient);
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mBottomRingPaint);

            // The dot's radius is half the stroke width, so it covers the full thickness of the
            // ring at its start.
            canvas.drawCircle(mCenterX, mCenterY - mRadius, mRingStrokeWidth / 2, mStartPointPaint);
            return;
        }

        Resources resources = getResources();
        if (mSweepAngel <= 360) {
            mProgressPaint.setShader(mOneLapGradient);
            mBottomRingPaint.setShader(mBottomGradient);
            // 起始点添加圆颜色
            mStartPointPaint.setColor(resources.getColor(R.color.app_health_card_start_color));
            mEndPointPaint.setColor(resources.getColor(R.color.app_health_card_one_lap_start));

            // 绘制底环
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mBottomRingPaint);
            // 第一圈弧线
            canvas.drawArc(mArcRectF, -90, mSweepAngel, false, mProgressPaint);
            // 起始点
            canvas.drawCircle(mCenterX, mCenterY - mRadius, mRingStrokeWidth / 2, mStartPointPaint);
        } else {
            // In the second lap the whole bottom ring is painted with the first-lap gradient to
            // show a finished lap, and the arc covers only the excess. For example, 450 draws a
            // 90-degree arc in the second-lap colours.
            mBottomRingPaint.setShader(mOneLapGradient);
            mProgressPaint.setShader(mTwoLapsGradient);
            // 起始点添加圆颜色
            mStartPointPaint.setColor(resources.getColor(R.color.app_health_card_one_lap_end));
            mEndPointPaint.setColor(resources.getColor(R.color.app_health_card_two_laps_end));

            // 绘制底环
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mBottomRingPaint);
            // 第二圈弧线
            canvas.drawArc(mArcRectF, -90, mSweepAngel - 360, false, mProgressPaint);
            // 起始点
            canvas.drawCircle(mCenterX, mCenterY - mRadius, mRingStrokeWidth / 2, mStartPointPaint);
        }

        // 接近或到达整圈时绘制结束点
        if (mSweepAngel % 360 > 335 || mSweepAngel > 0 && mSweepAngel % 360 == 0) {
            // Subtracting 90 degrees converts the sweep, measured from the top, into the canvas
            // angle measured from three o'clock, with y growing downward so that the angle runs
            // clockwise.
            double x = mCenterX + mRadius * Math.cos((mSweepAngel - 90) * Math.PI / 180);
            double y = mCenterY + mRadius * Math.sin((mSweepAngel - 90) * Math.PI / 180);
            canvas.drawCircle((float) (x), (float) (y), mRingStrokeWidth / 2, mEndPointPaint);
        }
    }
}
