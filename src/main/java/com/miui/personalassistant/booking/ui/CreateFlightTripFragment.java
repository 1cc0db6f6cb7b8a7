/*
 * Flight form of the trip-creation screen. It binds the flight number, city and airport fields,
 * and marks the flight number and both city labels as required. On save it turns these inputs and
 * the shared start and end times into a FlightEvent. checkAndAcquireEvent is the validation step,
 * and a null result means nothing should be saved.
 */
package com.miui.personalassistant.booking.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.personalassistant.R;
import com.miui.personalassistant.booking.util.UIUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ToastUtil;

public class CreateFlightTripFragment extends BaseCreateTripFragment implements View.OnClickListener {
    private static final String TAG = "CreateFlightTripFragment";
    private EditText mFlightNum;
    private EditText mDepCity;
    private EditText mDepAirport;
    private EditText mArrCity;
    private EditText mArrAirport;
    private TextView mFightNumLabel;
    private TextView mDepCityLabel;
    private TextView mArrCityLabel;

    @Override
    protected void initView(View view) {
        super.initView(view);
        mFlightNum = (EditText) view.findViewById(R.id.flight_num);
        mDepCity = (EditText) view.findViewById(R.id.dep_city);
        mDepAirport = (EditText) view.findViewById(R.id.dep_airport);
        mArrCity = (EditText) view.findViewById(R.id.arr_city);
        mArrAirport = (EditText) view.findViewById(R.id.arr_airport);
        // Focus starts on the flight number, the first required field.
        mFlightNum.requestFocus();

        mFightNumLabel = (TextView) view.findViewById(R.id.label_flight_num);
        setLabelRequired(mFightNumLabel);
        mDepCityLabel = (TextView) view.findViewById(R.id.label_dep_city);
        setLabelRequired(mDepCityLabel);
        mArrCityLabel = (TextView) view.findViewById(R.id.label_arr_city);
        setLabelRequired(mArrCityLabel);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_create_flight_trip;
    }

    /**
     * Returns null after a toast about missing input when a required value is absent. A start or
     * end time of zero or less counts as unset. Airports are optional and may be stored as empty
     * strings.
     */
    @Override
    protected BaseEvent checkAndAcquireEvent() {
        try {
            String flightNum = mFlightNum.getText().toString().trim();
            String depCity = mDepCity.getText().toString().trim();
            String arrCity = mArrCity.getText().toString().trim();
            //验证输入信息
            if (mStartTime <= 0 || mEndTime <= 0 || TextUtils.isEmpty(flightNum) || TextUtils.isEmpty(depCity) || TextUtils.isEmpty(arrCity)) {
                ToastUtil.show(getActivity(), getString(R.string.book_input_lack));
                return null;
            }

            String depAirport = mDepAirport.getText().toString().trim();
            String arrAirport = mArrAirport.getText().toString().trim();
            FlightEvent event = new FlightEvent();
            // The flight number is stored in upper case, so "ab12" and "AB12" give the same value.
            event.setFlightNum(flightNum.toUpperCase());
            event.setDepCity(depCity);
            event.setDepAirport(depAirport);
            event.setArrCity(arrCity);
            event.setArrAirport(arrAirport);

            // Departure date and time are set only when convertEventTime yields exactly two parts.
            // Otherwise the event has no departure date or time, and the same holds for arrival
            // below.
            String[] dateTime = UIUtil.convertEventTime(mStartTime);
            if (dateTime != null && dateTime.length == 2) {
                event.setDepDate(dateTime[0]);
                event.setDepTime(dateTime[1]);
            }
            dateTime = UIUtil.convertEventTime(mEndTime);
            if (dateTime != null && dateTime.length == 2) {
                event.setArrDate(dateTime[0]);
                event.setArrTime(dateTime[1]);
            }
            return event;
        } catch (NullPointerException e) {
            PALog.e(TAG, "checkAndAcquireEvent", e);
            return null;
        }
    }
}
