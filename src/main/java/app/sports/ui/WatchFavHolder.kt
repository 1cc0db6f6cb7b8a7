/*
 * Row holder for following or unfollowing a club team. onClick turns the icon's selected state
 * into a requested status, 1 to follow or 2 to unfollow, and sends it through the view model with
 * itself as the listener. onFavChanged then applies that status to the team, saves it, copies it
 * to the same team in its other leagues, and refreshes widgets.
 */
package app.sports.ui

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener
import com.miui.personalassistant.service.sports.page.model.SportsAllClubViewModel
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelActionRunnable
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import app.task2.TaskScheduler
import sports.jump.SportsJumpHelper

class WatchFavHolder(view: View, model: SportsFavViewModel) : SportsFavBaseHolder(view, model), View.OnClickListener, OnFavChangedListener {
    var widgetId: Int = 0
    var pendingWatchStatus: Int = 0
    /**
     * The getter gets a separate JVM name so it does not clash with RecyclerView.ViewHolder's own
     * getPosition method.
     */
    @get:JvmName("favPosition")
    var position: Int = 0
    lateinit var favViewModel: SportsFavViewModel
    lateinit var context: Context
    lateinit var team: Team
    lateinit var descriptionView: TextView
    lateinit var iconView: ImageView
    lateinit var followIcon: ImageView

    override fun onClick(v: View) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(R.string.pa_net_unavailable, context)
        } else {
            // No confirmation is asked here: an unselected icon always requests 1, a selected one
            // 2.
            pendingWatchStatus = if (!followIcon.isSelected) {
                1
            } else {
                2
            }
            favViewModel.requestFav(team, null, pendingWatchStatus, position, widgetId, this)
        }
    }

    override fun onFavChanged(contentFav: ContentFav) {
        Log.i("a", "onFavChanged: $contentFav")
        team.watchStatus = pendingWatchStatus
        SportsStorageHelper.favClub(team)
        // The same team appears once per league it plays in; each copy outside the current league
        // gets the new status, so the other lists stay consistent.
        if (SportsJumpHelper.hasMultipleLeagues(team)) {
            for (leagueId in team.leagues) {
                if (!TextUtils.equals(leagueId, team.leagueId)) {
                    // This cast requires the view model to be a SportsAllClubViewModel, and the !!
                    // below requires every league id to have an entry; otherwise the callback
                    // throws.
                    val teams = (favViewModel as SportsAllClubViewModel).teamsById[leagueId]
                    for (tempTeam in teams!!) {
                        // Matching is by teamId, and only the first match in each league is
                        // updated.
                        if (TextUtils.equals(tempTeam.teamId, team.teamId)) {
                            tempTeam.watchStatus = pendingWatchStatus
                            break
                        }
                    }
                }
            }
        }
        // A status other than 1 or 2 is still saved above, but it changes no views and refreshes
        // no widgets.
        when (pendingWatchStatus) {
            1 -> {
                followIcon.isSelected = true
                descriptionView.contentDescription = team.name + context.getString(R.string.pa_sports_followed)
                // The follow time comes from the reply's ContentFav.
                team.watchTime = contentFav.time
                val intent = Intent("miui.appwidget.action.APPWIDGET_UPDATE")
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                intent.component = ComponentName(context, SportsWidgetProvider::class.java.name)
                TaskScheduler.execute(
                    SmsTravelActionRunnable(
                        2,
                        context,
                        intent
                    )
                )
            }
            2 -> {
                followIcon.isSelected = false
                descriptionView.contentDescription = team.name + context.getString(R.string.pa_sports_not_followed)
                val intent = Intent("miui.appwidget.action.APPWIDGET_UPDATE")
                val componentName =
                    ComponentName(context, SportsWidgetProvider::class.java.name)
                // Unfollowing refreshes every widget of SportsWidgetProvider, not just this
                // holder's widgetId.
                intent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS,
                    AppWidgetManager.getInstance(
                        context
                    ).getAppWidgetIds(componentName)
                )
                intent.component = componentName
                TaskScheduler.execute(
                    SmsTravelActionRunnable(
                        2,
                        context,
                        intent
                    )
                )
            }
        }
    }
}
