/*
 * A list item that follows or unfollows a league, and keeps its icon, accessibility text, stored
 * league and home-screen widgets in line with the result. onClick checks the network and picks the
 * target status from the follow icon's current selection. It then sends the request to the view
 * model, with this holder as the listener. When onFavChanged runs, the holder applies that same
 * status to the league, updates the views, schedules a widget update and saves the league. The
 * constructor sets none of these fields; they must be assigned before a click or callback.
 */
package app.sports.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav;
import com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener;
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel;
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider;
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelActionRunnable;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.MainThreadHandler;
import com.miui.personalassistant.utils.NetworkUtils;
import com.miui.personalassistant.utils.ToastUtils;

import app.widgettask.WidgetUpdateTask;

import app.task2.TaskScheduler;

public final class SportsFavHolder extends SportsFavBaseHolder implements View.OnClickListener, OnFavChangedListener {
    public Context context;
    public ImageView followIcon;
    public SportsFavViewModel favViewModel;
    public ImageView iconView;
    public League league;
    public TextView summaryView;
    public TextView titleView;
    /**
     * Target status of the last request: 1 means follow, 2 means unfollow. onClick sets it, and
     * onFavChanged reuses it instead of reading a status from the ContentFav.
     */
    public int followStatus;
    public int sourceType;
    public int widgetId;

    public SportsFavHolder(View view, SportsFavViewModel sportsFavViewModel) {
        super(view, sportsFavViewModel);
    }

    @Override // com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener
    public final void onFavChanged(ContentFav contentFav) {
        boolean debug = DebugLog.DEBUG;
        Log.i("b", "onFavChanged: " + contentFav);
        // The league takes the requested status even before the branch below; contentFav only
        // supplies the follow time in the status 1 branch.
        this.league.watchStatus = this.followStatus;
        int status = this.followStatus;
        TextView textView = this.titleView;
        ImageView imageView = this.followIcon;
        Context context = this.context;
        // Any status other than 1 or 2 updates only watchStatus and storage, leaving the icon,
        // description and widgets unchanged.
        if (status != 1) {
            if (status == 2) {
                imageView.setSelected(false);
                textView.setContentDescription(this.league.name + this.context.getString(R.string.pa_sports_not_followed));
                Intent intent = new Intent("miui.appwidget.action.APPWIDGET_UPDATE");
                ComponentName componentName = new ComponentName(context, SportsWidgetProvider.class.getName());
                // Unfollowing targets every SportsWidgetProvider instance on the launcher, while
                // following below targets only this holder's widgetId.
                intent.putExtra("appWidgetIds", AppWidgetManager.getInstance(context).getAppWidgetIds(componentName));
                intent.setComponent(componentName);
                Handler mainHandler = MainThreadHandler.mainHandler;
                TaskScheduler.post(new SmsTravelActionRunnable(2, context, intent));
            }
        } else {
            imageView.setSelected(true);
            textView.setContentDescription(this.league.name + this.context.getString(R.string.pa_sports_followed));
            // Record when the follow took effect, taken from the reported ContentFav.
            this.league.watchTime = contentFav.getTime();
            Intent intent2 = new Intent("miui.appwidget.action.APPWIDGET_UPDATE");
            intent2.putExtra("appWidgetIds", new int[]{this.widgetId});
            intent2.setComponent(new ComponentName(context, SportsWidgetProvider.class.getName()));
            WidgetUpdateTask updateTask = new WidgetUpdateTask(context, intent2, 1);
            Handler mainHandler = MainThreadHandler.mainHandler;
            TaskScheduler.post(updateTask);
        }
        // Runs after both branches, so the league is stored with its new watchStatus, and with a
        // new watchTime on follow.
        SportsStorageHelper.INSTANCE.getClass();
        SportsStorageHelper.favLeague(this.league);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = this.context;
        // Without a network nothing is requested and followStatus keeps its previous value.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(R.string.pa_net_unavailable, context);
            return;
        }
        // The click toggles the icon's current state: an unselected icon requests 1 (follow) and a
        // selected one requests 2 (unfollow).
        if (!this.followIcon.isSelected()) {
            this.followStatus = 1;
        } else {
            this.followStatus = 2;
        }
        // The null slot is the team; this holder is passed as the listener whose onFavChanged
        // handles the outcome.
        this.favViewModel.requestFav(null, this.league, this.followStatus, this.sourceType, this.widgetId, this);
    }
}
