/*
 * Drives the follow icon of one team row. A tap checks the network, picks followAction 1 (follow)
 * or 2 (unfollow) from the icon's state and asks the view model to apply it, passing the holder as
 * the OnFavChangedListener. onFavChanged then writes the status into the team, copies it onto the
 * same team in its other leagues, stores it, updates the icon and spoken description and sends a
 * widget update.
 */
package app.sports.holder

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.maml.DispatchRunnable
import com.miui.personalassistant.R
import com.miui.personalassistant.service.express.fragment.FragmentTaskRunnable
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener
import com.miui.personalassistant.service.sports.page.model.SportsAllClubViewModel
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ToastUtils
import sports.jump.SportsJumpHelper
import app.task2.TaskBase

class TeamFollowHolder(view: View, model: SportsFavViewModel) : SportsFavHolder2(view, model),
    View.OnClickListener, OnFavChangedListener {
    lateinit var team: Team
    lateinit var iconView: ImageView
    lateinit var context: Context
    /**
     * Set by onClick just before the request and read back in onFavChanged, so the two must pair
     * up in that order.
     */
    var followAction: Int = 0
    lateinit var followIcon: ImageView
    lateinit var statusView: TextView
    lateinit var viewModel: SportsFavViewModel
    var requestCode: Int = 0
    var widgetId: Int = 0

        override fun onFavChanged(fav: ContentFav) {
            Log.i("a", "onFavChanged: $fav")
            team.watchStatus = followAction
            SportsStorageHelper.saveFavClub(team)
            // A team listed under several leagues appears as separate Team objects in the view
            // model's per-league lists; the first copy with the same teamId in each list gets the
            // new status so the lists agree. The team's own league is skipped, and the cast needs
            // viewModel to be a SportsAllClubViewModel.
            if (SportsJumpHelper.hasMultipleLeagues(team)) {
                for (it in team.leagues) {
                    if (TextUtils.equals(it, team.leagueId)) continue
                    for (club in (viewModel as SportsAllClubViewModel).clubsByLeague[it] as List<Team>) {
                        if (TextUtils.equals(club.teamId, team.teamId)) {
                            club.watchStatus = followAction
                            break;
                        }
                    }
                }
            }
            // 1: followed, 2: no longer followed
            when(followAction) {
                1 -> {
                    followIcon.isSelected = true
                    statusView.contentDescription = team.name + context.getString(R.string.pa_sports_followed)
                    // Following stamps the time from the result and saves the team a second time
                    // so the stored copy carries it.
                    team.watchTime = fav.time
                    SportsStorageHelper.saveFavClub(team)
                    // A follow refreshes only this holder's widgetId.
                    val intent = Intent("miui.appwidget.action.APPWIDGET_UPDATE")
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                    intent.component = ComponentName(context, SportsWidgetProvider::class.java.name)
                    TaskBase.execute(DispatchRunnable(2, context, intent))
                }

                2 -> {
                    followIcon.isSelected = false
                    statusView.contentDescription = team.name + context.getString(R.string.pa_sports_not_followed)
                    // An unfollow instead refreshes every widget id the provider has, through
                    // FragmentTaskRunnable.
                    val intent = Intent("miui.appwidget.action.APPWIDGET_UPDATE")
                    val componentName = ComponentName(context, SportsWidgetProvider::class.java.name)
                    val appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName)
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                    intent.component = componentName
                    TaskBase.execute(FragmentTaskRunnable(2, context, intent))
                }
            }
        }

    override fun onClick(view: View) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToastById(R.string.pa_net_unavailable, context)
            return
        }
        // Example: a selected icon gives 2 and unfollows; an unselected one gives 1 and follows.
        followAction = if (followIcon.isSelected) 2 else 1
        viewModel.requestFav(
            team,
            null,
            followAction,
            requestCode,
            widgetId,
            this
        )
    }
}
