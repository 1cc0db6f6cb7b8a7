package com.miui.personalassistant.booking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.calendar.event.schema.HotelEvent;
import com.miui.calendar.event.schema.MovieEvent;
import com.miui.calendar.event.schema.TrainEvent;
import com.miui.calendar.event.schema.TrainPassenger;
import com.miui.personalassistant.R;
import com.miui.personalassistant.booking.model.BaseEventGroup;
import com.miui.personalassistant.booking.util.UIUtil;
import com.miui.personalassistant.ui.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The booking list: one header row per date group (its date), then a row per trip event of the
 * group, bound by UIUtil after the event's type (flight, train, hotel, movie).
 */
public class AllBookingAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FLIGHT = 1;
    private static final int TYPE_TRAIN = 2;
    private static final int TYPE_HOTEL = 3;
    private static final int TYPE_MOVIE = 4;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<BaseEventGroup> mGroups = new ArrayList<>();
    /** Per row: {section, position in section}, the position being -1 for the header row. */
    private final List<int[]> mRows = new ArrayList<>();

    public AllBookingAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** A null list empties the list. */
    public void setData(List<BaseEventGroup> groups) {
        mGroups.clear();
        mRows.clear();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        for (int section = 0; section < mGroups.size(); section++) {
            mRows.add(new int[]{section, -1});
            List<BaseEvent> events = mGroups.get(section).getEvent();
            for (int i = 0; events != null && i < events.size(); i++) {
                mRows.add(new int[]{section, i});
            }
        }
        notifyDataSetChanged();
    }

    public Object getItem(int section, int position) {
        return mGroups.get(section).getEvent().get(position);
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        int[] row = mRows.get(position);
        return row[1] < 0 ? mGroups.get(row[0]) : getItem(row[0], row[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return mRows.get(position)[1] < 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return mRows.get(position)[0];
    }

    @Override
    public int getPositionInSectionForPosition(int position) {
        return mRows.get(position)[1];
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return TYPE_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            return TYPE_HEADER;
        }
        switch (((BaseEvent) getItem(position)).getEventType()) {
            case BaseEvent.EventType.TYPE_FLIGHT:
                return TYPE_FLIGHT;
            case BaseEvent.EventType.TYPE_TRAIN:
                return TYPE_TRAIN;
            case BaseEvent.EventType.TYPE_MOVIE:
                return TYPE_MOVIE;
            default:
                return TYPE_HOTEL;
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.booking_item_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.booking_date)).setText(mGroups.get(section).getDate());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        Object event = getItem(position);
        if (type == TYPE_FLIGHT) {
            FlightHolder holder = convertView == null
                    ? new FlightHolder(mInflater.inflate(R.layout.booking_item_flight, parent, false))
                    : (FlightHolder) convertView.getTag();
            UIUtil.bindViewForFlight(mContext, holder, (FlightEvent) event);
            return holder.itemView;
        } else if (type == TYPE_TRAIN) {
            TrainHolder holder = convertView == null
                    ? new TrainHolder(mInflater.inflate(R.layout.booking_item_train, parent, false))
                    : (TrainHolder) convertView.getTag();
            UIUtil.bindViewForTrain(mContext, holder, (TrainEvent) event);
            return holder.itemView;
        } else if (type == TYPE_MOVIE) {
            MovieHolder holder = convertView == null
                    ? new MovieHolder(mInflater.inflate(R.layout.booking_item_movie, parent, false))
                    : (MovieHolder) convertView.getTag();
            UIUtil.bindViewForMovie(mContext, holder, (MovieEvent) event);
            return holder.itemView;
        }
        HotelHolder holder = convertView == null
                ? new HotelHolder(mInflater.inflate(R.layout.booking_item_hotel, parent, false))
                : (HotelHolder) convertView.getTag();
        if (event instanceof HotelEvent) {
            UIUtil.bindViewForHotel(mContext, holder, (HotelEvent) event);
        }
        return holder.itemView;
    }

    /** A row's views, kept as the row's tag; the extra panel lists label-value lines. */
    static class Holder {
        final View itemView;
        final LinearLayout mExtraPanel;

        Holder(View itemView) {
            this.itemView = itemView;
            mExtraPanel = itemView.findViewById(R.id.booking_extra_panel);
            itemView.setTag(this);
        }

        TextView text(int id) {
            return itemView.findViewById(id);
        }

        /** Shows the panel with one line per text, or hides it. */
        void showExtraLines(boolean show, List<CharSequence> lines) {
            mExtraPanel.removeAllViews();
            mExtraPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                for (CharSequence line : lines) {
                    TextView view = new TextView(itemView.getContext());
                    view.setText(line);
                    mExtraPanel.addView(view);
                }
            }
        }

        /** One "label  value" line per pair. */
        void showPairLines(boolean show, List<Pair<String, String>> pairs) {
            List<CharSequence> lines = new ArrayList<>();
            if (pairs != null) {
                for (Pair<String, String> pair : pairs) {
                    lines.add(pair.first + "  " + pair.second);
                }
            }
            showExtraLines(show, lines);
        }
    }

    public static class FlightHolder extends Holder {
        public final TextView mTvDepTime = text(R.id.booking_dep_time);
        public final TextView mTvArrTime = text(R.id.booking_arr_time);
        public final TextView mTvFlightNum = text(R.id.booking_number);
        public final TextView mTvFlightState = text(R.id.booking_state);
        public final TextView mTvDepCity = text(R.id.booking_dep_place);
        public final TextView mTvArrCity = text(R.id.booking_arr_place);
        public final TextView mTvDepAirport = text(R.id.booking_dep_airport);
        public final TextView mTvArrAirport = text(R.id.booking_arr_airport);
        public final View mAirportPanel = itemView.findViewById(R.id.booking_airport_panel);

        FlightHolder(View itemView) {
            super(itemView);
        }

        /** The passengers' names (joined with "/") under the flight, or no extra line. */
        public void updateExtraState(boolean show, String passengers) {
            List<CharSequence> lines = new ArrayList<>();
            lines.add(passengers);
            showExtraLines(show, lines);
        }
    }

    public static class TrainHolder extends Holder {
        public final TextView mTvDepStation = text(R.id.booking_dep_place);
        public final TextView mTvArrStation = text(R.id.booking_arr_place);
        public final TextView mTvTrainNum = text(R.id.booking_number);
        public final TextView mTvDepTime = text(R.id.booking_dep_time);
        public final TextView mTvArrTime = text(R.id.booking_arr_time);
        public final TextView mTvTrainState = text(R.id.booking_state);

        TrainHolder(View itemView) {
            super(itemView);
        }

        /** One line per passenger: name, carriage and seat (the empty ones left out). */
        public void updateListExtraPanelState(boolean show, List<TrainPassenger> passengers) {
            List<CharSequence> lines = new ArrayList<>();
            if (passengers != null) {
                for (TrainPassenger passenger : passengers) {
                    List<String> parts = new ArrayList<>();
                    for (String part : new String[]{passenger.getName(), passenger.getCarriageNum(), passenger.getSeatNum()}) {
                        if (!TextUtils.isEmpty(part)) {
                            parts.add(part);
                        }
                    }
                    lines.add(TextUtils.join(" ", parts));
                }
            }
            showExtraLines(show, lines);
        }
    }

    public static class HotelHolder extends Holder {
        public final TextView mTvHotelName = text(R.id.booking_name);

        HotelHolder(View itemView) {
            super(itemView);
        }

        public void updateListExtraPanelState(boolean show, List<Pair<String, String>> pairs) {
            showPairLines(show, pairs);
        }
    }

    public static class MovieHolder extends Holder {
        public final TextView mTvCodeName1 = text(R.id.booking_code_name1);
        public final TextView mTvCodeNum1 = text(R.id.booking_code_num1);
        public final TextView mTvCodeName2 = text(R.id.booking_code_name2);
        public final TextView mTvCodeNum2 = text(R.id.booking_code_num2);

        MovieHolder(View itemView) {
            super(itemView);
        }

        public void updateListExtraPanelState(boolean show, List<Pair<String, String>> pairs) {
            showPairLines(show, pairs);
        }
    }
}
