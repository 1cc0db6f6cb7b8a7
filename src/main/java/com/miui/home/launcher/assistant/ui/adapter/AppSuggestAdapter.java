/*
 * Binds suggested-app entries into shortcut-style item views and launches them when tapped.
 * createView inflates the configured layout, and createViewHolder wraps it in the shared shortcut
 * view holder. bindView fills the icon, title and corner badge by entry type: native "app" entries
 * resolve their icon and name from the package name, other "app" entries use the bean's icon URL
 * and title, and "shortcut" entries use the holder's function-launch binders. bindView passes the
 * adapter to the holder's changeVisibility, and onClick then reads the position tag off the tapped
 * view. onItemClick launches the entry and reports the outcome and the full data list to the
 * optional listener.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.module.carditem.ShortCutsItem;
import com.miui.home.launcher.assistant.module.model.SuggestResponse;
import com.miui.home.launcher.assistant.util.ResourceHelper;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.adapter.BaseListAdapter;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.Util;

import java.util.List;

public class AppSuggestAdapter extends BaseListAdapter<SuggestResponse.AppBean, ShortCutsAdapter.ShortCutViewHolder> implements View.OnClickListener {
    private static final String TAG = "AppSuggestAdapter";
    /**
     * Layout resource inflated for every item by createView; the two-argument constructor defaults
     * it to the old shortcuts item layout.
     */
    private int mItemResId;
    /**
     * Optional: when it is null, taps still launch the entry but nothing is reported.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        /**
         * launchResult is the real launch outcome for "app" entries, but it is always true for
         * "shortcut" entries; beanList is the adapter's current data list.
         */
        void onItemClick(int pos, boolean launchResult, SuggestResponse.AppBean bean, List<SuggestResponse.AppBean> beanList);
    }

    public AppSuggestAdapter(Context context, List<SuggestResponse.AppBean> datas) {
        this(context, datas, R.layout.card_view_shortcuts_item_old);
    }

    public AppSuggestAdapter(Context context, List<SuggestResponse.AppBean> datas, int itemResId) {
        super(context, datas);
        this.mItemResId = itemResId;
    }

    @Override
    protected ShortCutsAdapter.ShortCutViewHolder createViewHolder(View convertView, int viewType) {
        return new ShortCutsAdapter.ShortCutViewHolder(convertView);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    protected void bindView(View view, @NonNull ShortCutsAdapter.ShortCutViewHolder holder, int pos, int viewType) {
        if (holder == null) {
            return;
        }
        // Set on every bind so a recycled view also gets the vertical icon-over-title arrangement.
        holder.mItemContent.setOrientation(LinearLayout.VERTICAL);
        SuggestResponse.AppBean appBean = getItem(pos);
        // A missing item hides its slot and passes no click listener, so the empty slot does not
        // react to taps.
        if (appBean == null) {
            holder.changeVisibility(false, pos, null);
            return;
        }
        holder.changeVisibility(true, pos, this);
        // Types other than "app" and "shortcut" only get the visibility change and no icon, title
        // or badge binding here.
        if (!TextUtils.equals("app", appBean.getType())) {
            if (TextUtils.equals("shortcut", appBean.getType())) {
                holder.bindItemTitle(mContext, appBean.getFunctionLaunch(), false, new StringBuilder(), true);
                holder.bindItemIcon(mContext, appBean.getFunctionLaunch(), true);
                holder.bindCornerIcon(mContext, appBean.getCornerIconType(), appBean.getCornerIconUrl());
            }
        } else if (appBean.isNative()) {
            ImageUtil.display(ImageUtil.convert2ShortCutsImageUri(false, "", appBean.getPackageName(), 0, false),
                    holder.mIcon);
            holder.mCornerIcon.setVisibility(View.GONE);
            ResourceHelper.getInstance().bindResName(mContext, 1, holder.mFunctionName, appBean.getPackageName());
        } else {
            String iconUrl = appBean.getIconUrl();
            // When the URL is empty, deeplink entries fall back to the package's own icon.
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageUtil.display(iconUrl, holder.mIcon, ImageUtil.APPSUGGEST_OPTIONS);
            } else {
                PALog.i(TAG, "bindView pos = " + pos + " actionType = " + appBean.getActionType() + ", iconUrl is empty!");
                if (appBean.isDeeplink()) {
                    ImageUtil.display(ImageUtil.convert2ShortCutsImageUri(false, "", appBean.getPackageName(), 0, false),
                            holder.mIcon);
                } else {
                    ImageUtil.display(appBean.getIconUrl(), holder.mIcon, ImageUtil.APPSUGGEST_OPTIONS);
                }
            }
            // The title follows the same rule: a non-empty title wins, otherwise deeplinks get the
            // label resolved from the package name.
            String title = appBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                holder.mFunctionName.setText(title);
            } else {
                PALog.i(TAG, "bindView pos = " + pos + " actionType = " + appBean.getActionType() + ", title is empty!");
                if (appBean.isDeeplink()) {
                    ResourceHelper.getInstance().bindResName(mContext, 1, holder.mFunctionName, appBean.getPackageName());
                } else {
                    holder.mFunctionName.setText(title);
                }
            }
            holder.bindCornerIcon(mContext, appBean.getCornerIconType(), appBean.getCornerIconUrl());
        }
    }

    @Override
    protected View createView(int pos, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mItemResId, parent, false);
    }

    @Override
    public void onClick(View v) {
        // Only the launch_item view acts, and a position tag that is not an Integer is ignored.
        if (v.getId() == R.id.launch_item) {
            Object posTag = v.getTag(R.id.shortcuts_item_pos_tag);
            if (posTag instanceof Integer) {
                onItemClick((Integer) posTag);
            }
        }
    }

    /**
     * A position with no item returns without launching or notifying the listener.
     */
    private void onItemClick(int pos) {
        SuggestResponse.AppBean appBean = getItem(pos);
        if (appBean == null) {
            return;
        }
        boolean launchSuccess;
        // Native apps start by package name, and other apps start the bean's action intent as a
        // new task; either result goes to the listener.
        if (TextUtils.equals("app", appBean.getType())) {
            if (appBean.isNative()) {
                launchSuccess = Util.startAppByPackageName(mContext, appBean.getPackageName());
            } else {
                launchSuccess = Util.startActivityNewTask(mContext, appBean.obtainActionIntent());
            }
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(pos, launchSuccess, appBean, getData());
            }
        } else {
            // Shortcuts are handed to ShortCutsItem with the "apps" string as source label, and
            // any other type does nothing and is not reported.
            if (TextUtils.equals("shortcut", appBean.getType())) {
                ShortCutsItem.getInstance(mContext)
                        .clickItem(appBean.getFunctionLaunch(), mContext.getResources().getString(R.string.apps));
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(pos, true, appBean, getData());
                }
            }
        }
    }

}
