/*
 * Renders the driving tab: drive time with its scene label, route name, optional road condition, a
 * colored route bar and restriction numbers. CommuteTabView inflates the layout returned by
 * contentViewLayout, and this class binds the views in onFinishInflateContent. CommuteCardView
 * calls showContentView and then update or updateRestrictionNumbers. A click on the content area
 * or on the single button opens map driving and reports the click to the parent card.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.home.launcher.assistant.transition.service.commute.CommuteTrigger;
import com.miui.internal.R;
import imageload.RadiusOutlineProvider;
import com.miui.personalassistant.util.Util;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CommuteDrivingTabView extends CommuteTabView implements View.OnClickListener {

    private LinearLayout mRestrictionLayout;
    private TextView mRestrictionNumber1;
    private TextView mRestrictionNumber2;
    private TextView mRestrictionText;
    private TextView mDriveTime;
    private TextView mDriveLine;
    private TextView mRoadCondition;
    private TextView mViewLineButton;
    private ColorLineView mLineView;
    private CardButtonBar mCardButtonBar;

    public CommuteDrivingTabView(Context context) {
        this(context, null);
    }

    public CommuteDrivingTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommuteDrivingTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called by hand because the view is built in code, and the framework calls
        // onFinishInflate only after inflating a view from XML.
        onFinishInflate();
    }

    @Override
    protected int contentViewLayout() {
        return R.layout.app_card_view_commute_tab_driving_content;
    }

    @Override
    protected void onFinishInflateContent() {
        mDriveTime = (TextView) findViewById(R.id.commute_drive_time);
        mRestrictionLayout = (LinearLayout) findViewById(R.id.ll_commute_restriction_number);
        mRestrictionNumber1 = (TextView) findViewById(R.id.tv_commute_restriction_number_1);
        mRestrictionNumber2 = (TextView) findViewById(R.id.tv_commute_restriction_number_2);
        mRestrictionText = (TextView) findViewById(R.id.tv_commute_restriction_text);
        mDriveLine = (TextView) findViewById(R.id.commute_drive_line);
        mRoadCondition = (TextView) findViewById(R.id.commute_drive_road_condition);
        mLineView = (ColorLineView) findViewById(R.id.commute_drive_route);
        // Clips the route bar to a rounded outline whose radius comes from the dp_7 dimension, so
        // the colored segments follow the corners.
        mLineView.setOutlineProvider(new RadiusOutlineProvider(mResources.getDimensionPixelSize(R.dimen.dp_7)));
        mLineView.setClipToOutline(true);
        mCardButtonBar = (CardButtonBar) findViewById(R.id.btn_commute_drive);
        // onClick recognizes the button bar's button by the id tv_single_btn.
        mCardButtonBar.setSingleBtnClickListener(this);
        LinearLayout commute_drive_content = (LinearLayout) findViewById(R.id.ll_commute_drive_content);
        commute_drive_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches open map driving; they differ only in analytics, item at location 2 and
        // button at location 3.
        if (id == R.id.ll_commute_drive_content) {
            // mParent comes from CommuteTabView and is set by the card's initServiceCard; without
            // it the click still navigates but is not tracked.
            if (mParent != null) {
                mParent.trackCardClick("driving item",
                        "item", 2);
            }
            CommuteTrigger.openMapDriving(getContext());
        } else if (id == R.id.tv_single_btn) {
            if (mParent != null) {
                mParent.trackCardClick(mResources.getString(R.string.app_commute_view_line),
                        "button", 3);
            }
            CommuteTrigger.openMapDriving(getContext());
        }
    }

    public void update(String scene, int driveTime, String driveLine, String roadCondition, List<Integer> routes, List<Integer> routeColors) {
        // formatText, from the base class, combines the drive time with the scene label.
        mDriveTime.setText(formatText(driveTime, scene));
        mDriveLine.setText(driveLine);
        // A null condition hides the text, while an empty string keeps it visible with no text.
        if (roadCondition != null) {
            mRoadCondition.setVisibility(View.VISIBLE);
            mRoadCondition.setText(roadCondition);
        } else {
            mRoadCondition.setVisibility(View.GONE);
        }
        // The route bar is hidden when routes is empty; otherwise the colors are passed first and
        // the routes second.
        if (Util.isEmpty(routes)) {
            mLineView.setVisibility(View.GONE);
        } else {
            mLineView.setVisibility(View.VISIBLE);
            mLineView.update(routeColors, routes);
        }
    }

    public void updateRestrictionNumbers(List<Integer> numbers, boolean includeToday) {
        // An empty list hides the whole row and leaves the text colors unchanged.
        if (Util.isEmpty(numbers)) {
            mRestrictionLayout.setVisibility(GONE);
            return;
        }
        mRestrictionLayout.setVisibility(VISIBLE);
        // With two or more numbers only the first two are shown, so [3, 8, 9] shows 3 and 8; a
        // single [5] hides the first slot and shows 5 in the second.
        if (numbers.size() > 1) {
            mRestrictionNumber1.setVisibility(VISIBLE);
            mRestrictionNumber1.setText(String.valueOf(numbers.get(0)));
            mRestrictionNumber2.setText(String.valueOf(numbers.get(1)));
        } else {
            mRestrictionNumber1.setVisibility(GONE);
            mRestrictionNumber2.setText(String.valueOf(numbers.get(0)));
        }
        // Restrictions that include today use the tip color; otherwise all three texts use the
        // faded title color.
        if (includeToday) {
            mRestrictionNumber1.setTextColor(getResources().getColor(R.color.app_commute_tip));
            mRestrictionNumber2.setTextColor(getResources().getColor(R.color.app_commute_tip));
            mRestrictionText.setTextColor(getResources().getColor(R.color.app_commute_tip));
        } else {
            mRestrictionNumber1.setTextColor(getResources().getColor(R.color.app_template_title_txt_alpha_40));
            mRestrictionNumber2.setTextColor(getResources().getColor(R.color.app_template_title_txt_alpha_40));
            mRestrictionText.setTextColor(getResources().getColor(R.color.app_template_title_txt_alpha_40));
        }
    }
}
