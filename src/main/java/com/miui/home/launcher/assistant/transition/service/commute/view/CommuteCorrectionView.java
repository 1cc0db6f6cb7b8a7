/*
 * Shows a banner asking the user to confirm a detected home or office address, filled by
 * CommuteCardView.updateCorrectionData through update. update stores the scene type and address,
 * which the left button passes to the address search screen for editing. The right button confirms
 * the address through CommuteTrigger and hides the banner. Each press is tracked as an analytics
 * event under a fixed card id and name.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.core.analysis.Analysis;
import com.miui.home.launcher.assistant.transition.service.commute.CommuteTrigger;
import com.miui.internal.R;

import java.util.HashMap;

public class CommuteCorrectionView extends LinearLayout implements View.OnClickListener {

    private TextView mCorrectionText;
    private ImageView mCorrectionIcon;

    /**
     * Set only by update; until then the left button sends a null address and scene type 0.
     */
    private String mAddress;
    private int mSceneType;

    public CommuteCorrectionView(Context context) {
        super(context);
    }

    public CommuteCorrectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommuteCorrectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCorrectionText = findViewById(R.id.tv_correction_text);
        mCorrectionIcon = findViewById(R.id.iv_correction_icon);
        TextView cancelBtn = findViewById(R.id.tv_left_btn);
        TextView confirmBtn = findViewById(R.id.tv_right_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    public void update(int sceneType, String scene, String address) {
        // Address and scene are stored only once the text view is bound, that is after inflation
        // has finished.
        if (mCorrectionText != null) {
            // The format string receives the address first and the scene label second.
            mCorrectionText.setText(getResources().getString(R.string.app_commute_correction_text, address, scene));
            mAddress = address;
            mSceneType = sceneType;
        }
        if (mCorrectionIcon != null) {
            // 0 selects the home icon and any other value the office icon, matching getScene in
            // CommuteCardView.
            if (sceneType == 0) {
                mCorrectionIcon.setBackgroundResource(R.drawable.app_ic_commute_correction_home);
            } else {
                mCorrectionIcon.setBackgroundResource(R.drawable.app_ic_commute_correction_office);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_btn) {
            CommuteTrigger.gotoSearchActivity(getContext(), mSceneType, mAddress);
            trackCardClick(getResources().getString(R.string.app_commute_correction_button));
        } else if (id == R.id.tv_right_btn) {
            CommuteTrigger.confirmAddress(getContext());
            // Only hidden here; the card keeps the instance, and a later showCorrectionCard(true)
            // shows it again.
            setVisibility(View.GONE);
            trackCardClick(getResources().getString(android.R.string.ok));
        }
    }

    private void trackCardClick(String buttonName) {
        HashMap<String, String> params = new HashMap<>();
        // The card id and name are fixed, and CARD_ITEM_CONTENT is always "true" for this banner.
        params.put("CARD_ID",
                "117");
        params.put("CARD_NAME",
                "commute_correct_address");
        params.put("CARD_ITEM_CONTENT",
                String.valueOf(true));
        params.put("BUTTON_NAME",
                buttonName);
        Analysis.trackCustomEvent(getContext(),
                "card_button_click_commute_correct",
                        params);
    }
}
