/*
 * Shows followed leagues in a RecyclerView, each row with a picture, a name, a sub-category and an
 * icon for whether the league is shown. The constructor keeps the view model, makes an inflater
 * from the context and starts an empty items list that callers fill. onCreateViewHolder builds a
 * LeagueFavHolder bound to the view model, and onBindViewHolder fills it from the League at that
 * position.
 */
package sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel;
import app.image.ImageUtil;
import app.sports.ui.LeagueFavHolder;

import java.util.ArrayList;

public final class FavLeagueAdapter extends RecyclerView.Adapter {
    public final ArrayList items;
    public final SportsFavViewModel viewModel;
    public final LayoutInflater inflater;

    public FavLeagueAdapter(Context context, SportsFavViewModel viewModel) {
        this.viewModel = viewModel;
        this.inflater = LayoutInflater.from(context);
        // items is final and starts empty, so callers add to this list rather than replace it.
        this.items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LeagueFavHolder leagueFavHolder = (LeagueFavHolder) holder;
        leagueFavHolder.league = (League) items.get(position);
        // A null entry returns before any view is set.
        if (leagueFavHolder.league == null) {
            return;
        }
        String leaguePic = leagueFavHolder.league.leaguePic;
        ImageUtil.loadWithSize(0, 0, 0, leagueFavHolder.iconView, leaguePic);
        leagueFavHolder.nameView.setText(leagueFavHolder.league.name);
        // Unlike the club row, the sub-category text is always set here, with no check on the
        // sports type.
        leagueFavHolder.statusView.setText(leagueFavHolder.league.subCategory);
        Integer showStatus = leagueFavHolder.league.showStatus;
        // A showStatus of 1 selects the icon and uses the shown string; null or any other value
        // uses the not-shown string, each appended after the name and the sub-category.
        if (showStatus != null && showStatus.intValue() == 1) {
            leagueFavHolder.followIcon.setSelected(true);
            leagueFavHolder.nameView.setContentDescription(leagueFavHolder.league.name + leagueFavHolder.league.subCategory + leagueFavHolder.context.getString(R.string.pa_sports_shown));
            return;
        }
        leagueFavHolder.followIcon.setSelected(false);
        leagueFavHolder.nameView.setContentDescription(leagueFavHolder.league.name + leagueFavHolder.league.subCategory + leagueFavHolder.context.getString(R.string.pa_sports_not_shown));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.pa_sports_item_league_fav, parent, false);
        LeagueFavHolder leagueFavHolder = new LeagueFavHolder(inflate, viewModel);
        leagueFavHolder.favViewModel = viewModel;
        // position takes the view model's widget id and widgetId takes its origin widget id.
        leagueFavHolder.position = leagueFavHolder.favViewModel.widgetId;
        leagueFavHolder.widgetId = leagueFavHolder.favViewModel.originWidgetId;
        leagueFavHolder.context = inflate.getContext();
        leagueFavHolder.nameView = (TextView) inflate.findViewById(R.id.name);
        leagueFavHolder.statusView = (TextView) inflate.findViewById(R.id.sub_name);
        leagueFavHolder.iconView = (ImageView) inflate.findViewById(R.id.logo);
        leagueFavHolder.followIcon = (ImageView) inflate.findViewById(R.id.fav_btn);
        // The holder is the click listener for the whole row.
        inflate.setOnClickListener(leagueFavHolder);
        return leagueFavHolder;
    }
}
