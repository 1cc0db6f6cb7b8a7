/*
 * Shows followed clubs in a RecyclerView, each row with a logo, a name, an optional sub-name and
 * an icon for whether the club is shown. Its public items, inflater and viewModel fields are set
 * from outside, as no constructor is declared here. onCreateViewHolder builds a ClubFavHolder
 * bound to the view model, and onBindViewHolder fills it from the Team at that position.
 */
package sports.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel;
import app.image.ImageUtil;
import app.sports.ui.ClubFavHolder;

import java.util.ArrayList;

public final class FavClubAdapter extends RecyclerView.Adapter {
    public ArrayList items;
    public LayoutInflater inflater;
    public SportsFavViewModel viewModel;

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClubFavHolder clubFavHolder = (ClubFavHolder) holder;
        clubFavHolder.team = (Team) items.get(position);
        // A null team returns before any view is set.
        if (clubFavHolder.team == null) {
            return;
        }
        String logoLink = clubFavHolder.team.logoLink;
        ImageUtil.loadWithSize(0, 0, 0, clubFavHolder.iconView, logoLink);
        String name = clubFavHolder.team.name;
        clubFavHolder.descriptionView.setText(name);
        Integer showStatus = clubFavHolder.team.showStatus;
        // showStatus, not watchStatus, drives the icon here: 1 means shown, and null or anything
        // else means not shown; the description joins the name, the sub-category and the matching
        // string.
        if (showStatus != null && showStatus.intValue() == 1) {
            clubFavHolder.followIcon.setSelected(true);
            clubFavHolder.descriptionView.setContentDescription(clubFavHolder.team.name + clubFavHolder.team.subCategory + clubFavHolder.context.getString(R.string.pa_sports_shown));
        } else {
            clubFavHolder.followIcon.setSelected(false);
            clubFavHolder.descriptionView.setContentDescription(clubFavHolder.team.name + clubFavHolder.team.subCategory + clubFavHolder.context.getString(R.string.pa_sports_not_shown));
        }

        // The sub-name line appears only for teams whose sports value is exactly "game", so for
        // example sports "football" hides it; TextUtils.equals treats a null sports value as no
        // match.
        if (TextUtils.equals(clubFavHolder.team.sports, "game")) {
            clubFavHolder.statusView.setText(clubFavHolder.team.subCategory);
            clubFavHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            clubFavHolder.statusView.setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.pa_sports_fav_item_club, parent, false);
        ClubFavHolder clubFavHolder = new ClubFavHolder(inflate, viewModel);
        clubFavHolder.favViewModel = viewModel;
        // These values are read directly from the view model fields, once for each created holder.
        clubFavHolder.position = clubFavHolder.favViewModel.widgetId;
        clubFavHolder.widgetId = clubFavHolder.favViewModel.originWidgetId;
        clubFavHolder.context = inflate.getContext();
        clubFavHolder.descriptionView = (TextView) inflate.findViewById(R.id.name);
        clubFavHolder.statusView = (TextView) inflate.findViewById(R.id.sub_name);
        clubFavHolder.iconView = (ImageView) inflate.findViewById(R.id.logo);
        clubFavHolder.followIcon = (ImageView) inflate.findViewById(R.id.fav_btn);
        // The holder is the click listener for the whole row.
        inflate.setOnClickListener(clubFavHolder);
        return clubFavHolder;
    }

}
