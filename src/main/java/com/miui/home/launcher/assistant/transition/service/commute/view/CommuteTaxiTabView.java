/*
 * Taxi tab of the commute card: a duration line, a TaxiSelectView listing car types with prices, a
 * tip line and a single button. Selecting an item appends its type to the button label and reports
 * the selection to the parent card. Tapping the button reports the current label and opens the
 * taxi page through CommuteTrigger.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.home.launcher.assistant.transition.service.commute.CommuteTrigger;
import com.miui.internal.R;

import java.util.List;

public class CommuteTaxiTabView extends CommuteTabView implements TaxiSelectView.OnSelectListener, View.OnClickListener {
    private TextView mTaxiTime;

    private TaxiSelectView mSelectView;

    private CardButtonBar mTaxiButton;

    private TextView mTip;

    private String mButtonStr;

    public CommuteTaxiTabView(Context context) {
        this(context, null);
    }

    public CommuteTaxiTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommuteTaxiTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onFinishInflate();
    }

    @Override
    protected void onFinishInflateContent() {
        mTaxiTime = (TextView) findViewById(R.id.commute_taxi_time);
        mSelectView = (TaxiSelectView) findViewById(R.id.commute_taxi_select);
        mSelectView.setListener(this);
        mTaxiButton = (CardButtonBar)findViewById(R.id.btn_commute_taxi);
        mTaxiButton.setSingleBtnClickListener(this);
        mTip = (TextView) findViewById(R.id.commute_taxi_tip);
        mButtonStr = getResources().getString(R.string.app_commute_taxi_button);
    }

    /**
     * The views are bound in onFinishInflateContent, so call this only after onCreate. The list
     * and the prices go to the select view unchanged.
     */
    public void update(String sum, int second, List<String> list, List<Integer> prices) {
        mTaxiTime.setText(formatText(second, sum));
        mSelectView.update(list, prices);
    }

    public void showTip() {
        mTip.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        mTip.setVisibility(View.GONE);
    }

    @Override
    public void onSelect(TaxiSelectView.SelectItem item) {
        // A null item resets the label to the base text. Otherwise the item type is appended and a
        // click at position 2 is tracked, so mParent must be set before any selection arrives.
        String buttonText = getResources().getString(R.string.app_commute_taxi_button);
        if (item != null) {
            buttonText += item.type;
            mParent.trackCardClick(item.type, "item", 2);
        }
        mButtonStr = buttonText;
        mTaxiButton.setSingleBtnTxt(buttonText);
    }

    @Override
    public void onClick(View v) {
        // mButtonStr holds the latest label, so the tracked name matches the text the button
        // shows.
        int id = v.getId();
        if (id == R.id.tv_single_btn) {
            if (mParent != null) {
                mParent.trackCardClick(mButtonStr, "button", 3);
            }
            CommuteTrigger.openMapTaxi(getContext());
        }
    }

    @Override
    protected int contentViewLayout() {
        return R.layout.app_card_view_commute_tab_taxi_content;
    }
}
