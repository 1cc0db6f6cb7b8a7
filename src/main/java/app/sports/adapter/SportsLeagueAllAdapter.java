/*
 * Adapter listing all leagues, where each row shows a league picture, its name, its sub-category
 * and whether it is followed. The constructor takes the view model and builds the inflater from
 * the given context, and the list starts empty. Holders are SportsFavHolders that copy the view
 * model's ids when created and handle row clicks. Each bind stores the League on the holder before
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
import app.sports.holder.SportsFavHolder;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel;

import java.util.ArrayList;

public final class SportsLeagueAllAdapter extends RecyclerView.Adapter {
    public final SportsFavViewModel favViewModel;
    public final LayoutInflater inflater;
    /**
     * Starts as an empty list and is filled in place, since the reference is final; entries are
     * cast to League when bound.
     */
    public final ArrayList leagues;

    public SportsLeagueAllAdapter(Context context, SportsFavViewModel favViewModel) {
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
        SportsFavHolder sportsFavHolder = (SportsFavHolder) viewHolder;
        League league = (League) this.leagues.get(i);
        // Set even when the entry is null, in which case no view is updated.
        sportsFavHolder.league = league;
        if (league != null) {
            String str = league.leaguePic;
            // Loads the league picture into the logo view; the three leading zeros are passed
            // through to ImageUtil unchanged.
            ImageUtil.loadImage(0, 0, 0, sportsFavHolder.logoView, str);
            String str2 = sportsFavHolder.league.name;
            TextView textView = sportsFavHolder.titleView;
            textView.setText(str2);
            // The sub-category text goes into the view named timeView, which is the sub_name view
            // of the row.
            sportsFavHolder.timeView.setText(sportsFavHolder.league.subCategory);
            Integer num = sportsFavHolder.league.watchStatus;
            Context context = sportsFavHolder.context;
            ImageView imageView = sportsFavHolder.followView;
            // Only a watchStatus of exactly 1 counts as followed, and null or any other value
            // leaves the icon unselected. A league named L with status 1 gets the description L
            // followed by the followed string.
            if (num == null || num.intValue() != 1) {
                imageView.setSelected(false);
                textView.setContentDescription(sportsFavHolder.league.name + context.getString(R.string.pa_sports_not_followed));
                return;
            }
            imageView.setSelected(true);
            textView.setContentDescription(sportsFavHolder.league.name + context.getString(R.string.pa_sports_followed));
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.pa_sports_item_league_all, viewGroup, false);
        SportsFavHolder sportsFavHolder = new SportsFavHolder(inflate, this.favViewModel);
        sportsFavHolder.favViewModel = this.favViewModel;
        // widgetId goes to categoryId and originWidgetId goes to appWidgetId.
        sportsFavHolder.categoryId = this.favViewModel.widgetId;
        sportsFavHolder.appWidgetId = this.favViewModel.originWidgetId;
        sportsFavHolder.context = inflate.getContext();
        sportsFavHolder.titleView = (TextView) inflate.findViewById(R.id.name);
        sportsFavHolder.timeView = (TextView) inflate.findViewById(R.id.sub_name);
        sportsFavHolder.logoView = (ImageView) inflate.findViewById(R.id.logo);
        sportsFavHolder.followView = (ImageView) inflate.findViewById(R.id.fav_btn);
        // The whole row is clickable and sends clicks to the holder.
        inflate.setOnClickListener(sportsFavHolder);
        return sportsFavHolder;
    }
}
