/*
 * Font-size picker with three levels: a SeekBar snaps to level positions and a row of labels sits
 * beneath it. While the user drags, the level is only tracked. When the drag ends, the bar snaps
 * to that level, the labels are redrawn and the listener receives the level. Levels map to
 * progress in steps of mDegreePerEntry, so 0, 1 and 2 become 0, 50 and 100. The label row is built
 * in code if the layout leaves it empty, and the selected label is coloured through a
 * selected-state ColorStateList.
 */
package com.miui.personalassistant.favorite.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

/**
 * 字体设置
 */
public class FontSizePanel extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "FontSizePanel";
    private static final int SCREEN_COLOR_LEVEL_COUNT = 3;
    /**
     * With 3 levels, 100 split into 2 gaps gives the 50 used for mDegreePerEntry.
     */
    private static final int PROGRESS_MAX = 100;
    /**
     * 百分比 -- 等级对应
     */
    private double mDegreePerEntry = 50.0; // 每个等级对应的进度

    private SeekBar mSeekBarFontSize;

    /**
     * Current level, starting at 0. Only values 0 to 2 have a label to highlight.
     */
    private int mLevel;

    /**
     * Labels are indexed by level, so the array needs at least as many entries as the label row
     * has children.
     */
    private CharSequence[] mLevelTexts;  //字体大小 --文字显示
    private LinearLayout levelTextView;
    private ColorStateList mColorStateList;
    private ColorStateList mDefaultColorStateList;
    private FontSizeSelectedListener mFontSizeSelectedListener;

    public interface FontSizeSelectedListener {
        void onFontSizeSelected(int fontStyle);
    }


    public FontSizePanel(Context context) {
        super(context);
    }

    public FontSizePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSizePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {

        mColorStateList = generateLevelTextColorStateList();
        mLevelTexts = getResources().getTextArray(R.array.detail_font_size);
        mSeekBarFontSize = (SeekBar) findViewById(R.id.dialog_font_seekbar);
        int thumbOffset = mSeekBarFontSize.getThumbOffset();
        MarginLayoutParams params = (MarginLayoutParams) mSeekBarFontSize.getLayoutParams();
        // The margins shrink by the thumb offset on each side and the same amount is added back as
        // padding. The thumb can then reach the ends while the track stays in place.
        params.leftMargin -= thumbOffset;
        params.rightMargin -= thumbOffset;
        mSeekBarFontSize.setLayoutParams(params);
        mSeekBarFontSize.setPadding(thumbOffset, mSeekBarFontSize.getPaddingTop(),
                thumbOffset, mSeekBarFontSize.getPaddingBottom());
        mSeekBarFontSize.setOnSeekBarChangeListener(this);

        levelTextView = (LinearLayout) findViewById(R.id.level_text);

        if (levelTextView.getChildCount() == 0) {
            int layoutDirection = TextUtils.getLayoutDirectionFromLocale(getContext().getResources().getConfiguration().locale);
            // The middle label gets weight 2 and each end label weight 1, out of a total of 4. The
            // middle label therefore spans 25% to 75% of the width and is centred at 50%, under
            // progress 50.
            for (int i = 0; i < SCREEN_COLOR_LEVEL_COUNT; i++) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(15);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                        (0, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    // The first label hugs the start edge in both left-to-right and right-to-left
                    // layouts; the last label, below, hugs the end edge.
                    textView.setGravity((layoutDirection == View.LAYOUT_DIRECTION_LTR ?
                            Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
                    layoutParams.weight = 1;
                } else if (i == SCREEN_COLOR_LEVEL_COUNT - 1) {
                    textView.setGravity((layoutDirection == View.LAYOUT_DIRECTION_RTL ?
                            Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
                    layoutParams.weight = 1;
                } else {
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    layoutParams.weight = 2;
                }
                levelTextView.addView(textView, i, layoutParams);
            }
        }

        updateFontSizeUI();
    }

    public FontSizeSelectedListener getFontSizeSelectedListener() {
        return mFontSizeSelectedListener;
    }

    public void setFontSizeSelectedListener(FontSizeSelectedListener listener) {
        mFontSizeSelectedListener = listener;
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * No range check is done; level 3, for example, gives progress 150 and no highlighted label.
     */
    public void setLevel(int level) {
        mLevel = level;
        setSeekBarProgress(mSeekBarFontSize, levelToProgress(mLevel));
        updateFontSizeUI();
    }

    /**
     * 设置进度
     */
    private void setSeekBarProgress(SeekBar bar, int progress) {
        if (bar == null) {
            return;
        }
        // With a step of 50, only progress 50 falls in this range. The bar is first set to 51 and
        // then to 50, so the final call always changes the value.
        if ((double) progress >= mDegreePerEntry && (double) progress <= PROGRESS_MAX - mDegreePerEntry) {
            bar.setProgress(progress + 1);
        }
        bar.setProgress(progress);
    }

    /**
     * 根据进度 计算等级
     */
    private int progressToLevel(int progress) {

        // Rounds to the nearest level by adding half a step before truncating. Progress 24 gives
        // 49/50 = 0, 25 gives 1, 74 gives 1, 75 gives 2, and 100 gives 2.
        return (int) (((double) progress + mDegreePerEntry / 2) / mDegreePerEntry);
    }

    /**
     * 根据等级 计算进度
     */
    private int levelToProgress(int level) {
        // For example, level 1 gives 50.5, truncated to 50.
        return (int) ((double) level * mDegreePerEntry + 0.5);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Snapping programmatically re-enters this callback with fromUser false, and the check
        // stops that from changing the level.
        if (!fromUser) {
            return;
        }
        int level = progressToLevel(progress);
        if (level != mLevel) {
            mLevel = level;

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PALog.d(TAG, "onStopTrackingTouch...progress=" + seekBar.getProgress() + ", mLevel=" + mLevel);
        // Snaps the thumb from wherever it was released, for example 63, to the exact level
        // position, here 50.
        setSeekBarProgress(seekBar, levelToProgress(mLevel));
        updateFontSizeUI();
        if (mFontSizeSelectedListener != null) {
            mFontSizeSelectedListener.onFontSizeSelected(mLevel);
        }
    }

    /**
     * 刷新 字体大小UI
     */
    private void updateFontSizeUI() {

        for (int i = 0; i < levelTextView.getChildCount(); i++) {
            TextView textView = (TextView) levelTextView.getChildAt(i);
            textView.setText(mLevelTexts[i]);
            textView.setSelected(i == mLevel);
            // The label's original colours are captured once, from the first label, before any
            // tint replaces them.
            if (mDefaultColorStateList == null) {
                mDefaultColorStateList = textView.getTextColors();
            }
            if (textView.isEnabled()) {
                textView.setTextColor(mColorStateList);
            } else {
                // Disabled labels keep the selected-state colours but take the alpha of their
                // original colour in the current state.
                textView.setTextColor(mColorStateList
                        .withAlpha(Color.alpha(mDefaultColorStateList
                                .getColorForState(textView.getDrawableState(), 0))));
            }
        }
    }

    private ColorStateList generateLevelTextColorStateList() {

        final int[] CHECKED_STATE_SET = {
                android.R.attr.state_selected
        };
        Resources res = getContext().getResources();
        Resources.Theme theme = getContext().getTheme();
        TypedValue value = new TypedValue();
        // The second state spec is {0}, which matches any state. It is listed after the selected
        // spec, so it acts as the fallback for unselected labels.
        int[][] states = new int[2][1];
        states[0] = CHECKED_STATE_SET;
        states[1] = new int[1];
        theme.resolveAttribute(miui.R.attr.textColorChecked, value, true);
        int selected = res.getColor(value.resourceId);
        theme.resolveAttribute(miui.R.attr.preferencePrimaryTextColor, value, true);
        int normal = res.getColor(R.color.fav_detail_dialog_font);
        int colors[] = new int[]{selected, normal};
        return new ColorStateList(states, colors);
    }

}
