/*
 * Shows favorite records in a fixed row layout without selection. Each bind fills the title, date
 * and source line, and icon through UIUtil, then rebuilds the layout params of the date line so it
 * sits below the title, with a top margin chosen from the title's line count and the icon's
 * visibility. The three margin dimensions are read once in the constructor and rounded to whole
 * pixels.
 */
package com.miui.personalassistant.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.util.UIUtil;
import com.miui.personalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FavoriteListAdapter extends BaseListAdapter<FavoriteRecord, FavoriteListAdapter.EntryHolder> {
    private static final String TAG = "FavoriteListAdapter";

    private DisplayImageOptions mImageOptions;

    /**
     * Pixel values rounded from dimension resources; the large one is used for one-line titles
     * with a visible icon.
     */
    private final int mTitleTopMarginLarge;
    private final int mTitleTopMarginSmall;
    private final int mTitleBottomMargin;

    public FavoriteListAdapter(Context context, List<FavoriteRecord> data) {
        super(context, data);

        mImageOptions = ImageUtil.getFavoriteListDisplayOptions();
        mTitleTopMarginLarge = Math.round(context.getResources().getDimension(R.dimen.fav_source_margintop_large));
        mTitleTopMarginSmall = Math.round(context.getResources().getDimension(R.dimen.fav_source_margintop_small));
        mTitleBottomMargin = Math.round(context.getResources().getDimension(R.dimen.fav_source_marginbottom));
    }

    @Override
    protected View createView(int viewType, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.favorite_list_item, parent, false);
    }

    @Override
    protected EntryHolder createViewHolder(View convertView, int type) {
        return new EntryHolder(convertView);
    }

    @Override
    protected void bindView(View convertView, EntryHolder holder, int position, int type) {

        FavoriteRecord record = getItem(position);
        // getItem returns null for out-of-range positions, so such rows are left as they were.
        if (record == null || holder == null) {
            return;
        }
        UIUtil.bindTitle(record, holder.mTitleTextView);

        bindDateAndAppName(holder, record);

        UIUtil.bindIcon(record, holder.mIconView, mImageOptions);

        // Runs last because it reads the title's line count and the icon's visibility, which the
        // preceding calls may have changed.
        updateTitleViewHeight(holder);
    }

    /**
     * 绑定时间和应用名称
     *
     * @param holder
     * @param record
     */
    private void bindDateAndAppName(@NonNull EntryHolder holder, @NonNull FavoriteRecord record) {
        String time = UIUtil.getCreateTimeString(mContext,record);
        String source = UIUtil.getAppNameString(record);
        // The line is hidden only when both time and app name are empty; otherwise they are
        // combined into one text.
        if (TextUtils.isEmpty(time) && TextUtils.isEmpty(source)) {
            holder.mDateTextView.setVisibility(View.GONE);
        } else {
            String text = UIUtil.getCTimeAppNameString(time, source);
            holder.mDateTextView.setText(text);
            holder.mDateTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据标题的行数调整边距
     *
     * @param holder Holder
     */
    private void updateTitleViewHeight(EntryHolder holder) {

        // A fresh LayoutParams object replaces the XML params on every bind, so the BELOW rule and
        // both margins have to be set again here.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // getLineCount is 0 while the title has no layout yet, so a freshly inflated row falls
        // back to the small margin; a one-line title with a visible icon gets the large one.
        if (holder.mTitleTextView.getLineCount() == 1 && holder.mIconView.getVisibility() == View.VISIBLE) {
            lp.topMargin = mTitleTopMarginLarge;
        } else {
            lp.topMargin = mTitleTopMarginSmall;
        }
        lp.bottomMargin = mTitleBottomMargin;
        // Keeps the date line anchored under the title within the RelativeLayout.
        lp.addRule(RelativeLayout.BELOW, holder.mTitleTextView.getId());
        holder.mDateTextView.setLayoutParams(lp);
    }

    public static class EntryHolder {
        TextView mTitleTextView;
        TextView mDateTextView;
        ImageView mIconView;

        EntryHolder(View view) {
            mTitleTextView = (TextView) view.findViewById(R.id.title);
            mDateTextView = (TextView) view.findViewById(R.id.date_source);
            mIconView = (ImageView) view.findViewById(R.id.icon);
        }
    }
}
