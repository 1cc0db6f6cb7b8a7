/*
 * Shows past trip bookings from the calendar, using the same grouped list layout as the
 * all-bookings screen. Each start of the activity launches a background task. The task loads
 * events from one year back, drops those that have not ended or that ended today, reverses the
 * rest and groups them by start date before handing them to the adapter. Tapping an event opens
 * its calendar detail. The task is cancelled when a new load starts or when the activity is
 * destroyed.
 */
package com.miui.personalassistant.booking.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.personalassistant.R;
import com.miui.personalassistant.booking.adapter.AllBookingAdapter;
import com.miui.personalassistant.booking.model.BaseEventGroup;
import com.miui.personalassistant.booking.util.BookingUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.widget.PinnedHeaderListView;
import com.miui.personalassistant.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import miui.app.Activity;

public class BookingHistoryActivity extends Activity {
    private static final String TAG = "BookingHistoryActivity";

    private AllBookingAdapter mAdapter;
    private AsyncTask<Void, Void, List<BaseEventGroup>> mAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_bookall_activity);
        initView();
    }

    /**
     * Reloads each time the activity becomes visible, so returning from an event's detail shows
     * current data.
     */
    @Override
    protected void onStart() {
        initData();
        super.onStart();
    }

    /**
     * Same list setup as the upcoming screen: the empty tip shows when there are no rows, and a
     * tap opens the event detail.
     */
    private void initView() {
        PinnedHeaderListView listView = (PinnedHeaderListView)findViewById(R.id.list_view);
        mAdapter = new AllBookingAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setEmptyView(findViewById(R.id.empty_tip));
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // Any exception from the cast or the detail launch is logged instead of crashing
                // the screen.
                try {
                    CalendarAPI.viewEventDetail(BookingHistoryActivity.this,
                            (BaseEvent) mAdapter.getItem(section,  position),
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } catch (Exception e) {
                    PALog.e(TAG, "onItemClick", e);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
                // Do nothing
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initData() {
        // The previous load is cancelled with interruption, and its onPostExecute is skipped.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        mAsyncTask = new AsyncTask<Void, Void, List<BaseEventGroup>>() {
            @Override
            protected List<BaseEventGroup> doInBackground(Void... params) {
                // The window starts one year before now and is passed the same 365 span argument
                // as the upcoming list.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -1);
                List<BaseEvent> eventList = CalendarAPI.loadTripEvent(getApplicationContext(), calendar, 365);
                if (eventList != null && eventList.size() > 0) {
                    Iterator<BaseEvent> mIterator = eventList.iterator();
                    while (mIterator.hasNext()) {
                        BaseEvent event = mIterator.next();
                        long timeMillis = event.getEndTimeMillis();
                        // Example with now at 15:00 on day D: an event ending at 09:00 on D is
                        // removed because it shares today's date; one ending at 23:00 on D-1 is
                        // kept; one ending on D+1 is removed.
                        long currentTimeMillis = System.currentTimeMillis();
                        // keep only events that ended before today
                        if (timeMillis < currentTimeMillis && (!TextUtils.equals(
                                TimeUtils.getFormatDate("yyyyMMdd", timeMillis),
                                TimeUtils.getFormatDate("yyyyMMdd", currentTimeMillis)))) {
                            continue;
                        }
                        // Reached by events still running, events ending in the future, and events
                        // that ended earlier today.
                        mIterator.remove();
                    }
                    return sortList(eventList);
                }
                // When nothing is loaded, the adapter receives null rather than an empty list.
                return null;
            }

            @Override
            protected void onPostExecute(List<BaseEventGroup> result) {
                mAdapter.setData(result);
            }
        };
        mAsyncTask.execute();
    }

    /**
     * 倒序后按开始日期分组数组
     *
     * @param eventList 元数据数组
     * @return 分组数据
     */
    private List<BaseEventGroup> sortList(List<BaseEvent> eventList) {
        // Same date grouping as the upcoming list, except the list is reversed first, so groups
        // and the events in them come out in the reverse of the loaded order. Example: loaded
        // e1(A), e2(B), e3(A) becomes e3, e2, e1, grouped as [A: e3, e1] and [B: e2]. Null or
        // empty input gives an empty list.
        List<BaseEventGroup> list = new ArrayList<>();
        if (eventList != null && !eventList.isEmpty()) {
            BookingUtil.filterInvalidEventByType(eventList);
            Collections.reverse(eventList);
            for (BaseEvent item : eventList) {
                boolean isNeedAddGroup = true;
                String date = TimeUtils.getFormatTimeString(item.getStartTimeMillis(),
                        getResources().getString(R.string.time_year));
                for (BaseEventGroup i : list) {
                    String s = i.getDate();
                    if (date.equals(s)) {
                        List<BaseEvent> event = i.getEvent();
                        event.add(item);
                        isNeedAddGroup = false;
                        break;
                    }
                }

                if (isNeedAddGroup) {
                    BaseEventGroup booking = new BaseEventGroup();
                    List<BaseEvent> event = new ArrayList<>();
                    event.add(item);
                    booking.setEvent(event);
                    booking.setDate(date);
                    list.add(booking);
                }
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        // The load is interrupted and the reference cleared before the activity is torn down.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        super.onDestroy();
    }
}
