/*
 * Drives a follow toggle for one sports league in a favourites list. A click picks the requested
 * state from whether the follow icon is selected and passes it to favViewModel.requestFav, with
 * this holder as the listener. When onFavChanged is called back, the holder copies that state onto
 * the league, updates the icon and its accessibility text, refreshes sports widgets and saves the
 * league. followState carries the value between the two steps.
 */
package app.sports.holder;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.maml.n_2;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.fragment.FragmentTaskRunnable;
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav;
import com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener;
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel;
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider;
import com.miui.personalassistant.utils.MainHandler;
import com.miui.personalassistant.utils.NetworkUtils2;
import com.miui.personalassistant.utils.ToastUtils;

import app.task2.TaskBase;

public final class SportsFavHolder extends BaseFavHolder implements View.OnClickListener, OnFavChangedListener {
    /**
     * The constructor sets none of these fields, so each must be assigned before onClick or
     * onFavChanged runs, or those methods meet null fields or a zero widget id.
     */
    public int appWidgetId;
    public int categoryId;
    public Context context;
    /**
     * 1 means follow was requested and 2 means unfollow; onClick writes it and onFavChanged reads
     * it.
     */
    public int followState;
    public ImageView followView;
    public SportsFavViewModel favViewModel;
    public League league;
    public ImageView logoView;
    public TextView timeView;
    public TextView titleView;

    @Override
    public final void onFavChanged(ContentFav result) {
        String message = "onFavChanged: " + result;
        Log.i("b", message);
        // The league takes the requested state before the branch, so the final save stores it even
        // when the state is neither 1 nor 2 and no view changes.
        this.league.watchStatus = this.followState;
        int followState = this.followState;
        TextView titleView = this.titleView;
        ImageView followView = this.followView;
        Context context = this.context;
        if (followState == 1) {
            followView.setSelected(true);
            titleView.setContentDescription(this.league.name + context.getString(R.string.pa_sports_followed));
            // Only the follow branch records a time, taken from the result; unfollowing keeps the
            // earlier watchTime.
            this.league.watchTime = result.getTime();
            // Refresh only this widget instance
            Intent intent = new Intent("miui.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra("appWidgetIds", new int[]{appWidgetId});
            intent.setComponent(new ComponentName(context, SportsWidgetProvider.class.getName()));
            n_2 regularTaskRunnable = new n_2(2, context, intent);
            Handler handler = MainHandler.mainHandler;
            TaskBase.execute(regularTaskRunnable);
        } else if (followState == 2) {
            followView.setSelected(false);
            titleView.setContentDescription(this.league.name + context.getString(R.string.pa_sports_not_followed));
            // Refresh every sports widget instance
            Intent intent2 = new Intent("miui.appwidget.action.APPWIDGET_UPDATE");
            ComponentName componentName = new ComponentName(context, SportsWidgetProvider.class.getName());
            intent2.putExtra("appWidgetIds", AppWidgetManager.getInstance(context).getAppWidgetIds(componentName));
            intent2.setComponent(componentName);
            FragmentTaskRunnable fragmentTaskRunnable = new FragmentTaskRunnable(2, context, intent2);
            Handler handler2 = MainHandler.mainHandler;
            TaskBase.execute(fragmentTaskRunnable);
        }
        SportsStorageHelper sportsStorageHelper = SportsStorageHelper.instance;
        League league2 = this.league;
        sportsStorageHelper.getClass();
        SportsStorageHelper.saveFavLeague(league2);
    }
    @Override
    public final void onClick(View view) {
        Context context = this.context;
        // When this check fails, a toast is shown, followState stays unchanged and no request is
        // made.
        if (!NetworkUtils2.f(context)) {
            ToastUtils.showToastById(R.string.pa_net_unavailable, context);
            return;
        }
        // The new state is the opposite of what the icon shows: unselected gives 1 and selected
        // gives 2. The icon changes only later, in onFavChanged.
        if (!this.followView.isSelected()) {
            this.followState = 1;
        } else {
            this.followState = 2;
        }
        this.favViewModel.requestFav(null, this.league, this.followState, this.categoryId, this.appWidgetId, this);
    }
    public SportsFavHolder(View view, SportsFavViewModel sportsFavViewModel) {
        super(view, sportsFavViewModel);
    }
}
