/*
 * Lists the favourite teams followed by one extra trailing cell that opens the club screen to add
 * more. Positions below the team count get VIEW_TYPE_TEAM and the single position after them gets
 * VIEW_TYPE_ADD, so the list is never empty: with no teams it still shows the add cell. Team
 * holders share the SportsFavViewModel to send their favourite requests.
 */
package com.miui.personalassistant.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.sports.adapter.holder.FavAddViewHolder;
import com.miui.personalassistant.sports.adapter.holder.FavTeamViewHolder;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.model.SportsFavViewModel;

import java.util.ArrayList;
import java.util.List;

public class SportsFavAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_TEAM = 1;
    public static final int VIEW_TYPE_ADD = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> mItems;
    private SportsFavViewModel mViewModel;

    public SportsFavAdapter(Context context, SportsFavViewModel viewModel) {
        mContext = context;
        mViewModel = viewModel;
        mInflater = LayoutInflater.from(mContext);
        mItems = new ArrayList<>();
    }

    public void refresh(List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> items) {
        mItems.clear();
        if (items != null && !items.isEmpty()) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_TEAM:
                view = mInflater.inflate(R.layout.app_sports_fav_item_team, parent, false);
                holder = new FavTeamViewHolder(view, mViewModel);
                break;
            case VIEW_TYPE_ADD:
                view = mInflater.inflate(R.layout.app_sports_item_add_fav, parent, false);
                holder = new FavAddViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only team positions are bound; the add cell has no data, so nothing happens for its
        // position.
        if (mItems != null && position < mItems.size()) {
            ((FavTeamViewHolder) holder).bind(mItems.get(position));
        }

    }

    @Override
    public int getItemCount() {
        // One more than the team count, for the add cell; e.g. 3 teams give 4 items, with
        // positions 0 to 2 as teams and 3 as the add cell.
        return mItems != null ? mItems.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount and onBindViewHolder: the position equal to the list size
        // is the add cell.
        if (mItems != null && position < mItems.size()) {
            return VIEW_TYPE_TEAM;
        } else {
            return VIEW_TYPE_ADD;
        }
    }

}
