/*
 * Base layout view for a travel ticket card. It looks up the departure and arrival views when the
 * layout finishes inflating, and fills them from a TravelCardBean in bindData. The flight and
 * train subclasses call both methods through super, then handle their own fields. bindData works
 * only after the card has been inflated from a layout that contains these ids.
 */
package com.miui.home.launcher.assistant.transition.service.travel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.transition.service.travel.data.TravelCardBean;
import com.miui.internal.R;
import com.miui.personalassistant.util.TypefaceHelper;

public class BaseTicketCard extends LinearLayout{
    protected TextView mDepDate;
    protected TextView mDepActualTime;
    protected TextView mDepStation;
    protected TextView mArrActualTime;
    protected TextView mArrStation;
    /**
     * Package-private and not used here; FlightTicketCard sets its visibility.
     */
    ViewGroup mTicketDetail;
    protected Context mContext;

    public BaseTicketCard(Context context) {
        super(context);
        this.mContext = context;
    }

    public BaseTicketCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public BaseTicketCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDepDate = findViewById(R.id.dep_date);
        mDepActualTime = findViewById(R.id.dep_actual_time);
        // Both actual-time views get the TYPE_90 typeface once, at inflate time, and keep it
        // through every later bindData.
        mDepActualTime.setTypeface(TypefaceHelper.getInstance().getTypeface(TypefaceHelper.TYPE_90));
        mDepStation = findViewById(R.id.dep_station);
        mArrActualTime = findViewById(R.id.arr_actual_time);
        mArrActualTime.setTypeface(TypefaceHelper.getInstance().getTypeface(TypefaceHelper.TYPE_90));
        mArrStation = findViewById(R.id.arr_station);
        mTicketDetail = findViewById(R.id.ticket_detail);
    }

    /**
     * Only the five shared fields are set; colors and the ticket detail area are left to the
     * subclasses.
     */
    public void bindData(TravelCardBean bean) {
        mDepDate.setText(bean.getDepDateMD());
        mDepActualTime.setText(bean.getActualDepTime());
        mDepStation.setText(bean.getDepStationName());
        mArrActualTime.setText(bean.getActualArrTime());
        mArrStation.setText(bean.getArrStationName());
    }
}
