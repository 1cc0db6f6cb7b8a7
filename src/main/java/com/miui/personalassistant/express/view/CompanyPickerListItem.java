/*
 * A row in a company picker list that shows a company name with an optional section header letter
 * above it. The two text views are looked up once in onFinishInflate, so bind only works after
 * inflation. bind stores the name and code, and getIndexLetter later derives an index letter from
 * the stored name.
 */
package com.miui.personalassistant.express.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.PinyinUtil;

public class CompanyPickerListItem extends LinearLayout {

    private TextView mHeaderView;
    private TextView mCompanyNameView;
    private String mCompanyName;
    private String mCompanyCode;

    public CompanyPickerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = findViewById(R.id.tv_section_header);
        mCompanyNameView = findViewById(R.id.tv_company_name);
    }

    public void bind(String companyName, String companyCode, String letter) {
        mCompanyName = companyName;
        mCompanyCode = companyCode;

        // An empty or null letter hides the header with GONE, so only rows given a letter take up
        // header space.
        if (!TextUtils.isEmpty(letter)) {
            mHeaderView.setText(letter);
            mHeaderView.setVisibility(VISIBLE);
        } else {
            mHeaderView.setVisibility(GONE);
        }

        mCompanyNameView.setText(companyName);
    }

    public String getIndexLetter() {
        // If bind was never called or the name was empty, this returns null. Otherwise PinyinUtil
        // maps only the first character of the name.
        if (TextUtils.isEmpty(mCompanyName)) {
            return null;
        }
        return PinyinUtil.getFirstLetterIgnoreCase(mCompanyName.charAt(0));
    }
}
