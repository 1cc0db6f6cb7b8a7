/*
 * Feeds a RecyclerView a mixed list of category headers (view type 1) and selectable tabs (view
 * type 2), taking each type from the item's getViewType. The adapter is the click listener of
 * every tab view it creates. onClick keeps one selected tab view, clears the previous one's
 * selected state and reports the tab's tag, which ClubTabViewHolder sets to the league id, to the
 * OnClubSelectedListener. refreshTabs replaces the whole list. Once the list is attached and laid
 * out, initSelectedTab can click the first tab.
 */
package com.miui.personalassistant.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.adapter.holder.ClubCategoryViewHolder;
import com.miui.personalassistant.sports.adapter.holder.ClubTabViewHolder;
import com.miui.personalassistant.sports.entity.BaseTabItem;
import com.miui.personalassistant.sports.entity.CategoryItem;
import com.miui.personalassistant.sports.entity.TabItem;

import java.util.ArrayList;
import java.util.List;

public class SportsClubTabAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    public static final String TAG = "SportsClubTabAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list: refreshTabs clears and refills it rather than keeping the caller's
     * list, so later changes to that list do not reach the adapter.
     */
    private List<BaseTabItem> mItems;
    private OnClubSelectedListener mOnClubSelectedListener;
    /**
     * The tab view clicked last, kept so the next click can clear its selected state before
     * selecting the new one.
     */
    private View mSelectedTab;
    /**
     * Set only between attach and detach; initSelectedTab needs it to look up laid-out holders.
     */
    private RecyclerView mRecyclerView;

    public SportsClubTabAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItems = new ArrayList<>();
    }

    public void refreshTabs(List<BaseTabItem> items) {
        mItems.clear();
        // A null or empty argument just leaves the list empty, so the adapter shows nothing.
        if (items != null && !items.isEmpty()) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the first tab by simulating a click, which also notifies the listener. It needs the
     * adapter attached and the children already laid out, so it is a no-op until then. The tab
     * view is looked up by its adapter position.
     */
    public void initSelectedTab() {
        if (mItems == null) {
            PALog.w(TAG, "initSelectedTab failed, mItems == null");
            return;
        }
        if (mRecyclerView == null) {
            PALog.w(TAG, "initSelectedTab failed, mRecyclerView == null");
            return;
        }
        if (mRecyclerView.getChildCount() == 0) {
            PALog.w(TAG, "initSelectedTab failed, mRecyclerView children count is 0");
            return;
        }
        // Only the first item of type 2 is tried; e.g. for [category, tab, tab] it tries position
        // 1 and stops there whether or not that holder exists.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getViewType() == 2) {
                // Returns null when that position has no bound holder yet, and the instanceof
                // check below sends that case to the warning branch.
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof ClubTabViewHolder) {
                    ((ClubTabViewHolder) holder).mTab.performClick();
                } else {
                    PALog.w(TAG, "initSelectedTab failed, first tab view not laid out");
                }
                break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 1:
                view = mInflater.inflate(R.layout.app_sports_item_club_category, parent, false);
                holder = new ClubCategoryViewHolder(view);
                break;
            case 2:
                view = mInflater.inflate(R.layout.app_sports_item_club_tab, parent, false);
                holder = new ClubTabViewHolder(view);
                ((ClubTabViewHolder) holder).mTab.setOnClickListener(this);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Each cast relies on onCreateViewHolder having built the matching holder for the same
        // view type.
        switch (mItems.get(position).getViewType()) {
            case 1:
                ((ClubCategoryViewHolder) holder).bind((CategoryItem) mItems.get(position));
                break;
            case 2:
                ((ClubTabViewHolder) holder).bind((TabItem) mItems.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getViewType();
    }

    public void setOnClubSelectedListener(OnClubSelectedListener listener) {
        mOnClubSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mSelectedTab != null) {
            mSelectedTab.setSelected(false);
        }
        mSelectedTab = v;
        mSelectedTab.setSelected(true);
        if (mOnClubSelectedListener != null) {
            // The tag is the leagueId set in ClubTabViewHolder.bind; with no listener set, the
            // selection still changes but nothing is reported.
            String clubId = mSelectedTab.getTag().toString();
            mOnClubSelectedListener.onClubSelected(clubId);
        }
    }
}
