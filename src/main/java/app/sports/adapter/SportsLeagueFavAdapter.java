/*
 * Adapter listing the leagues picked as favourites, where each row shows a picture, a name, a
 * sub-category and whether the league is shown. The constructor fixes the view model and the
 * inflater, and the list starts empty and is filled in place. Holders are LeagueShowHolders that
 * take the view model's ids when created and handle row clicks. Each bind stores the League on the
 * holder, then fills the picture, the texts and the show-state icon.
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
import app.sports.holder.LeagueShowHolder;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel;

import java.util.ArrayList;

public final class SportsLeagueFavAdapter extends RecyclerView.Adapter {
    public final SportsFavViewModel favViewModel;
    public final LayoutInflater inflater;
    /**
     * Final and filled in place; entries are cast to League when bound.
     */
    public final ArrayList leagues;

    public SportsLeagueFavAdapter(Context context, SportsFavViewModel favViewModel) {
        this.favViewModel = favViewModel;
        this.inflater = LayoutInflater.from(context);
        this.leagues = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.leagues;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        LeagueShowHolder leagueShowHolder = (LeagueShowHolder) viewHolder;
        League league = (League) this.leagues.get(i);
        // Set even when the entry is null, in which case no view is updated.
        leagueShowHolder.league = league;
        if (league != null) {
            String leaguePic = league.leaguePic;
            // The league picture goes into the view held as followIcon, which is the row's logo
            // view.
            ImageUtil.loadImage(leagueShowHolder.followIcon, leaguePic);
            String name = leagueShowHolder.league.name;
            TextView textView = leagueShowHolder.nameView;
            textView.setText(name);
            leagueShowHolder.subCategoryView.setText(leagueShowHolder.league.subCategory);
            Integer num = leagueShowHolder.league.showStatus;
            Context context = leagueShowHolder.context;
            ImageView imageView = leagueShowHolder.showIcon;
            // Only a showStatus of exactly 1 counts as shown; the view held as showIcon carries
            // the selected state. A league named L in sub-category S with status 1 gets a selected
            // icon and the description L then S then the shown string. Null or any other value
            // gives the not-shown string instead.
            if (num == null || num.intValue() != 1) {
                imageView.setSelected(false);
                textView.setContentDescription(leagueShowHolder.league.name + leagueShowHolder.league.subCategory + context.getString(R.string.pa_sports_not_shown));
                return;
            }
            imageView.setSelected(true);
            textView.setContentDescription(leagueShowHolder.league.name + leagueShowHolder.league.subCategory + context.getString(R.string.pa_sports_shown));
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.pa_sports_item_league_fav, viewGroup, false);
        LeagueShowHolder leagueShowHolder = new LeagueShowHolder(inflate, this.favViewModel);
        leagueShowHolder.viewModel = this.favViewModel;
        // widgetId goes to requestCode and originWidgetId goes to widgetId, as in the league
        // list.
        leagueShowHolder.requestCode = this.favViewModel.getWidgetId();
        leagueShowHolder.widgetId = this.favViewModel.getOriginWidgetId();
        leagueShowHolder.context = inflate.getContext();
        leagueShowHolder.nameView = (TextView) inflate.findViewById(R.id.name);
        leagueShowHolder.subCategoryView = (TextView) inflate.findViewById(R.id.sub_name);
        // These field names are swapped against their views: followIcon holds the logo, and
        // showIcon holds the fav_btn view whose selected state marks the league as shown.
        leagueShowHolder.followIcon = (ImageView) inflate.findViewById(R.id.logo);
        leagueShowHolder.showIcon = (ImageView) inflate.findViewById(R.id.fav_btn);
        // The whole row is clickable and sends clicks to the holder.
        inflate.setOnClickListener(leagueShowHolder);
        return leagueShowHolder;
    }
}
