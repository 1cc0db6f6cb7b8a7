/*
 * Bottom button bar that shows either one button or a left and right pair, inflating one of two
 * merge layouts directly into itself. The constructors copy styled attributes (texts, text colors,
 * background color and button count) into lazily created sparse maps keyed by attribute index.
 * onFinishInflate then inflates the layout and applies those maps. Setters always write into the
 * same maps but touch a view only when it belongs to the current mode, so values set for the
 * hidden mode survive and are applied when switchTo swaps layouts. Button views are looked up by
 * id on each access and are never held.
 */
package com.miui.home.launcher.assistant.transition.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.miui.personalassistant.next.R;

/**
 * 卡片按钮栏
 */
public class CardButtonBar extends LinearLayout {
    /**
     * Keys are attribute indices: 5 for single, 1 for left, 3 for right.
     */
    private SparseArray<String> mBtnStringMap; // 缓存按钮的String
    /**
     * Keys are attribute indices: 6 for single, 2 for left, 4 for right.
     */
    private SparseIntArray mBtnColorMap; // 缓存按钮的文字颜色
    /**
     * Null means keep the layout's own background; a value is set only when the attribute differs
     * from the default color.
     */
    private Integer mBtnBgColor; // 按钮背景色
    /**
     * Keyed by the listener constants below, which are numbered separately from the attribute
     * keys.
     */
    private SparseArray<OnClickListener> mListenerMap; // 缓存按钮的监听器
    /**
     * Decides which layout initButton inflates: 1 means single, and anything else means double.
     */
    private int mBtnCount;

    private static final int SINGLE_CLICK_LISTENER = 0;
    private static final int LEFT_CLICK_LISTENER = 1;
    private static final int RIGHT_CLICK_LISTENER = 2;

    private static final int COUNT_ONE = 1;
    private static final int COUNT_TWO = 2;

    public CardButtonBar(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public CardButtonBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CardButtonBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CardButtonBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Only attributes actually present are visited, via getIndexCount, and text and color entries
     * are stored under their raw index so the setters can reuse the same keys. Text colors are
     * stored even when they equal the default.
     */
    private void initView(@NonNull Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppBottomButton, 0, 0);
        final int size = typedArray.getIndexCount();
        for (int i = 0; i < size; i++) {
            int index = typedArray.getIndex(i);
            int defColor;
            switch (index) {
                case 0: // index=0 按钮背景色
                    defColor = getResources().getColor(com.miui.internal.R.color.app_template_button_bg);
                    int color = typedArray.getColor(index, defColor);
                    if (defColor != color) { // 非默认颜色值时设置颜色
                        mBtnBgColor = color;
                    }
                    break;
                case 5: // index=5 单按钮文字
                case 1: // index=1 左按钮文字
                case 3: // index=3 右按钮文字
                    ensureBtnStringMap(); // 保存按钮字符串信息
                    String txt = typedArray.getString(index);
                    mBtnStringMap.put(index, txt);
                    break;
                case 6: // index=6 单按钮文字颜色
                case 2: // index=2 左按钮文字颜色
                case 4: // index=4 右按钮文字颜色
                    ensureBtnColorMap(); // 保存按钮颜色信息
                    defColor = getResources().getColor(com.miui.internal.R.color.app_template_button_txt);
                    int txtColor = typedArray.getColor(index, defColor);
                    mBtnColorMap.put(index, txtColor);
                    break;
                default:
                    break;
            }
        }

        // Read after the loop with a default of 1, so a bar with no count attribute is single. The
        // array is recycled only after this last read.
        mBtnCount = typedArray.getInteger(7, COUNT_ONE); // 默认1
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // The child buttons exist only after this inflation, and every value gathered in the
        // constructor is applied here.
        initButton(mBtnCount);
    }

    private void initButton(int btnCount) {
        // Passing this as the root attaches the merge layout's children straight to the bar.
        inflate(getContext(), btnCount == COUNT_ONE ?
                com.miui.internal.R.layout.app_merge_template_bottom_single_btn :
                com.miui.internal.R.layout.app_merge_template_bottom_double_btn, this);

        // 设置文字
        String txt;
        // Text, color, listener and background are each applied only for the keys that belong to
        // the current mode.
        if (mBtnStringMap != null) {
            if (btnCount == COUNT_ONE && (txt = mBtnStringMap.get(5)) != null) {
                getSingleBtn().setText(txt);
            } else if (btnCount == COUNT_TWO) {
                if ((txt = mBtnStringMap.get(1)) != null) {
                    getLeftBtn().setText(txt);
                }
                if ((txt = mBtnStringMap.get(3)) != null) {
                    getRightBtn().setText(txt);
                }
            }
        }

        // 设置文字颜色
        int index;
        if (mBtnColorMap != null) {
            // indexOfKey is used because SparseIntArray.get returns 0 for a missing key, and 0 is
            // also a valid color.
            if (btnCount == COUNT_ONE && (index = mBtnColorMap.indexOfKey(6)) >= 0) {
                int txtColor = mBtnColorMap.valueAt(index);
                getSingleBtn().setTextColor(txtColor);
            } else if (btnCount == COUNT_TWO) {
                if ((index = mBtnColorMap.indexOfKey(2)) >= 0) {
                    getLeftBtn().setTextColor(mBtnColorMap.valueAt(index));
                }
                if ((index = mBtnColorMap.indexOfKey(4)) >= 0) {
                    getRightBtn().setTextColor(mBtnColorMap.valueAt(index));
                }
            }
        }

        // 设置点击监听
        if (mListenerMap != null) {
            if (btnCount == COUNT_ONE && (index = mListenerMap.indexOfKey(SINGLE_CLICK_LISTENER)) >= 0) {
                getSingleBtn().setOnClickListener(mListenerMap.valueAt(index));
            } else if (btnCount == COUNT_TWO) {
                if ((index = mListenerMap.indexOfKey(LEFT_CLICK_LISTENER)) >= 0) {
                    getLeftBtn().setOnClickListener(mListenerMap.valueAt(index));
                }
                if ((index = mListenerMap.indexOfKey(RIGHT_CLICK_LISTENER)) >= 0) {
                    getRightBtn().setOnClickListener(mListenerMap.valueAt(index));
                }
            }
        }

        // 设置背景色
        if (mBtnBgColor != null) {
            if (btnCount == COUNT_ONE) {
                setBtnBgColor(mBtnBgColor, getSingleBtn());
            } else if (btnCount == COUNT_TWO) {
                setBtnBgColor(mBtnBgColor, getLeftBtn());
                setBtnBgColor(mBtnBgColor, getRightBtn());
            }
        }
    }

    public boolean isSingle() {
        return mBtnCount == COUNT_ONE;
    }

    /**
     * 切换按钮
     *
     * @param isSingle true单按钮 false双按钮
     */
    public CardButtonBar switchTo(boolean isSingle) {
        // XOR is true only when the mode changes. For example, a single bar with isSingle false
        // gives true ^ false, which is true, so the bar switches to two buttons; the same mode
        // skips the re-inflate. removeAllViews drops the old buttons before initButton re-applies
        // the stored maps.
        if (isSingle() ^ isSingle) {
            mBtnCount = isSingle ? COUNT_ONE : COUNT_TWO;
            removeAllViews();
            initButton(mBtnCount);
        }
        return this;
    }

    public CardButtonBar setSingleBtnTxt(@StringRes int txt) {
        return setSingleBtnTxt(getResources().getString(txt));
    }

    /**
     * Always stored under key 5, but shown immediately only while the bar is in single mode.
     */
    public CardButtonBar setSingleBtnTxt(String txt) {
        return setBtnTxt(txt, 5, isSingle(), getSingleBtn());
    }

    public CardButtonBar setLeftBtnTxt(@StringRes int txt) {
        return setLeftBtnTxt(getResources().getString(txt));
    }

    public CardButtonBar setLeftBtnTxt(String txt) {
        return setBtnTxt(txt, 1, !isSingle(), getLeftBtn());
    }

    public CardButtonBar setRightBtnTxt(@StringRes int txt) {
        return setRightBtnTxt(getResources().getString(txt));
    }

    public CardButtonBar setRightBtnTxt(String txt) {
        return setBtnTxt(txt, 3, !isSingle(), getRightBtn());
    }

    /**
     * The map is written even when the button is inactive, so the text is applied later by
     * initButton after a switchTo.
     */
    private CardButtonBar setBtnTxt(String txt, int key, boolean isButtonActive, TextView button) {
        ensureBtnStringMap();
        mBtnStringMap.put(key, txt);
        if (isButtonActive) {
            button.setText(txt);
        }
        return this;
    }

    public CardButtonBar setSingleBtnTxtColor(@ColorInt int color) {
        return setBtnTxtColor(color, 6, isSingle(), getSingleBtn());
    }

    public CardButtonBar setLeftBtnTxtColor(@ColorInt int color) {
        return setBtnTxtColor(color, 2, !isSingle(), getLeftBtn());
    }

    public CardButtonBar setRightBtnTxtColor(@ColorInt int color) {
        return setBtnTxtColor(color, 4, !isSingle(), getRightBtn());
    }

    private CardButtonBar setBtnTxtColor(@ColorInt int color, int key, boolean isButtonActive, TextView button) {
        ensureBtnColorMap();
        mBtnColorMap.put(key, color);
        if (isButtonActive) {
            button.setTextColor(color);
        }
        return this;
    }

    /**
     * Tints the existing background drawable with a DST_ATOP filter. Android Q and later use
     * BlendModeColorFilter, and earlier versions use the PorterDuff overload.
     */
    private CardButtonBar setBtnBgColor(@ColorInt int color, TextView button) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            button.getBackground().setColorFilter(new BlendModeColorFilter(color, BlendMode.DST_ATOP));
        } else {
            button.getBackground().setColorFilter(color, PorterDuff.Mode.DST_ATOP);
        }
        return this;
    }

    public CardButtonBar setSingleBtnClickListener(OnClickListener listener) {
        return setBtnClickListener(listener, SINGLE_CLICK_LISTENER, isSingle(), getSingleBtn());
    }

    public CardButtonBar setLeftBtnClickListener(OnClickListener listener) {
        return setBtnClickListener(listener, LEFT_CLICK_LISTENER, !isSingle(), getLeftBtn());
    }

    public CardButtonBar setRightBtnClickListener(OnClickListener listener) {
        return setBtnClickListener(listener, RIGHT_CLICK_LISTENER, !isSingle(), getRightBtn());
    }

    /**
     * A null listener removes the stored entry, and the map is dropped once it is empty; a
     * non-null listener replaces any entry under the same key. When the button is active, even a
     * null listener is passed to the view, which clears its click handler.
     */
    public CardButtonBar setBtnClickListener(OnClickListener listener, int key, boolean isButtonActive, View button) {
        if (listener == null && mListenerMap != null) { // 移除
            int index = mListenerMap.indexOfKey(key);
            if (index >= 0) {
                mListenerMap.removeAt(index);
                if (mListenerMap.size() == 0) { // 没有其它监听器 则释放内存
                    mListenerMap = null;
                }
            }
        } else if (listener != null) { // 增加
            ensureListenerMap();
            mListenerMap.put(key, listener);
        }
        if (isButtonActive) {
            button.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Looked up on each call, so it always refers to the currently inflated layout.
     */
    private TextView getSingleBtn() {
        return findViewById(com.miui.internal.R.id.tv_single_btn);
    }

    private TextView getLeftBtn() {
        return findViewById(com.miui.internal.R.id.tv_left_btn);
    }

    private TextView getRightBtn() {
        return findViewById(com.miui.internal.R.id.tv_right_btn);
    }

    /**
     * Maps are created lazily, so each stays null until a value of its kind is first stored.
     */
    private void ensureBtnStringMap() {
        if (mBtnStringMap == null) {
            mBtnStringMap = new SparseArray<>();
        }
    }

    private void ensureBtnColorMap() {
        if (mBtnColorMap == null) {
            mBtnColorMap = new SparseIntArray();
        }
    }

    private void ensureListenerMap() {
        if (mListenerMap == null) {
            mListenerMap = new SparseArray<>();
        }
    }
}
