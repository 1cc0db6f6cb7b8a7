/*
 * Row holder for following a league, mirroring the club holder. onClick sends a show request with
 * status 1 or, when the league is already selected, opens a cancel confirmation. The view model
 * calls back into onFavChanged because the holder passes itself as the listener. pendingShowStatus
 * carries the requested state across that round trip, and the callback applies it to the league,
 * the follow icon, the accessibility text, this holder's widget and storage.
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
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import dispatch.IntentRunnable
import app.task2.TaskScheduler
import miuix.appcompat.app.AlertDialog

class LeagueFavHolder(view: View, model: SportsFavViewModel) : SportsFavBaseHolder(view, model), View.OnClickListener, OnFavChangedListener {
    lateinit var league: League
    var widgetId: Int = 0
    var pendingShowStatus: Int = 0
    var position: Int = 0
    lateinit var context: Context
    lateinit var favViewModel: SportsFavViewModel
    lateinit var nameView: TextView
    lateinit var statusView: TextView
    lateinit var iconView: ImageView
    lateinit var followIcon:ImageView
    /**
     * Built on first use and reused afterwards, so it keeps the context and listeners from that
     * first build.
     */
    var cancelDialog: AlertDialog? = null

    override fun onClick(v: View) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(R.string.pa_net_unavailable, context)
        } else if (!followIcon.isSelected) {
            pendingShowStatus = 1
            // Status 1 is the only value set here; the league goes in the second slot, with no
            // team.
            favViewModel.requestShow(null, league, 1, position, widgetId, this)
        } else {
            if (cancelDialog == null) {
                val dialogBuilder: AlertDialog.Builder =
                    AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
                dialogBuilder.y(R.string.pa_sports_fav_cancel_league)
                dialogBuilder.m(R.string.pa_cancel, DialogDismissListener())
                dialogBuilder.u(R.string.pa_sure, LeagueDialogConfirmListener(this))
                cancelDialog = dialogBuilder.a()
            }
            cancelDialog?.show()
        }
    }

    override fun onFavChanged(contentFav: ContentFav) {
        Log.i("i", "onFavChanged: $contentFav")
        // Stored for any pending value; only 1 and 2 change the icon and description, so the
        // initial 0 leaves the views as they were.
        league.showStatus = pendingShowStatus
        when (pendingShowStatus) {
            1 -> {
                followIcon.isSelected = true
                nameView.contentDescription = league.name + league.subCategory + context.getString(R.string.pa_sports_shown)
            }
            2 -> {
                followIcon.isSelected = false
                nameView.contentDescription = league.name + league.subCategory + context.getString(R.string.pa_sports_not_shown)
            }
        }
        //刷新小部件
        val intent = Intent("miui.appwidget.action.APPWIDGET_UPDATE")
        // The refresh targets only this holder's widgetId and is sent to SportsWidgetProvider
        // through TaskScheduler.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
        intent.component = ComponentName(context, SportsWidgetProvider::class.java.name)
        TaskScheduler.execute(
            IntentRunnable(
                context,
                intent,
                1
            )
        )

        // Persisting comes after the views are updated, so if it throws, the screen already shows
        // the new state.
        SportsStorageHelper.updateLeague(league)
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
