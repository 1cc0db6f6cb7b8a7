/*
 * Guide content that CommuteCardView inflates in showGuideCard, with the title bar hidden. Its
 * single button opens the commute settings page and then reports the click at location 3 through
 * the parent card set by setParent.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.internal.R;
import com.miui.personalassistant.commute.util.CommuteIntentUtils;

public class CommuteGuideView extends FrameLayout implements View.OnClickListener {

    /**
     * Set by showGuideCard right after inflation; while null, clicks still open settings but are
     * not tracked.
     */
    private CommuteCardView mParent;

    public CommuteGuideView(@NonNull Context context) {
        this(context, null);
    }

    public CommuteGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommuteGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        CardButtonBar guidButtonBar = findViewById(R.id.btn_commute_guide);
        guidButtonBar.setSingleBtnClickListener(this);
        // Full width with a fixed height from the dp_193 dimension; needed because the card
        // inflates this view without a root.
        setLayoutParams(new LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.dp_193)));
    }

    public void setParent(CommuteCardView parent) {
        mParent = parent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_single_btn) {
            // Settings open whether or not a parent is set; only the tracking depends on it.
            CommuteIntentUtils.openSettingPage(getContext(), "card_button", true);
            if (mParent != null) {
                mParent.trackCardClick(getResources().getString(R.string.app_commute_guide_button_text),
                        "button", 3);
            }
        }
    }
}
