/*
 * Shows a flat list of teams, one row each, all built from the same team layout. Each holder gets
 * the shared SportsClubViewModel so a row's click can send its own favourite request; refreshTeams
 * swaps in a new list and redraws every row.
 */
package com.miui.personalassistant.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.sports.adapter.holder.ClubTeamViewHolder;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.model.SportsClubViewModel;

import java.util.ArrayList;
import java.util.List;

public class SportsClubTeamAdapter extends RecyclerView.Adapter<ClubTeamViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list, filled by refreshTeams; a null or empty argument leaves it empty and
     * the list blank.
     */
    private List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> mItems;
    private SportsClubViewModel mViewModel;

    public SportsClubTeamAdapter(Context context, SportsClubViewModel viewModel) {
        mContext = context;
        mViewModel = viewModel;
        mInflater = LayoutInflater.from(mContext);
        mItems = new ArrayList<>();
    }

    public void refreshTeams(List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teams) {
        mItems.clear();
        if (teams != null && !teams.isEmpty()) {
            mItems.addAll(teams);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ClubTeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.app_sports_club_item_team, parent, false);
        // The view model is passed at creation rather than at bind time, so one holder serves
        // whichever team it is later bound to.
        ClubTeamViewHolder viewHolder = new ClubTeamViewHolder(view, mViewModel);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ClubTeamViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }
}
