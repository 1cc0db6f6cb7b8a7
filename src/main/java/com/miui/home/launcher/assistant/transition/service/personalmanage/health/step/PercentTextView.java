/*
 * Draws the centre text of a ring card: a large number (the step-goal percent or the energy), a
 * smaller label under it and a horizontal divider between them. Each text is centred on mCenterX
 * by subtracting half its measured width. When a certain package is installed, the view alternates
 * between percent and energy with alpha fades. Two separate cycles can do this:
 * setPercentAndEnergy posts mDisappearRunnable and mSwitchRunnable on the view and toggles
 * mShowPercent, while setPercentAndEnergy2 posts mAnimRunnable through a MainHandler and toggles
 * mShowSteps. Each cycle continues only while shouldAnimate holds.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.step;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.util.MainHandler;
import com.miui.personalassistant.util.TypefaceHelper;

/**
 * 完成百分比以及热量文字View
 */
public class PercentTextView extends View {

    /**
     * Length of each fade, and also the delay in mDisappearRunnable between starting a fade-out
     * and swapping the text.
     */
    private static final int ANIMATION_DURATION = 400;
    /**
     * How long a value stays on screen before the next fade-out is scheduled.
     */
    private static final int SWITCH_INTERVAL = 5000;

    private String mEnergyText = "0";
    private String mPercentText = "0%";
    /**
     * The string actually drawn; whichever cycle runs sets it to mPercentText or mEnergyText.
     */
    private String mNumberText = "0%";
    private String mCompletionText;
    /**
     * Half the measured width of mNumberText, subtracted from mCenterX to centre it; it must be
     * re-measured after every change of text or font size.
     */
    private float mPercentTextRadius;
    private float mDivideLineTopPadding;
    private float mDivideLineBottomPadding;
    private int mCenterX;
    private int mCenterY;
    private float mTextRadius;
    private Paint mTextPaint;
    private Paint mPercentTextPaint;
    private Paint mDivideLinePaint;
    private Path mDivideLinePath;
    /**
     * Set only by setPercentAndEnergy2; stop and start check it before touching handler messages.
     */
    private boolean mMiHealthInstalled;

    private OnSwitchListener mOnSwitchListener;

    public void setOnSwitchListener(OnSwitchListener l) {
        mOnSwitchListener = l;
    }

    public interface OnSwitchListener {
        void onSwitch();
    }

    public PercentTextView(Context context) {
        this(context, null);
    }

    public PercentTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        Resources resources = getResources();
        mCenterY = resources.getDimensionPixelSize(R.dimen.app_health_card_ring_center_y);
        mCenterX = resources.getDimensionPixelSize(R.dimen.app_health_card_ring_center_x);
        mCompletionText = resources.getString(R.string.app_health_card_completion);

        mDivideLineTopPadding = resources.getDimensionPixelSize(R.dimen.app_health_card_divide_line_padding);
        // The label baseline sits one dp_16 dimension further down than the divider, so the
        // divider lies between the number baseline at mCenterY and the label.
        mDivideLineBottomPadding = resources.getDimensionPixelSize(R.dimen.app_health_card_divide_line_padding) +
                resources.getDimensionPixelSize(R.dimen.dp_16);

        mPercentTextPaint = new Paint();
        mPercentTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.app_health_card_percent_font_size));
        mPercentTextPaint.setColor(resources.getColor(R.color.app_health_card_percent));
        mPercentTextPaint.setAntiAlias(true);
        mPercentTextPaint.setTypeface(TypefaceHelper.getInstance().getTypeface(TypefaceHelper.TYPE_BOLD));

        mTextPaint = new Paint();
        mTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.app_health_card_text_font_size));
        mTextPaint.setColor(resources.getColor(R.color.app_health_card_text));
        mTextPaint.setAntiAlias(true);
        mTextRadius = mTextPaint.measureText(mCompletionText) / 2;

        mPercentTextRadius = mPercentTextPaint.measureText(mPercentText) / 2;

        mDivideLinePaint = new Paint();
        mDivideLinePaint.setColor(resources.getColor(R.color.app_health_card_divide_line));
        mDivideLinePaint.setStyle(Paint.Style.STROKE);
        mDivideLinePaint.setStrokeWidth(2);

        mDivideLinePath = new Path();
        // The divider is built once here, spanning app_health_card_divide_line_radius on each side
        // of mCenterX, and is never rebuilt.
        mDivideLinePath.moveTo(mCenterX - resources.getDimensionPixelSize(R.dimen.app_health_card_divide_line_radius), mCenterY + mDivideLineTopPadding);
        mDivideLinePath.lineTo(mCenterX + resources.getDimensionPixelSize(R.dimen.app_health_card_divide_line_radius), mCenterY + mDivideLineTopPadding);

        mOutAnim = new AlphaAnimation(1.0f, 0.0f);
        mOutAnim.setDuration(ANIMATION_DURATION);
        // Fill-after keeps the view transparent once the fade-out ends, until the next animation
        // starts.
        mOutAnim.setFillAfter(true);

        mInAnim = new AlphaAnimation(0.0f, 1.0f);
        mInAnim.setDuration(ANIMATION_DURATION);
        mInAnim.setFillAfter(true);

        mOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text is swapped only after the fade-out ends, so the change happens while
                // the view is invisible; mInAnim then fades it back in.
                calculateText();
                startAnimation(mInAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private boolean mAllowAnimation;
    private boolean mShowPercent = true;
    private AlphaAnimation mOutAnim;
    private AlphaAnimation mInAnim;

    /**
     * Second half of the view-posted cycle. It loads the text that matches the already flipped
     * mShowPercent, resizes and re-measures it, fades it in and queues the next fade-out
     * SWITCH_INTERVAL later. Removing any pending mDisappearRunnable first keeps only one fade-out
     * queued.
     */
    private Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            mNumberText = mShowPercent ? mPercentText : mEnergyText;
            setPercentTextSize();
            mPercentTextRadius = mPercentTextPaint.measureText(mNumberText) / 2;
            mCompletionText = getResources().getString(mShowPercent ? R.string.app_health_card_completion : R.string.app_health_card_energy);
            mTextRadius = mTextPaint.measureText(mCompletionText) / 2;
            invalidate();
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setFillAfter(true);
            startAnimation(animation);
            if (shouldAnimate()) {
                removeCallbacks(mDisappearRunnable);
                postDelayed(mDisappearRunnable, SWITCH_INTERVAL);
            }
        }
    };

    /**
     * First half of the view-posted cycle: it fades out, flips mShowPercent and posts
     * mSwitchRunnable after ANIMATION_DURATION, so the text changes as the fade ends. With 400 and
     * 5000, one swap repeats about every 5.4 seconds.
     */
    private Runnable mDisappearRunnable = new Runnable() {
        @Override
        public void run() {
            if (!shouldAnimate()) {
                return;
            }
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setFillAfter(true);
            startAnimation(animation);
            removeCallbacks(mSwitchRunnable);
            mShowPercent = !mShowPercent;
            if (shouldAnimate()) {
                postDelayed(mSwitchRunnable, ANIMATION_DURATION);
            }
        }
    };

    private Context mContext;
    private MainHandler mHandler = new MainHandler();

    /**
     * Always resets the display to the percent. The text is measured before invalidate so that
     * onDraw centres the new values.
     */
    public void setPercentAndEnergy(String percent, String energy) {
        mPercentText = percent;
        mEnergyText = energy;
        mShowPercent = true;
        setPercentTextSize();
        mNumberText = mPercentText;
        mPercentTextRadius = mPercentTextPaint.measureText(mNumberText) / 2;
        mCompletionText = getResources().getString(R.string.app_health_card_completion);
        mTextRadius = mTextPaint.measureText(mCompletionText) / 2;
        mAllowAnimation = true;
        mShowPercent = true;
        invalidate();

        // 检查是否安装米动健康
        if (Util.isInstalled(mContext, "com.mi.health")) {
            // Clearing both runnables before reposting keeps repeated calls from overlapping
            // cycles.
            removeCallbacks(mSwitchRunnable);
            removeCallbacks(mDisappearRunnable);
            postDelayed(mDisappearRunnable, SWITCH_INTERVAL);
        }
    }

    /**
     * Handler-based variant: it shows percent or energy according to the current mShowSteps
     * instead of forcing percent, then starts the mAnimRunnable cycle.
     */
    public void setPercentAndEnergy2(String percent, String energy) {
        mPercentText = percent;
        mEnergyText = energy;
        calculateText();
        mAllowAnimation = true;
        invalidate();

        // 检查是否安装米动健康
        mMiHealthInstalled = Util.isInstalled(mContext, "com.mi.health");
        if (mMiHealthInstalled) {
            // Messages carry this view as obj, so this drops only this view's pending switches on
            // the handler.
            mHandler.removeCallbacksAndMessages(this);
            sendAnimMessage();
        }
    }

    /**
     * Message.obtain with a Runnable makes the handler run mAnimRunnable after SWITCH_INTERVAL;
     * the obj tag is what stop and setPercentAndEnergy2 remove by.
     */
    private void sendAnimMessage() {
        Message msg = Message.obtain(mHandler, mAnimRunnable);
        msg.obj = this;
        mHandler.sendMessageDelayed(msg, SWITCH_INTERVAL);
    }

    private boolean mShowSteps = true;
    /**
     * Flips the shown value and starts the fade-out, whose end listener swaps the text. It
     * notifies the listener as the fade begins and reschedules itself while shouldAnimate holds.
     */
    private Runnable mAnimRunnable = new Runnable() {
        @Override
        public void run() {
            mShowSteps = !mShowSteps;
            startAnimation(mOutAnim);
            if (mOnSwitchListener != null) {
                mOnSwitchListener.onSwitch();
            }
            if (shouldAnimate()) {
                sendAnimMessage();
            }
        }
    };

    /**
     * The font size is set before measuring, so the centring offsets match the size onDraw uses.
     */
    private void calculateText() {
        setPercentTextSize(mShowSteps);
        mNumberText = mShowSteps ? mPercentText : mEnergyText;
        mPercentTextRadius = mPercentTextPaint.measureText(mNumberText) / 2;
        mCompletionText = getResources().getString(mShowSteps ? R.string.app_health_card_completion : R.string.app_health_card_energy);
        mTextRadius = mTextPaint.measureText(mCompletionText) / 2;
    }

    /***
     * @return 返回当前已显示的内容，格式如：已完成_33203
     */
    public String getSequence() {
        // Reports the text last loaded by either cycle, which during a fade may differ from what
        // is visible.
        return mCompletionText + "_" + mNumberText;
    }

    private void setPercentTextSize() {
        setPercentTextSize(mShowPercent);
    }

    private void setPercentTextSize(boolean showPercent) {
        // The small size is used only while the percent is shown and the percent string is longer
        // than five characters. For example, "1234%" keeps the normal size and "12345%" gets the
        // small one.
        if (mPercentText.length() > 5 && showPercent) {
            mPercentTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.app_health_card_percent_font_size_small));
        } else {
            mPercentTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.app_health_card_percent_font_size));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制百分比
        canvas.drawText(mNumberText, mCenterX - mPercentTextRadius, mCenterY, mPercentTextPaint);

        // 绘制已完成或补充能量
        canvas.drawText(mCompletionText, mCenterX - mTextRadius, mCenterY + mDivideLineBottomPadding, mTextPaint);

        // 绘制分割线
        canvas.drawPath(mDivideLinePath, mDivideLinePaint);
    }

    public void setAllowAnimation(boolean allow) {
        mAllowAnimation = allow;
    }

    /**
     * Removes only the handler messages; runnables already posted on the view stay queued, but
     * mDisappearRunnable returns early once mAllowAnimation is false.
     */
    public void stop() {
        mAllowAnimation = false;
        if (mMiHealthInstalled) {
            mHandler.removeCallbacksAndMessages(this);
        }
    }

    /**
     * Returns early when animation is already allowed, so repeated calls do not queue duplicate
     * messages.
     */
    public void start() {
        if (mAllowAnimation) return;
        mAllowAnimation = true;
        if (mMiHealthInstalled) {
            sendAnimMessage();
        }
    }

    /**
     * Checked at each step, so leaving the minus screen ends a cycle after its current step.
     */
    private boolean shouldAnimate() {
        return mAllowAnimation && AssistHolderController.getInstance().isInMinusScreen();
    }
}
