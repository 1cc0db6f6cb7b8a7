/*
 * Draws a screen-time chart: a single-line title above five bottom-aligned bars, clipped to a
 * rounded rectangle. setScreenTimeInfo sets the title to the total time, ranks the categories by
 * usage and sizes one bar per category. It then restarts a carousel that runs on MainHandler
 * messages every two seconds. Each step highlights one data bar, dims the others, shows that
 * category in the title and calls the OnSwitchListener; after the last bar every bar and the total
 * title are restored and the cycle starts over. stop() cancels pending messages and animations,
 * and mAllowAnimation and mIndex carry the carousel state between steps.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenTimeInfo;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class ScreenTimeContentView extends RelativeLayout {
    public static final String ACTION_SCREEN_ITEM_CLICK = "screen_item_click";
    private static final String TAG = "ScreenTimeView";
    private static final int ANI_DURNION = 250;
    private static final int CAROUSELS_DELAY = 2 * 1000;
    private static final int CAROUSELS_INTERVAL = 2 * 1000;
    private static final int CATEGORY_NUM = 5;     // Displays up to 5 bars
    private static final float SHOW_ALPHA = 1.0f;
    private static final float HIDE_ALPHA = 0.15f;
    /**
     * HOUR and MINUTE are in milliseconds, so every usage time here is divided as milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private static final long MINUTE = 60 * 1000;
    private static final String SPACE = " ";
    /**
     * Gates the carousel: while false, the runnable returns without doing anything or posting a
     * follow-up.
     */
    private boolean mAllowAnimation;
    private Context mContext;
    /**
     * 屏和文字的间距
     */
    private int mTitleTop;
    /**
     * Title format strings; mTimeString is formatted with (hours, minutes) and mMinuteString with
     * (minutes).
     */
    private String mTimeString;
    private String mMinuteString;
    private int mWidth;
    private int mHeight;
    /**
     * 展示柱状图的总高
     */
    private int mItemHeight;
    /**
     * 展示柱状图的总宽
     */
    private int mItemWidth;
    private TextView mTitleView;
    /**
     * Scratch layout params reused by several methods; it holds no state between calls.
     */
    private RelativeLayout.LayoutParams mRll;
    /**
     * Last data applied; setScreenTimeInfo compares new data against it, and the restore steps
     * read its total time for the title.
     */
    private ScreenTimeInfo mScreenTimeInfo;
    /**
     * Height of a bar with no data, and the base that every data bar grows from.
     */
    private int mMinHeight;
    /**
     * Bars that currently carry a category, in descending usage order; the carousel highlights
     * them in this order.
     */
    private List<View> mShowShaps;
    /**
     * All five bars, where index i is the bar placed in the i-th fifth of the width.
     */
    private List<ImageView> mShaps;
    /**
     * Position in mShowShaps of the next bar the carousel will highlight.
     */
    private int mIndex = 0;
    private MainHandler mHandler = new MainHandler();
    /**
     * 轮播的圆角半径
     */
    private int mRadius;
    /**
     * Last alpha animation started, kept so stop() can cancel it.
     */
    private AnimatorSet mAnimatorSet;
    private OnSwitchListener mSwitchListener;

    public ScreenTimeContentView(Context context) {
        super(context);
        init(context);
    }

    public ScreenTimeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenTimeContentView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSwitchListener(OnSwitchListener switchListener) {
        mSwitchListener = switchListener;
    }

    /**
     * The title is added before the bars. mItemWidth and mItemHeight come from resources here, but
     * onSizeChanged overwrites them from the real size.
     */
    private void init(Context context) {
        mContext = context;
        Resources resources = getResources();
        mTimeString = resources.getString(R.string.app_screen_time_time);
        mMinuteString = resources.getString(R.string.app_screen_time_time_minute);
        mTitleTop = resources.getDimensionPixelSize(R.dimen.app_screen_time_title_margin_top);
        mMinHeight = resources.getDimensionPixelSize(R.dimen.app_screen_time_min_height);
        mItemWidth = resources.getDimensionPixelSize(R.dimen.app_screen_time_item_width);
        mItemHeight = resources.getDimensionPixelSize(R.dimen.app_screen_time_item_height);
        mRadius = resources.getDimensionPixelOffset(R.dimen.app_card_bg_radius);
        mShaps = new ArrayList<>(0);
        mShowShaps = new ArrayList<>(0);

        initTitleVew();
        initCategoryView();
    }

    private void initTitleVew() {
        mTitleView = new TextView(mContext);
        mTitleView.setTextAppearance(mContext, R.style.ScreenTimeTitle);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mRll = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRll.setMargins(getResources().getDimensionPixelSize(R.dimen.app_screen_time_title_margin_start),
                mTitleTop, 0, 0);
        this.addView(mTitleView, mRll);
    }

    /**
     * 初始化使用时长的柱状图
     */
    private void initCategoryView() {
        for (int i = 0; i < CATEGORY_NUM; i++) {
            // Each bar starts at minimum height with no horizontal rule, so it sits at the left
            // edge until computeTransferX shifts it.
            mRll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, mMinHeight);
            mRll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            ImageView v = new ImageView(mContext);
            // getIdentifier returns 0 for a missing name, so any bar without its own numbered
            // drawable falls back to the suffix-0 one.
            int resourceId = getResources().getIdentifier("app_vector_screen_time_" + i,
                    "drawable",
                    mContext.getPackageName());
            if (resourceId <= 0) {
                resourceId = R.drawable.app_vector_screen_time_0;
            }
            v.setBackgroundResource(resourceId);
            this.addView(v, mRll);
            mShaps.add(v);
        }
    }

    /**
     * Returns every bar to minimum height, for the no-data case.
     */
    private void resetCategoryViewHeight() {
        for (ImageView view : mShaps) {
            resetCategoryView(view);
        }
    }

    /**
     * bringToFront moves the view to the end of the child list, so it draws above views brought
     * forward earlier; the bar then gets the current width and the minimum height.
     */
    private void resetCategoryView(View view) {
        view.bringToFront();
        mRll = (LayoutParams) view.getLayoutParams();
        mRll.width = mItemWidth;
        mRll.height = mMinHeight;
        view.setLayoutParams(mRll);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Bars become two thirds of the view width and fill the height below the title and its
        // margin, e.g. w=300 gives bars 200 wide; the new width reaches the bars only on their
        // next reset or refresh.
        mItemWidth = mWidth * 2 / 3;
        mItemHeight = mHeight - mTitleView.getMeasuredHeight() - mTitleTop;
        computeTransferX();
        PALog.d(TAG, "onSizeChanged : width=" + mWidth
                + "; mHeight=" + mHeight
                + "; mItemHeight=" + mItemHeight);
    }

    /**
     * Centers bar i on the middle of the i-th fifth of the width. Example: width 300 gives
     * segments of 60 and bars 200 wide, so bar 0 shifts by 0 + 30 - 100 = -70 and its center lands
     * at 30.
     */
    private void computeTransferX() {
        float segmentWidth = mWidth / (float) CATEGORY_NUM;
        int i = 0;
        for (ImageView imageView : mShaps) {
            imageView.setTranslationX(i * segmentWidth + segmentWidth / 2 - (mItemWidth >> 1));
            i++;
        }
    }

    /**
     * Equal fastjson serializations count as unchanged data: the stored info and bar heights stay
     * and only the carousel restarts. Otherwise the info is stored before stop(), because stop()
     * reads it to restore the title.
     */
    public void setScreenTimeInfo(ScreenTimeInfo info) {
        PALog.i(TAG, "setScreenTimeInfo: info " + info);
        ScreenTimeInfo oldInfo = mScreenTimeInfo;
        if (oldInfo != null) {
            String a = JSON.toJSONString(oldInfo);
            String b = JSON.toJSONString(info);

            // If the new data is equal to the old one, the Category View is not refreshed
            if (b.equals(a)) {
                stop();
                showCategoryItemWithAni();
                PALog.i(TAG, "new data is same as the old ");
                return;
            }
        }
        updateTitle(getResources().getString(R.string.app_screen_time_title),
                info.getCategoryData().totalTime);
        refreshCategoryView(info.getCategoryData());
        mScreenTimeInfo = info;
        stop();
        showCategoryItemWithAni();
    }

    /**
     * Splits a millisecond time into whole hours and leftover minutes: 5,400,000 gives 1 and 30
     * with the hours format, 90,000 gives 0 and 1 with the minutes format, and anything under
     * 60,000 shows the no-time text.
     */
    public void updateTitle(String title, long time) {
        long hour = time / HOUR;
        long minute = time % HOUR / MINUTE;
        if (hour <= 0 && minute < 1) {
            String nameAndTask = title
                    + SPACE
                    + getResources().getString(R.string.app_screen_time_no_time_title);
            mTitleView.setText(nameAndTask);
        } else {
            String total = hour >= 1 ? String.format(mTimeString, hour, minute)
                    : String.format(mMinuteString, minute);
            String nameAndTask = title + SPACE + total;
            mTitleView.setText(nameAndTask);
        }
    }

    /**
     * Clears mShowShaps, then either resets every bar (no categories, or a total under one minute)
     * or ranks the categories and sizes one bar each, up to five.
     */
    private void refreshCategoryView(ScreenTimeInfo.CategoryData categoryData) {
        mShowShaps.clear();
        if (categoryData.categoryInfos == null
                || categoryData.categoryInfos.isEmpty()
                || (categoryData.totalTime / MINUTE) < 1) {
            PALog.i(TAG, "resetCategoryViewHeight because of empty data");
            // Set the col height to the minimum height, displaying the default bar graph
            resetCategoryViewHeight();
            return;
        }

        // maxTime ends as the largest usage, so the top category gets the full bar height.
        long maxTime = 0;
        // Sort the data according to the use time
        List<ScreenTimeInfo.CategoryInfo> infos = new ArrayList<>(0);
        for (ScreenTimeInfo.CategoryInfo categoryInfo : categoryData.categoryInfos) {
            if (maxTime < categoryInfo.usageTime) {
                maxTime = categoryInfo.usageTime;
            }
            // Descending insertion sort: index counts the entries the new item does not exceed, so
            // ties keep arrival order. Example: with [50, 30] and a new 40, index is 1, giving
            // [50, 40, 30].
            int index = 0;
            for (ScreenTimeInfo.CategoryInfo info : infos) {
                if (categoryInfo.usageTime > info.usageTime) {
                    continue;
                }
                index++;
            }
            infos.add(index, categoryInfo);
        }

        int index = 0;
        View v = mShaps.get(0);
        for (ScreenTimeInfo.CategoryInfo categoryInfo : infos) {
            // Only five bars exist, so categories ranked below the fifth are dropped.
            if (index >= mShaps.size()) {
                break;
            }
            // With more than 3 items, the bars are filled in the order 0-2-1-4-3
            if (infos.size() > 3) {
                switch (index) {
                    case 0:
                        v = mShaps.get(0);
                        break;
                    case 1:
                        v = mShaps.get(2);
                        break;
                    case 2:
                        v = mShaps.get(1);
                        break;
                    case 3:
                        v = mShaps.get(4);
                        break;
                    case 4:
                        v = mShaps.get(3);
                        break;
                }
            } else {
                // With three or fewer categories, rank i takes bar i from the left.
                v = mShaps.get(index);
            }
            ++index;

            int imgHeight = computerItemHeight(maxTime, categoryInfo.usageTime);
            // The tag carries the category to the carousel, which reads its name and usage for the
            // title.
            v.setTag(categoryInfo);

            // Bars are brought forward in rank order, so lower-ranked bars draw over higher-ranked
            // ones where they overlap.
            v.bringToFront();
            mShowShaps.add(v);
            mRll = (LayoutParams) v.getLayoutParams();
            mRll.width = mItemWidth;
            mRll.height = imgHeight;
            v.setLayoutParams(mRll);
        }
        // With exactly four items the bar at position 3 is unused, so reset it to minimum height
        if (index == 4) {
            resetCategoryView(mShaps.get(3));
        }
        // With fewer than four categories this resets bars index to 4. The index != 4 test keeps
        // it from running after the four-item case above, and with five categories index is 5, so
        // nothing is left.
        for (int i = index; index != 4 && i < mShaps.size(); i++) {
            resetCategoryView(mShaps.get(i));
        }
    }

    /**
     * Computes the bar height for a usage time relative to the maximum, rounded up
     *
     * @param maxTime - Largest usage time among the categories
     * @param time    - Usage time of this category
     */
    private int computerItemHeight(long maxTime, long time) {
        // Scales linearly between mMinHeight and mItemHeight: min 10, item 110, max 60 minutes and
        // time 30 minutes give 10 + 100 * 0.5 = 60.
        return (int) Math.ceil(mMinHeight
                + (mItemHeight - mMinHeight) * (float) time / maxTime);
    }

    /**
     * Dims the other bars and highlights the given one
     */
    private void showCategoryItemWithAnim(View v) {
        List<Animator> animators = new ArrayList<>(0);
        for (ImageView imageView : mShaps) {
            if (imageView == v) {
                ScreenTimeInfo.CategoryInfo info = (ScreenTimeInfo.CategoryInfo) imageView.getTag();
                updateTitle(info.name, info.usageTime);
                // Each fade starts from the bar's current alpha rather than a fixed value.
                ObjectAnimator animator = ObjectAnimator.ofFloat(imageView,
                        "alpha", imageView.getAlpha(), SHOW_ALPHA);
                animators.add(animator);
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(imageView,
                        "alpha", imageView.getAlpha(), HIDE_ALPHA);
                animators.add(animator);
            }
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.setDuration(ANI_DURNION);
        mAnimatorSet.start();
        // The listener is called on every highlight, after the title has changed.
        if (mSwitchListener != null) {
            mSwitchListener.onSwitch();
        }
    }

    /**
     * Starts the carousel animation from the first bar
     */
    private void showCategoryItemWithAni() {
        // The first highlight comes CAROUSELS_DELAY after this call, not at once.
        mIndex = 0;
        mAllowAnimation = true;
        postAnimationMessage();
    }

    private void postAnimationMessage() {
        // The message runs mCarouselsRunnable when handled; obj = this is the token stop() uses to
        // remove pending messages.
        Message message = Message.obtain(mHandler,
                mCarouselsRunnable);
        message.obj = this;
        mHandler.sendMessageDelayed(message, CAROUSELS_DELAY);
    }

    /**
     * Restores all bars to full opacity and shows the total time title
     */
    private void restoreCategoryView() {
        // Sets alpha at once, without animation.
        for (ImageView imageView : mShaps) {
            imageView.setAlpha(SHOW_ALPHA);
        }
        updateTitle(getResources().getString(R.string.app_screen_time_title),
                mScreenTimeInfo.getCategoryData().totalTime);
    }

    /**
     * Each run either highlights the next bar and schedules another run, or after the last bar
     * restores everything and restarts the cycle. When the flag is off or isInMinusScreen() is
     * false it posts nothing, so the cycle ends until setScreenTimeInfo starts a new one.
     */
    private Runnable mCarouselsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mAllowAnimation || !AssistHolderController.getInstance().isInMinusScreen()) {
                return;
            }
            // With no data bars mShowShaps is empty, so every run takes the restore branch.
            if (mIndex < mShowShaps.size()) {
                View v = mShowShaps.get(mIndex);
                showCategoryItemWithAnim(v);
                postAnimationMessage();
                mIndex++;
            } else {
                // Restore the gray bar diagram
                restoreCategoryViewWithAni();
                mIndex = 0;
                showCategoryItemWithAni();
            }
        }
    };

    /**
     * Fades every bar back to full alpha; titles set from each tag are overwritten by the final
     * total-time title, which is the one left shown.
     */
    private void restoreCategoryViewWithAni() {
        List<Animator> animatorList = new ArrayList<>(0);
        for (ImageView imageView : mShaps) {
            ScreenTimeInfo.CategoryInfo tag = (ScreenTimeInfo.CategoryInfo) imageView.getTag();
            if (tag != null) {
                updateTitle(tag.name, tag.usageTime);
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(imageView, "alpha",
                    imageView.getAlpha(), SHOW_ALPHA);
            animatorList.add(anim);
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);
        //Set the animation duration
        mAnimatorSet.setDuration(ANI_DURNION);
        mAnimatorSet.start();
        updateTitle(getResources().getString(R.string.app_screen_time_title),
                mScreenTimeInfo.getCategoryData().totalTime);
    }

    /**
     * Only sets the flag; it posts no message, so this call alone does not resume a stopped
     * carousel.
     */
    public void start() {
        mAllowAnimation = true;
    }

    /**
     * removeCallbacksAndMessages(this) removes only messages whose obj is this view;
     * restoreCategoryView then resets alpha and title.
     */
    public void stop() {
        mAllowAnimation = false;
        mHandler.removeCallbacksAndMessages(this);
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        restoreCategoryView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clips all children, including bars shifted by translationX, to a rounded rectangle of
        // radius mRadius.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        Path path = new Path();
        path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CCW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    /**
     * Counts bars, five once init has run, not categories.
     */
    public int getItemCount() {
        return mShaps != null ? mShaps.size() : 0;
    }

    public interface OnSwitchListener {
        void onSwitch();
    }
}
