/*
 * Adapter listing all clubs, where each row shows a team logo, its name and whether it is
 * followed. Rows are created with the shared view model and its two ids copied onto a
 * TeamFollowHolder, which also handles row clicks. Each bind stores the Team on the holder before
 * filling the views.
 */
package app.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageUtil;
import app.sports.holder.TeamFollowHolder;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel;

import java.util.ArrayList;

public final class SportsClubAllAdapter extends RecyclerView.Adapter {
    /**
     * May be null, which counts as zero rows; entries are cast to Team when bound.
     */
    public ArrayList clubs;
    public LayoutInflater inflater;
    public SportsFavViewModel viewModel;

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.clubs;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        TeamFollowHolder teamFollowHolder = (TeamFollowHolder) viewHolder;
        Team team = (Team) this.clubs.get(i);
        // The holder's team is replaced even by a null entry, and for null the views are not
        // touched.
        teamFollowHolder.team = team;
        if (team != null) {
            String str = team.logoLink;
            // Loads the logo link into the icon view; the three leading zeros are passed through
            // to ImageUtil unchanged.
            ImageUtil.loadImage(0, 0, 0, teamFollowHolder.iconView, str);
            String str2 = teamFollowHolder.team.name;
            TextView textView = teamFollowHolder.statusView;
            textView.setText(str2);
            Integer num = teamFollowHolder.team.watchStatus;
            Context context = teamFollowHolder.context;
            ImageView imageView = teamFollowHolder.followIcon;
            // Only a watchStatus of exactly 1 counts as followed. Null or any other value leaves
            // the follow icon unselected and sets a not-followed description. For example, a team
            // named A with status 1 gets a selected icon and the description A followed by the
            // followed string.
            if (num == null || num.intValue() != 1) {
                imageView.setSelected(false);
                textView.setContentDescription(teamFollowHolder.team.name + context.getString(R.string.pa_sports_not_followed));
                return;
            }
            imageView.setSelected(true);
            textView.setContentDescription(teamFollowHolder.team.name + context.getString(R.string.pa_sports_followed));
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.pa_sports_all_item_club, viewGroup, false);
        TeamFollowHolder teamFollowHolder = new TeamFollowHolder(inflate, this.viewModel);
        // viewModel must be set before the first holder is created, because its ids are read here:
        // widgetId goes to requestCode and originWidgetId goes to widgetId.
        teamFollowHolder.viewModel = this.viewModel;
        teamFollowHolder.requestCode = this.viewModel.widgetId;
        teamFollowHolder.widgetId = this.viewModel.originWidgetId;
        teamFollowHolder.context = inflate.getContext();
        teamFollowHolder.statusView = (TextView) inflate.findViewById(R.id.name);
        teamFollowHolder.iconView = (ImageView) inflate.findViewById(R.id.logo);
        teamFollowHolder.followIcon = (ImageView) inflate.findViewById(R.id.fav_btn);
        // The whole row is clickable and sends clicks to the holder itself.
        inflate.setOnClickListener(teamFollowHolder);
        return teamFollowHolder;
    }
}
