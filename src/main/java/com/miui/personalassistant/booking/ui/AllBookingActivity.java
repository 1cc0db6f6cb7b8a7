/*
 * Shows upcoming trip bookings read from the calendar, grouped under date headers in a
 * pinned-header list, and lets the user add a flight, train or hotel booking. Creation sets up the
 * action bar and the list. Each resume checks the calendar write permission and then either
 * reloads the data or requests the permission, closing the screen if it is refused. Loading runs
 * on a background task that fetches events, groups them by start date and hands the groups to the
 * adapter on the main thread. The add dialog opens from the menu or from an intent extra, sends
 * each choice to the activity's click handler, and user actions are counted through a statistics
 * helper.
 */
package com.miui.personalassistant.booking.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.personalassistant.R;
import com.miui.personalassistant.booking.adapter.AllBookingAdapter;
import com.miui.personalassistant.booking.model.BaseEventGroup;
import com.miui.personalassistant.booking.util.BookingUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.widget.PinnedHeaderListView;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.RuntimePermissionsUtil;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import miui.app.ActionBar;
import miui.app.Activity;
import miui.app.AlertDialog;

public class AllBookingActivity extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    private static final String TAG = "AllBookingActivity";

    /**
     * Intent extra key; when true, the add-type dialog opens as soon as the view is built.
     */
    public static final String TYPE_DIALOG = "type_dialog";

    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's calendar
     * permission request.
     */
    private static final int REQUEST_CODE = 100;

    private AllBookingAdapter mAdapter;
    /**
     * The current load task, kept so that a newer load or onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, List<BaseEventGroup>> mLoadTask;
    /**
     * The open add-type dialog, or null once a type choice or the close button has closed it.
     */
    private AlertDialog mAddDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is recoloured only when the display helper reports that dark mode is
        // forced.
        if (DisplayUtil.needForceDark(this)) {
            StatusBarUtil.changeStatusBarColor(this, DisplayUtil.isDarkMode(this));
        }

        setContentView(R.layout.card_bookall_activity);

        initActionBar();

        initView();

        analysis("page_all_book", "show");

    }

    /**
     * Replaces the action bar's start and end with image buttons. The start button finishes the
     * activity; the end button opens the booking history screen and counts that tap.
     */
    protected void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);

        // hide tabs
        actionBar.setTabsMode(false);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.action_button_back);
        imageView.setContentDescription(getResources().getString(R.string.btn_back));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setStartView(imageView);

        ImageView settingView = new ImageView(this);
        settingView.setImageResource(R.drawable.selector_book_his);
        settingView.setContentDescription(getString(R.string.book_his));
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllBookingActivity.this, BookingHistoryActivity.class);
                AllBookingActivity.this.startActivity(intent);
                analysis("page_all_book", "his_book_button");
            }
        });
        actionBar.setEndView(settingView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, so the list reloads each time the screen returns, and a
        // permission granted elsewhere is picked up.
        if (RuntimePermissionsUtil.hasPermission(this, "android.permission.WRITE_CALENDAR")) {
            initData();
        } else { // request permission
            // The answer arrives in onRequestPermissionsResult under REQUEST_CODE.
            ActivityCompat.requestPermissions(this, new String[] {"android.permission.WRITE_CALENDAR"}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Re-reads the permission state instead of using grantResults; if the permission is
            // still missing, the screen closes because the list cannot be loaded.
            if (RuntimePermissionsUtil.hasPermission(this, "android.permission.WRITE_CALENDAR")) {
                initData();
            } else {
                // permission denial
                finish();
            }
        }
    }

    /**
     * Binds the adapter to the pinned-header list, shows the empty tip when the adapter has no
     * rows, and opens a tapped event's calendar detail.
     */
    private void initView() {
        PinnedHeaderListView listView = (PinnedHeaderListView)findViewById(R.id.list_view);
        mAdapter = new AllBookingAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setEmptyView(findViewById(R.id.empty_tip));
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // The item is cast to BaseEvent and opened with new-task and clear-task flags. Any
                // exception from the cast or the launch is logged, so a tap cannot crash the
                // screen.
                try {
                    CalendarAPI.viewEventDetail(AllBookingActivity.this,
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

        // Lets a caller open this screen with the add dialog already showing.
        if (getIntent().getBooleanExtra(TYPE_DIALOG, false)) {
            showAddTypeDialog();
        }
    }

    @SuppressLint("StaticFieldLeak")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initData() {
        // A running load is cancelled without interrupting it. A cancelled AsyncTask skips
        // onPostExecute, so its stale result never reaches the adapter.
        if (mLoadTask != null) {
            mLoadTask.cancel(false);
        }
        mLoadTask = new AsyncTask<Void, Void, List<BaseEventGroup>>() {

            @Override
            protected List<BaseEventGroup> doInBackground(Void... params) {
                // Loads trip events starting from the current time with a span argument of 365,
                // then groups them while still off the main thread.
                List<BaseEvent> eventList = CalendarAPI.loadTripEvent(getApplicationContext(), Calendar.getInstance(), 365);
                return sortList(eventList);
            }

            @Override
            protected void onPostExecute(List<BaseEventGroup> result) {
                // Runs on the main thread, so the adapter is only ever changed there.
                mAdapter.setData(result);
            }
        };
        mLoadTask.execute();
    }

    /**
     * 按开始日期分组数组
     *
     * @param eventList 元数据数组
     * @return 分组数据
     */
    private List<BaseEventGroup> sortList(List<BaseEvent> eventList) {
        // Groups events by start date, formatted with the R.string.time_year pattern. Each event
        // is checked against every existing group, not just the last one, so events that share a
        // date merge even when they are not adjacent. Groups keep the order in which their dates
        // first appear. Example: events on dates A, B, A give [A: e1, e3] and [B: e2]. A null list
        // gives an empty result.
        List<BaseEventGroup> list = new ArrayList<>();
        if (eventList != null) {
            // Called for its effect on eventList before grouping; any return value is ignored.
            BookingUtil.filterInvalidEventByType(eventList);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.book_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item is handled; returning false leaves other items to default menu
        // handling.
        if (item.getItemId() == R.id.add) {
            showAddTypeDialog();
            analysis("page_all_book", "add_click");
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled with interruption here because the screen is going away.
        if (this.mLoadTask != null) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }

        super.onDestroy();
        // The add dialog, if any, is dismissed after super.onDestroy without raising errors.
        Util.dismissQuietly(mAddDialog);
    }

    /**
     * Builds a fresh dialog on each call. The three type buttons route to this activity's onClick,
     * while the close button only cancels the dialog and counts the cancel.
     */
    private void showAddTypeDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_book_type_add, null);
        layout.findViewById(R.id.flight).setOnClickListener(this);
        layout.findViewById(R.id.train).setOnClickListener(this);
        layout.findViewById(R.id.hotel).setOnClickListener(this);
        layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAddDialog.cancel();
                mAddDialog = null;
                analysis("add_book_type_dialog", "dialog_cancel");
            }
        });
        mAddDialog = new AlertDialog.Builder(this).setView(layout).create();
        mAddDialog.show();
        analysis("page_all_book", "add_dialog_show");
    }

    @Override
    public void onClick(View v) {
        // Each type opens CreateTripActivity with its type string and counts the choice.
        if (v.getId() == R.id.flight) {
            startActivity(CreateTripActivity.acquireIntent(this, "flight"));
            analysis("add_book_type_dialog", "dialog_flight_click");
        } else if (v.getId() == R.id.train) {
            startActivity(CreateTripActivity.acquireIntent(this, "train"));
            analysis("add_book_type_dialog", "dialog_train_click");
        } else if (v.getId() == R.id.hotel) {
            startActivity(CreateTripActivity.acquireIntent(this, "hotel"));
            analysis("add_book_type_dialog", "dialog_hotel_click");
        }

        // Whatever was clicked, the dialog is closed and the reference cleared, so a later call
        // builds a new one.
        if (mAddDialog != null) {
            mAddDialog.cancel();
            mAddDialog = null;
        }
    }

    /**
     * Wraps one page/action pair in a map and records it as a count event under the Book category.
     * Every statistic from this screen therefore shares one event name and differs only by its key
     * and value.
     */
    public void analysis(String key, String value) {
        HashMap<String, String> list = new HashMap<>();
        list.put(key, value);
        MiStatUtil.recordCountEvent("Book", "all_trip_book", list);
    }
}
