/*
 * Shows a list of leagues in a RecyclerView, each row with a picture, a name, a sub-category and a
 * follow icon. The constructor keeps the view model, takes an inflater from the given context and
 * starts with an empty list that callers fill through the public items field. onCreateViewHolder
 * builds a SportsFavHolder bound to the view model, and onBindViewHolder fills it from the League
 * at that position.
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
import app.sports.ui.SportsFavHolder;

import java.util.ArrayList;

public final class AllLeagueAdapter extends RecyclerView.Adapter {
    public final ArrayList items;
    public final SportsFavViewModel viewModel;
    public final LayoutInflater inflater;

    public AllLeagueAdapter(Context context, SportsFavViewModel viewModel) {
        this.viewModel = viewModel;
        this.inflater = LayoutInflater.from(context);
        // items is final, so callers change its contents rather than replace it.
        this.items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SportsFavHolder sportsFavHolder = (SportsFavHolder) holder;
        // The cast assumes every entry is a League; any other type throws ClassCastException.
        sportsFavHolder.league = (League) items.get(position);
        // A null entry returns before any view is set.
        if (sportsFavHolder.league == null) {
            return;
        }
        String leaguePic = sportsFavHolder.league.leaguePic;
        ImageUtil.loadWithSize(0, 0, 0, sportsFavHolder.iconView, leaguePic);
        sportsFavHolder.titleView.setText(sportsFavHolder.league.name);
        sportsFavHolder.summaryView.setText(sportsFavHolder.league.subCategory);
        Integer watchStatus = sportsFavHolder.league.watchStatus;
        // A watchStatus of 1 selects the follow icon and appends the followed string to the name
        // for accessibility; null or any other value gives the unselected icon and the
        // not-followed string.
        if (watchStatus != null && watchStatus.intValue() == 1) {
            sportsFavHolder.followIcon.setSelected(true);
            sportsFavHolder.titleView.setContentDescription(sportsFavHolder.league.name + sportsFavHolder.context.getString(R.string.pa_sports_followed));
            return;
        }
        sportsFavHolder.followIcon.setSelected(false);
        sportsFavHolder.titleView.setContentDescription(sportsFavHolder.league.name + sportsFavHolder.context.getString(R.string.pa_sports_not_followed));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.pa_sports_item_league_all, parent, false);
        SportsFavHolder sportsFavHolder = new SportsFavHolder(inflate, viewModel);
        sportsFavHolder.favViewModel = viewModel;
        // sourceType takes the view model's widget id and widgetId takes its origin widget id,
        // both read once when the holder is created, not on each bind.
        sportsFavHolder.sourceType = sportsFavHolder.favViewModel.getWidgetId();
        sportsFavHolder.widgetId = sportsFavHolder.favViewModel.getOriginWidgetId();
        sportsFavHolder.context = inflate.getContext();
        sportsFavHolder.titleView = (TextView) inflate.findViewById(R.id.name);
        sportsFavHolder.summaryView = (TextView) inflate.findViewById(R.id.sub_name);
        sportsFavHolder.iconView = (ImageView) inflate.findViewById(R.id.logo);
        sportsFavHolder.followIcon = (ImageView) inflate.findViewById(R.id.fav_btn);
        // The holder is the click listener for the whole row.
        inflate.setOnClickListener(sportsFavHolder);
        return sportsFavHolder;
    }

}
