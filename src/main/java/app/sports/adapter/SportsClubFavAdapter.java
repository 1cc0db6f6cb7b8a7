/*
 * Adapter listing the clubs picked as favourites, where each row shows a logo, a name, an optional
 * sub-category and whether the club is shown. Holders are TeamShowHolders, built with the shared
 * view model and its ids when created, and they also handle row clicks. Each bind stores the Team
 * on the holder, then sets the logo, the name, the show-state icon with its description, and
 * finally the sub-category line.
 */
package app.sports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageUtil;
import app.sports.holder.TeamShowHolder;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel;

import java.util.ArrayList;

public final class SportsClubFavAdapter extends RecyclerView.Adapter {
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
        TeamShowHolder teamShowHolder = (TeamShowHolder) viewHolder;
        Team team = (Team) this.clubs.get(i);
        // Set even when the entry is null, in which case no view is updated.
        teamShowHolder.team = team;
        if (team != null) {
            String logoLink = team.logoLink;
            ImageUtil.loadImage(teamShowHolder.showIcon, logoLink);
            String name = teamShowHolder.team.name;
            TextView textView = teamShowHolder.nameView;
            textView.setText(name);
            Integer num = teamShowHolder.team.showStatus;
            Context context = teamShowHolder.context;
            ImageView imageView = teamShowHolder.followIcon;
            // Only a showStatus of exactly 1 counts as shown, and any other value or null leaves
            // the icon unselected. The description joins name, sub-category and the state string,
            // so a club named A in sub-category B with status 1 reads A then B then the shown
            // string.
            if (num == null || num.intValue() != 1) {
                imageView.setSelected(false);
                textView.setContentDescription(teamShowHolder.team.name + teamShowHolder.team.subCategory + context.getString(R.string.pa_sports_not_shown));
            } else {
                imageView.setSelected(true);
                textView.setContentDescription(teamShowHolder.team.name + teamShowHolder.team.subCategory + context.getString(R.string.pa_sports_shown));
            }
            TextView subCategoryView = teamShowHolder.subCategoryView;
            // Only teams whose sports value equals game show the sub-category line, and
            // TextUtils.equals tolerates a null sports value. Every other team hides the line with
            // GONE, so it takes no space.
            if (TextUtils.equals(teamShowHolder.team.sports, "game")) {
                subCategoryView.setText(teamShowHolder.team.subCategory);
                subCategoryView.setVisibility(View.VISIBLE);
                return;
            }
            subCategoryView.setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.pa_sports_fav_item_club, viewGroup, false);
        TeamShowHolder teamShowHolder = new TeamShowHolder(inflate, this.viewModel);
        teamShowHolder.viewModel = this.viewModel;
        // viewModel must be set before the first holder is created; widgetId becomes requestCode
        // and originWidgetId becomes widgetId.
        teamShowHolder.requestCode = this.viewModel.getWidgetId();
        teamShowHolder.widgetId = this.viewModel.getOriginWidgetId();
        teamShowHolder.context = inflate.getContext();
        teamShowHolder.nameView = (TextView) inflate.findViewById(R.id.name);
        teamShowHolder.subCategoryView = (TextView) inflate.findViewById(R.id.sub_name);
        teamShowHolder.showIcon = (ImageView) inflate.findViewById(R.id.logo);
        teamShowHolder.followIcon = (ImageView) inflate.findViewById(R.id.fav_btn);
        // The whole row is clickable and sends clicks to the holder.
        inflate.setOnClickListener(teamShowHolder);
        return teamShowHolder;
    }
}
