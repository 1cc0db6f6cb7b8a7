/*
 * Shows a list of clubs (Team items) in a RecyclerView, each row with a logo, a name and a follow
 * icon. onCreateViewHolder inflates a row and wires a WatchFavHolder to the shared view model, and
 * onBindViewHolder fills it from the Team at that position. items, inflater and viewModel are
 * public fields and no constructor is declared here, so they must be assigned before the list is
 * shown. The holder itself is the row's click listener.
 */
package sports.adapter;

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
import app.sports.ui.WatchFavHolder;

import java.util.ArrayList;

public final class AllClubAdapter extends RecyclerView.Adapter {
    public ArrayList items;

    public LayoutInflater inflater;
    public SportsFavViewModel viewModel;

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WatchFavHolder watchFavHolder = (WatchFavHolder) holder;
        watchFavHolder.team = (Team) items.get(position);
        // A null entry returns before any view is touched, leaving whatever the row showed before.
        if (watchFavHolder.team == null) {
            return;
        }
        String logoLink = watchFavHolder.team.logoLink;
        ImageUtil.loadWithSize(0, 0, 0, watchFavHolder.iconView, logoLink);
        String name = watchFavHolder.team.name;
        watchFavHolder.descriptionView.setText(name);
        Integer watchStatus = watchFavHolder.team.watchStatus;
        // Only a watchStatus of exactly 1 counts as followed; null or any other value shows the
        // not-followed icon and description.
        if (watchStatus != null && watchStatus.intValue() == 1) {
            watchFavHolder.followIcon.setSelected(true);
            watchFavHolder.descriptionView.setContentDescription(watchFavHolder.team.name + watchFavHolder.context.getString(R.string.pa_sports_followed));
            return;
        }
        watchFavHolder.followIcon.setSelected(false);
        watchFavHolder.descriptionView.setContentDescription(watchFavHolder.team.name + watchFavHolder.context.getString(R.string.pa_sports_not_followed));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.pa_sports_all_item_club, parent, false);
        WatchFavHolder watchFavHolder = new WatchFavHolder(inflate, viewModel);
        watchFavHolder.favViewModel = viewModel;
        // viewModel is dereferenced here, so it must be set before the first row is created.
        watchFavHolder.setPosition(watchFavHolder.favViewModel.getWidgetId());
        watchFavHolder.setWidgetId(watchFavHolder.favViewModel.getOriginWidgetId());
        watchFavHolder.context = inflate.getContext();
        watchFavHolder.descriptionView = (TextView) inflate.findViewById(R.id.name);
        watchFavHolder.iconView = (ImageView) inflate.findViewById(R.id.logo);
        watchFavHolder.followIcon = (ImageView) inflate.findViewById(R.id.fav_btn);
        inflate.setOnClickListener(watchFavHolder);
        return watchFavHolder;
    }

}
