/*
 * Drives the show switch of one team row, which decides whether the team appears in the sports
 * widget. A tap checks the network; if followIcon is selected it asks for confirmation before
 * requesting a hide, otherwise it requests a show at once, passing the holder as the
 * OnFavChangedListener. onFavChanged writes showAction into the team, updates followIcon and the
 * spoken description, sends a widget update for widgetId and stores the club.
 */
package app.sports.holder

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.maml.DispatchRunnable
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ToastUtils
import miuix.appcompat.app.AlertDialog
import app.task2.TaskBase

class TeamShowHolder(view: View, model: SportsFavViewModel) : SportsFavHolder2(view, model),
    View.OnClickListener, OnFavChangedListener {
    lateinit var team: Team
    lateinit var nameView: TextView
    lateinit var showIcon: ImageView
    lateinit var subCategoryView: TextView
    lateinit var context: Context
    /**
     * 1 to show, 2 to hide; onClick sets it before each request, and with 0 neither icon branch in
     * onFavChanged runs.
     */
    var showAction: Int = defaultValue
    lateinit var followIcon: ImageView
    lateinit var viewModel: SportsFavViewModel
    @JvmField
    var requestCode: Int = 0
    @JvmField
    var widgetId: Int = 0

        override fun onFavChanged(fav: ContentFav) {
            Log.i("e", "onFavChanged: $fav")
            // Any showAction, even one other than 1 or 2, is stored into showStatus before the
            // branches run.
            team.showStatus = showAction
            // 1: shown, 2: hidden
            when(showAction) {
                1 -> {
                    followIcon.isSelected = true
                    nameView.contentDescription = team.name + team.subCategory + context.getString(R.string.pa_sports_shown)
                }
                2 -> {
                    followIcon.isSelected = false
                    nameView.contentDescription = team.name + team.subCategory + context.getString(R.string.pa_sports_not_shown)
                }
            }
            // The update is sent for any showAction and only for this holder's widgetId.
            val intent = Intent("miui.appwidget.action.APPWIDGET_UPDATE")
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
            intent.component = ComponentName(context, SportsWidgetProvider::class.java.name)
            TaskBase.execute(DispatchRunnable(2, context, intent))
            SportsStorageHelper.showClub(team)
        }

    override fun onClick(view: View) {

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToastById(R.string.pa_net_unavailable, context)
            return
        }
        if (followIcon.isSelected) {
            // A new dialog is built on every tap that needs one.
            val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
            builder.setTitle(R.string.pa_sports_fav_cancel_club)
            builder.setNegativeButton(R.string.pa_cancel, NoopDialogClickListener())
            // showAction is set before the request so onFavChanged reads 2 for this hide.
            builder.setPositiveButton(R.string.pa_sure) { _, _ ->
                // Confirming hides the club from the widget.
                showAction = 2
                viewModel.requestShow(team, null, 2, requestCode, widgetId, this)
            }
            builder.create().show()
        } else {
            // Showing needs no confirmation; the team goes as the first argument and the league
            // slot stays null.
            showAction = 1
            viewModel.requestShow(
                team,
                null,
                showAction,
                requestCode,
                widgetId,
                this
            )
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
