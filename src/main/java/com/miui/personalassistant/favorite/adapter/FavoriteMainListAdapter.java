/*
 * Favorites list whose rows can show a multi-select checkbox, using favorite_main_list_item
 * through BaseCheckableAdapter's inflation. bindView fills the title and icon, then the date and
 * source line, then the checkbox. The row has two date views, one for rows with a visible icon and
 * one for rows without; at most one is shown.
 */
package com.miui.personalassistant.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.util.UIUtil;

import java.util.List;

public class FavoriteMainListAdapter extends BaseCheckableAdapter<FavoriteRecord, FavoriteMainListAdapter.EntryHolder> {
    private static final String TAG = "FavoriteMainListAdapter";

    public FavoriteMainListAdapter(Context context, List<FavoriteRecord> data) {
        super(context, data);
    }

    @Override
    protected EntryHolder createViewHolder(View convertView, int type) {
        return new EntryHolder(convertView);
    }

    @Override
    protected void bindView(View convertView, EntryHolder holder, int position, int type) {

        FavoriteRecord record = getItem(position);
        if (record == null || holder == null) {
            return;
        }
        UIUtil.bindTitle(record, holder.mTitleTextView);

        // The icon is bound before the date line because bindDateAndApp picks its text view from
        // the icon's visibility.
        UIUtil.bindIcon(record, holder.mIconView, mImageOptions);

        // getItem returns the same record checked above, so it is non-null here.
        bindDateAndApp(holder, getItem(position));

        bindCheckbox(holder, position);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.favorite_main_list_item;
    }

    /**
     * 绑定时间和应用名称
     *
     * @param holder
     * @param record
     */
    private void bindDateAndApp(@NonNull EntryHolder holder, @NonNull FavoriteRecord record) {
        String time = UIUtil.getCreateTimeString(mContext, record);
        String source = UIUtil.getAppNameString(record);

        // Both date views are hidden when time and app name are both empty.
        if (TextUtils.isEmpty(time) && TextUtils.isEmpty(source)) {
            holder.mDateTextView.setVisibility(View.GONE);
            holder.mDateTextViewNoImage.setVisibility(View.GONE);
        } else {
            String text = UIUtil.getCTimeAppNameString(time, source);
            if (holder.mIconView.getVisibility() == View.VISIBLE) {
                holder.mDateTextView.setText(text);
                holder.mDateTextView.setVisibility(View.VISIBLE);
                holder.mDateTextViewNoImage.setVisibility(View.GONE);
            } else {
                holder.mDateTextViewNoImage.setText(text);
                holder.mDateTextViewNoImage.setVisibility(View.VISIBLE);
                holder.mDateTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class EntryHolder extends BaseCheckableAdapter.BaseCheckBoxHolder<FavoriteRecord> {
        TextView mTitleTextView;
        TextView mDateTextView;
        TextView mDateTextViewNoImage;
        ImageView mIconView;

        EntryHolder(View view) {
            super(view);
            mTitleTextView = (TextView) view.findViewById(R.id.title);
            mDateTextView = (TextView) view.findViewById(R.id.date_source);
            mDateTextViewNoImage = (TextView) view.findViewById(R.id.date_source_noimage);
            mIconView = (ImageView) view.findViewById(R.id.icon);
        }
    }

}
