/*
 * Adds a single header row to the records list that shows today's and the current month's totals.
 * Each new total is stored and item 0 is refreshed, so the header is rebound with both stored
 * totals. A total that has not arrived yet is passed as null and shown as empty.
 */
package com.miui.personalassistant.payment.ui.home.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.ui.recordlist.RecordsAdapter;

public class HomeRecordsAdapter extends RecordsAdapter {

    private TransactionTotal mTodayTotal;

    private TransactionTotal mCurrentMonthTotal;

    public void onNewTodayTotal(TransactionTotal todayTotal) {
        mTodayTotal = todayTotal;
        // Only item 0 is redrawn rather than the whole list, since only the header depends on the
        // totals.
        notifyItemChanged(0);
    }

    public void onNewCurrentMonthTotal(TransactionTotal currentMonthTotal) {
        mCurrentMonthTotal = currentMonthTotal;
        notifyItemChanged(0);
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_home_header_total_container, parent, false);
        return new HomeHeaderVH(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, boolean isMultiChoice) {
        if (holder instanceof HomeHeaderVH) {
            HomeHeaderVH homeHeaderVH = (HomeHeaderVH) holder;
            homeHeaderVH.bindTodayTotal(mTodayTotal);
            homeHeaderVH.bindMonthTotal(mCurrentMonthTotal);
            // Sizing runs after both binds and reads the same stored totals.
            homeHeaderVH.setSuitableTextSize(mTodayTotal, mCurrentMonthTotal);
            homeHeaderVH.setMultiChoice(isMultiChoice);
        }
    }
}
