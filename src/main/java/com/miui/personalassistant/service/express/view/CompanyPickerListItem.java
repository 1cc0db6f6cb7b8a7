/*
 * A list row that shows one company name, optionally with a section header and a divider above it.
 * The child views are looked up once in onFinishInflate, so bind and getIndexLetter depend on
 * inflation having finished. bind stores the name and code and sets which header parts are
 * visible, and getIndexLetter derives the row's index letter from the stored name.
 */
package com.miui.personalassistant.service.express.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.PinyinUtil;

public class CompanyPickerListItem extends LinearLayout {
    private TextView mHeaderView;
    private TextView mCompanyNameView;
    private LinearLayout mSectionContainer;
    private View mSectionDivider;
    private String mCompanyName;
    private String mCompanyCode;

    public CompanyPickerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The header is shown only for a non-empty section. For example, bind(name, code, "A", 0)
     * shows header "A" without the divider, while bind(name, code, null, 0) hides the header
     * container but still sets the divider VISIBLE.
     */
    public void bind(String companyName, String companyCode, String section, int position) {
        mCompanyName = companyName;
        mCompanyCode = companyCode;
        if (!TextUtils.isEmpty(section)) {
            mHeaderView.setText(section);
            mSectionContainer.setVisibility(VISIBLE);
        } else {
            mSectionContainer.setVisibility(GONE);
        }

        if (position == 0 && !TextUtils.isEmpty(section)) {
            //no divider above the first section header
            mSectionDivider.setVisibility(GONE);
        } else {
            mSectionDivider.setVisibility(VISIBLE);
        }
        mCompanyNameView.setText(mCompanyName);
    }

    /**
     * Returns null until bind has stored a non-empty name. Otherwise it returns the initial that
     * PinyinUtil gives for the name's first character.
     */
    public String getIndexLetter() {
        String letter = null;
        if (!TextUtils.isEmpty(mCompanyName)) {
            letter = PinyinUtil.getInitial(mCompanyName.charAt(0));
        }
        return letter;
    }

    /**
     * The looked-up views are used without null checks in bind, so the inflated layout must
     * contain all four ids.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = findViewById(R.id.tv_section_header);
        mCompanyNameView = findViewById(R.id.tv_company_name);
        mSectionContainer = findViewById(R.id.section_container);
        mSectionDivider = findViewById(R.id.v_section_divider);
    }
}
