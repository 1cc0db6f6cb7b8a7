/*
 * Wraps the home RecyclerView and its adapter so the activity can push record lists, totals and
 * selection changes without handling the list directly. setup needs the RecyclerView found in
 * onFinishInflate, and until setup has run every forwarding method does nothing or returns a
 * default. Each new non-empty record list also rebuilds a floating-bar decoration. It labels the
 * first item of each run of records that share a formatted date, with positions shifted past the
 * adapter's header rows.
 */
package com.miui.personalassistant.payment.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.ui.home.list.HomeRecordsAdapter;
import com.miui.personalassistant.payment.ui.recordlist.RecordsAdapter;
import com.miui.personalassistant.payment.utils.DateUtil;
import com.miui.personalassistant.ui.widget.FloatingBarItemDecoration;

import java.util.LinkedHashMap;
import java.util.List;

import miui.date.DateUtils;

public class HomeLayoutContainer extends FrameLayout {
    private static final String TAG = "HomeLayoutContainer";

    private Context mContext;
    private RecyclerView mRecyclerView;
    private HomeRecordsAdapter mHomeRecordsAdapter;
    private FloatingBarItemDecoration mFloatingBarItemDecoration;

    public HomeLayoutContainer(@NonNull Context context) {
        this(context, null);
    }

    public HomeLayoutContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLayoutContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once child views are inflated, so mRecyclerView is available to setup from here on.
        mRecyclerView = findViewById(R.id.recycler_view);
    }


    /**
     * Creates a new adapter on each call, replacing any previous one along with its data.
     */
    public void setup(RecordsAdapter.OnItemLongClickListener onItemLongClickListener) {
        mHomeRecordsAdapter = new HomeRecordsAdapter();
        mHomeRecordsAdapter.setOnItemLongClickListener(onItemLongClickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mHomeRecordsAdapter);
    }

    public void setRecords(List<TransactionItem> list) {
        if (mHomeRecordsAdapter != null) {
            mHomeRecordsAdapter.onNewRecordList(list);
            // The decoration is rebuilt only when an adapter exists; a null or empty list keeps
            // the previous decoration.
            updateRecyclerViewDecoration(list);
        }

    }

    private void updateRecyclerViewDecoration(List<TransactionItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Maps an adapter position to the date label drawn above it; LinkedHashMap keeps the
        // positions in ascending insertion order.
        LinkedHashMap<Integer, String> decorationPositionMap = new LinkedHashMap<>();

        String formatTime = getTimeString(list.get(0).getTransactionTimeEdit());
        decorationPositionMap.put(mHomeRecordsAdapter.getHeaderCount(), formatTime);
        // Each record is compared with the last label added, so only a change of date starts a new
        // entry; e.g. with 2 header rows and dates A, A, B, B, C the map is {2:A, 4:B, 6:C}.
        // Matching dates that are not adjacent each get their own label.
        for (int index = 1; index < list.size(); index++) {
            String thisFormatTime = getTimeString(list.get(index).getTransactionTimeEdit());
            if (TextUtils.equals(formatTime, thisFormatTime)) {
                continue;
            }

            decorationPositionMap.put(mHomeRecordsAdapter.getHeaderCount() + index, thisFormatTime);
            formatTime = thisFormatTime;
        }

        FloatingBarItemDecoration decoration = new FloatingBarItemDecoration(mContext, decorationPositionMap);
        decoration.setFirstDecorationPosition(mHomeRecordsAdapter.getHeaderCount());

        // The old decoration is removed before the new one is added, so labels are not drawn
        // twice.
        if (mFloatingBarItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mFloatingBarItemDecoration);
        }
        mFloatingBarItemDecoration = decoration;
        mRecyclerView.addItemDecoration(mFloatingBarItemDecoration);
    }

    /**
     * The flag value passed to the formatter depends only on whether the time falls in the current
     * year; the result is the label compared when grouping above.
     */
    public String getTimeString(long times) {
        if (DateUtil.isCurrentYear(times)) {
            return DateUtils.formatDateTime(times, 384);
        }

        return DateUtils.formatDateTime(times, 896);
    }

    public void setTodayTotal(TransactionTotal rawTotal) {
        if (mHomeRecordsAdapter != null) {
            mHomeRecordsAdapter.onNewTodayTotal(rawTotal);
        }

    }

    public void setCurrentMonthTotal(TransactionTotal rawTotal) {
        if (mHomeRecordsAdapter != null) {
            mHomeRecordsAdapter.onNewCurrentMonthTotal(rawTotal);
        }
    }

    public void setMultiChoice(boolean isMultiChoice, boolean isNeedAnim) {
        if (mHomeRecordsAdapter != null) {
            mHomeRecordsAdapter.setMultiChoice(isMultiChoice, isNeedAnim);
        }
    }

    /**
     * Reports false when setup has not run.
     */
    public boolean getMultiChoice() {
        if (mHomeRecordsAdapter != null) {
            return mHomeRecordsAdapter.getMultiChoice();
        }
        return false;
    }

    public void setAllItemChecked(boolean isChecked) {
        if (mHomeRecordsAdapter != null) {
            mHomeRecordsAdapter.setAllItemChecked(isChecked);
        }
    }

    public void updateMenu() {
        if (mHomeRecordsAdapter != null) {
            mHomeRecordsAdapter.updateMenu();
        }
    }

    /**
     * Returns null when setup has not run, so callers must handle null.
     */
    public List<Long> getCheckedItemIds() {
        if (mHomeRecordsAdapter != null) {
            return mHomeRecordsAdapter.getCheckedItemIds();
        }
        return null;
    }

}
