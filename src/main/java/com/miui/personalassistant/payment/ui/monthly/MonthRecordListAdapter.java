/*
 * Reuses RecordsAdapter's record rows with no header: it reports zero header rows, creates no
 * header holder and binds nothing for a header.
 */
package com.miui.personalassistant.payment.ui.monthly;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.payment.ui.recordlist.RecordsAdapter;

/**
 * @Description: adapter for the listview.
 */
public class MonthRecordListAdapter extends RecordsAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, boolean isSortByTime) {

    }

    @Override
    public int getHeaderCount() {
        return 0;
    }
}
