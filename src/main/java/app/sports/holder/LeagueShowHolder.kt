/*
 * Drives one league row on the sports favourites page, where tapping an icon switches whether the
 * league shows in the sports widget. A tap first checks the network, then either asks for
 * confirmation before hiding or at once asks the view model to show the league, passing the holder
 * as the OnFavChangedListener. When onFavChanged arrives, the holder writes showAction into the
 * league, updates the icon and spoken description, sends a widget update for widgetId and stores
 * the league. The lateinit fields must be set before the first tap, and showAction before
 * onFavChanged runs.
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
import com.miui.personalassistant.picker.util.DialogClickHandler
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ToastUtils
import miuix.appcompat.app.AlertDialog
import app.task2.TaskBase

class LeagueShowHolder(view: View, model: SportsFavViewModel) : SportsFavHolder2(view, model),
    View.OnClickListener, OnFavChangedListener {
    lateinit var league: League
    lateinit var nameView: TextView
    lateinit var showIcon: ImageView
    lateinit var subCategoryView: TextView
    lateinit var context: Context
    /**
     * Pending action read by onFavChanged, 1 to show and 2 to hide; onClick sets 1 here, and with
     * 0 neither icon branch in onFavChanged runs.
     */
    var showAction: Int = defaultValue
    lateinit var followIcon: ImageView
    lateinit var viewModel: SportsFavViewModel
    @JvmField
    var requestCode: Int = 0
    @JvmField
    var widgetId: Int = 0
    /**
     * Built on the first tap that needs it and reused on later taps, so one dialog instance serves
     * the holder for its lifetime.
     */
    var cancelDialog: AlertDialog? = null

        override fun onFavChanged(fav: ContentFav) {
            Log.i("g", "onFavChanged: $fav")
            league.showStatus = showAction
            // 1: shown, 2: hidden
            when(showAction){
                1 -> {
                    showIcon.isSelected = true
                    nameView.contentDescription = league.name + league.subCategory + context.getString(R.string.pa_sports_shown)
                }
                2 -> {
                    showIcon.isSelected = false
                    nameView.contentDescription = league.name + league.subCategory + context.getString(R.string.pa_sports_not_shown)
                }
            }
            // The broadcast is sent whatever showAction holds, even 0, and names only this
            // holder's widgetId, so other widgets of the same provider are not in the intent.
            val intent = Intent("miui.appwidget.action.APPWIDGET_UPDATE")
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
            intent.component = ComponentName(context, SportsWidgetProvider::class.java.name)
            TaskBase.execute(DispatchRunnable(2, context, intent))
            SportsStorageHelper.showLeague(league)
        }

    override fun onClick(view: View) {

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToastById(R.string.pa_net_unavailable, context)
            return
        }
        // A selected icon means the league is shown; hiding needs confirmation, while showing goes
        // straight to the view model with a null team.
        if (showIcon.isSelected) {
            if (cancelDialog == null) {
                val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
                builder.setTitle(R.string.pa_sports_fav_cancel_league)
                builder.setNegativeButton(R.string.pa_cancel, SecondDialogClickListener())
                builder.setPositiveButton(R.string.pa_sure, DialogClickHandler(this, 2))
                cancelDialog = builder.create()
            }
            cancelDialog?.show()
        } else {
            showAction = 1
            viewModel.requestShow(
                null,
                league,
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
