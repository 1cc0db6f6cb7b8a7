/*
 * Content for the location-permission card, built in code by CommuteCardView.showPermissionCard.
 * The constructor inflates its layout into this view and binds the button. The button opens the
 * commute settings page and then reports the click at location 3 through the parent card.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.internal.R;
import com.miui.personalassistant.commute.util.CommuteIntentUtils;

public class CommuteLocationGuideView extends LinearLayout implements View.OnClickListener{

    private CommuteCardView mParent;

    public CommuteLocationGuideView(Context context) {
        this(context, null);
    }

    public CommuteLocationGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommuteLocationGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as root, so the layout's children are attached directly to it.
        LayoutInflater.from(context).inflate(R.layout.app_card_view_commute_no_location, this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Called by hand because the framework does not call onFinishInflate for a view
        // constructed in code.
        onFinishInflate();
    }

    public void setParent(CommuteCardView parent) {
        mParent = parent;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        CardButtonBar guidButtonBar = findViewById(R.id.btn_commute_location);
        guidButtonBar.setSingleBtnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_single_btn) {
            // Same settings call and arguments as the guide view; only the tracked button label
            // differs.
            CommuteIntentUtils.openSettingPage(getContext(), "card_button", true);
            if (mParent != null) {
                mParent.trackCardClick(getResources().getString(R.string.app_commute_location_open),
                        "button", 3);
            }
        }
    }
}
