/*
 * A text tab with an indicator drawable below its text; on selection it switches text color,
 * weight and indicator. Both indicators get the same bounds from dimension resources, because
 * `setCompoundDrawables` uses the bounds as already set. Colors must be set through the setters
 * before `setSelect`, which is the only place they are applied.
 */
package com.miui.home.launcher.assistant.transition.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.miui.internal.R;

public class TabView extends AppCompatTextView {
    private boolean mSelect;
    private Drawable mSelectDrawable;

    /**
     * Both default to 0 until their setters are called; only `setSelect` reads them.
     */
    private int selectColor;
    private int unSelectColor;

    private Drawable mUnSelectDrawable;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = getResources();
        final int width = res.getDimensionPixelSize(R.dimen.dp_8);

        final int height = res.getDimensionPixelSize(R.dimen.dp_1_7);

        mSelectDrawable = getResources().getDrawable(R.drawable.app_shape_tab_indicator);

        // Bounds are required because `setCompoundDrawables` does not measure the drawable itself.
        mSelectDrawable.setBounds(0, 0, width, height);


        mUnSelectDrawable = getResources().getDrawable(R.drawable.app_shape_tab_indicator_holder);
        mUnSelectDrawable.setBounds(0, 0, width, height);

        int margin = res.getDimensionPixelSize(R.dimen.dp_2);
        setCompoundDrawablePadding(margin);

        // Starts with the placeholder indicator, matching `mSelect` being false.
        setCompoundDrawables(null, null, null, mUnSelectDrawable);
        setGravity(Gravity.CENTER_HORIZONTAL);

    }

    public void setSelect(boolean select) {
        // Repeating the current state does nothing, so a new view is never recolored by
        // `setSelect(false)`.
        if (mSelect == select) {
            return;
        }
        mSelect = select;
        if (mSelect) {
            setTextColor(selectColor);
            setTypeface(Typeface.DEFAULT_BOLD);
            setCompoundDrawables(null, null, null, mSelectDrawable);
        } else {
            setTypeface(Typeface.DEFAULT);
            setTextColor(unSelectColor);
            setCompoundDrawables(null, null, null, mUnSelectDrawable);
        }
    }

    public boolean isSelect() {
        return mSelect;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }
}
