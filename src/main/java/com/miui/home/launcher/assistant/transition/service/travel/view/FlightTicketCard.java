/*
 * Flight version of the ticket card. On top of the base fields, it shows flight number, trip
 * status, duration and planned departure and arrival times. It fills the check-in, gate and
 * luggage slots with real values or a "none" placeholder. It switches the actual times and a
 * warning line into a delay style when the flight status matches the localized delay text. All of
 * this happens in bindData, after the base class has filled the shared fields.
 */
package com.miui.home.launcher.assistant.transition.service.travel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.home.launcher.assistant.transition.service.travel.data.TravelCardBean;
import com.miui.internal.R;

public class FlightTicketCard extends BaseTicketCard {
    private TextView mFlightNo;
    private TextView mTripStatus;
    private TextView mTripDuration;
    private TextView mFlightCheckInNo;
    private TextView mFlightBoardNo;
    private TextView mFlightLuggageNo;
    private TextView mWarningText;
    protected TextView mDepPlanTime;
    protected TextView mArrPlanTime;

    public FlightTicketCard(Context context) {
        super(context);
    }

    public FlightTicketCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightTicketCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFlightNo = findViewById(R.id.flight_no);
        mTripStatus = findViewById(R.id.trip_status);
        mTripDuration = findViewById(R.id.trip_duration);
        mFlightCheckInNo = findViewById(R.id.flight_checkin_no);
        mFlightBoardNo = findViewById(R.id.flight_board_no);
        mFlightLuggageNo = findViewById(R.id.flight_luggage_no);
        mWarningText = findViewById(R.id.warning_text);
        mDepPlanTime = findViewById(R.id.dep_plan_time);
        mArrPlanTime = findViewById(R.id.arr_plan_time);
    }

    @Override
    public void bindData(TravelCardBean bean) {
        super.bindData(bean);
        mFlightNo.setText(bean.getFlightNo());
        mTripStatus.setText(bean.getTripStatus());
        mTripDuration.setText(bean.getDuration());
        // Planned times go through a format string resource that takes the raw time from the bean
        // as its argument.
        mDepPlanTime.setText(mContext.getString(R.string.app_travel_ticket_plan_time_desc,
                bean.getDepTime()));
        mArrPlanTime.setText(mContext.getString(R.string.app_travel_ticket_plan_time_desc,
                bean.getArrTime()));
        String tableNo = bean.getCheckInTable();
        String gate = bean.getGate();
        String luggage = bean.getLuggage();
        // The detail row is always visible on flight cards.
        mTicketDetail.setVisibility(VISIBLE);
        // If any one of the three values is valid, all three are shown as they are, invalid ones
        // included; only when all three are invalid does each slot get the "none" string.
        if (TravelCardBean.isValid(tableNo) || TravelCardBean.isValid(gate) ||
                TravelCardBean.isValid(luggage)) {
            mFlightCheckInNo.setText(tableNo);
            mFlightBoardNo.setText(gate);
            mFlightLuggageNo.setText(luggage);
        } else {
            mFlightCheckInNo.setText(mContext.getString(R.string.app_travel_card_none));
            mFlightBoardNo.setText(mContext.getString(R.string.app_travel_card_none));
            mFlightLuggageNo.setText(mContext.getString(R.string.app_travel_card_none));
        }
        // Delay is found by exact comparison with the localized resource text, so a status string
        // in another wording or language takes the normal branch.
        String delayTip = mContext.getString(R.string.app_travel_flight_status_delay);
        if (delayTip.equals(bean.getFlightStatus())) {
            // Both branches set the colors and the warning visibility, so binding a delayed flight
            // and then an on-time one does not leave the warning color or text on the card.
            mDepActualTime.setTextColor(mContext.getResources().getColor(R.color.app_travel_warning_color));
            mArrActualTime.setTextColor(mContext.getResources().getColor(R.color.app_travel_warning_color));
            mWarningText.setVisibility(VISIBLE);
            mWarningText.setText(R.string.app_travel_flight_status_delay);
        } else {
            mDepActualTime.setTextColor(mContext.getResources()
                    .getColor(R.color.app_template_title_txt_alpha_80));
            mArrActualTime.setTextColor(mContext.getResources()
                    .getColor(R.color.app_template_title_txt_alpha_80));
            mWarningText.setVisibility(GONE);
        }
    }
}
