package com.miui.personalassistant.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.payment.utils.CategoryHelper;

/**
 * The record editor's category: the category's icon and name. It starts on the default category.
 */
public class CategoryView extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mName;
    private int mCategoryCode;

    public CategoryView(Context context) {
        this(context, null);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIcon = new ImageView(context);
        addView(mIcon);
        mName = new TextView(context);
        addView(mName);
        setCategoryCode(CategoryHelper.getDefaultCategory());
    }

    public void setCategoryCode(int categoryCode) {
        mCategoryCode = categoryCode;
        mIcon.setImageResource(CategoryHelper.getCategoryIconResId(categoryCode));
        mName.setText(CategoryHelper.getCategoryString(getContext(), categoryCode));
    }

    public int getCategoryCode() {
        return mCategoryCode;
    }
}
