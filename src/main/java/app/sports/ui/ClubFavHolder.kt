/*
 * Row holder that lets the user mark a club team as shown or not shown, and reflects the result.
 * onClick either requests showing directly or asks for confirmation before cancelling. The view
 * model reports back through onFavChanged because this holder passes itself as the listener.
 * pendingShowStatus carries the requested state from the click to that callback, which writes it
 * to the team, the icon and accessibility text, the single bound widget and storage.
 */
package app.sports.ui

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import dispatch.IntentRunnable
import app.task2.TaskScheduler
import miuix.appcompat.app.AlertDialog

class ClubFavHolder(view: View, model: SportsFavViewModel) : SportsFavBaseHolder(view, model), View.OnClickListener, OnFavChangedListener {
    var position = 0
    var widgetId = 0
    var pendingShowStatus = 0
    /**
     * All lateinit fields must be assigned before any click or callback, or access throws.
     */
    lateinit var favViewModel: SportsFavViewModel
    lateinit var context: Context
    lateinit var team: Team
    lateinit var descriptionView: TextView
    lateinit var statusView: TextView
    lateinit var iconView: ImageView
    lateinit var followIcon: ImageView

    override fun onClick(v: View) {
        // Without a network nothing is sent and pendingShowStatus stays as it was.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(R.string.pa_net_unavailable, context)
        } else if (!followIcon.isSelected) {
            pendingShowStatus = 1
            favViewModel.requestShow(team, null, 1, position, widgetId, this)
        } else {
            // A new confirmation dialog is built on every click while the team is already shown;
            // its confirm listener receives this holder.
            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
                context,
                R.style.AlertDialog_Theme_DayNight
            )
            dialogBuilder.y(R.string.pa_sports_fav_cancel_club)
            dialogBuilder.m(R.string.pa_cancel, DismissDialogListener())
            dialogBuilder.u(R.string.pa_sure, TeamDialogConfirmListener(this))
            dialogBuilder.a().show()
        }
    }

    override fun onFavChanged(contentFav: ContentFav) {
        Log.i("f", "onFavChanged: $contentFav")
        // The pending value is stored even when it is neither 1 nor 2, such as the initial 0, in
        // which case the icon and description stay unchanged.
        team.showStatus = pendingShowStatus
        when (pendingShowStatus) {
            1 -> {
                followIcon.isSelected = true
                descriptionView.contentDescription = team.name + team.subCategory + context.getString(R.string.pa_sports_shown)
            }
            2 -> {
                followIcon.isSelected = false
                descriptionView.contentDescription =
                    team.name + team.subCategory + context.getString(R.string.pa_sports_not_shown)
            }
        }
        //刷新小部件
        val intent = Intent("miui.appwidget.action.APPWIDGET_UPDATE")
        // Only the widget whose id this holder carries is asked to refresh, addressed explicitly
        // to SportsWidgetProvider.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
        intent.component = ComponentName(context, SportsWidgetProvider::class.java.name)
        TaskScheduler.execute(
            IntentRunnable(
                context,
                intent,
                1
            )
        )

        // Storage is updated last, after the in-memory team and the views already reflect the
        // change.
        SportsStorageHelper.updateTeam(team)
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
