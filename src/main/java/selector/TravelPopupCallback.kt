package selector

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.ListView
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.view.TravelPopupListWindow
import com.miui.personalassistant.travelservice.card.StationSelector

/**
 * The station picker of a travel card's station view: one list of stations, shown in a
 * [TravelPopupListWindow] over the host activity's window.
 */
class TravelPopupCallback(private val context: Context) : StationSelector {

    var popupWindow: TravelPopupListWindow? = null

    var stationListView: ListView = newListView()

    /** The activity whose decor view hosts the popup. */
    val host: Activity
        get() {
            var ctx: Context? = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) return ctx
                ctx = ctx.baseContext
            }
            throw IllegalStateException("station view is not shown in an activity")
        }

    private fun newListView(): ListView = ListView(context).apply {
        choiceMode = ListView.CHOICE_MODE_SINGLE
        isVerticalScrollBarEnabled = false
    }

    /**
     * Redraws the list; with [recreate] a new list view replaces the old one (after a theme
     * change), keeping its adapter, item listener and checked item.
     */
    fun refresh(recreate: Boolean) {
        if (recreate) {
            val old = stationListView
            val fresh = newListView()
            fresh.adapter = old.adapter
            fresh.onItemClickListener = old.onItemClickListener
            if (old.checkedItemPosition != ListView.INVALID_POSITION) {
                fresh.setItemChecked(old.checkedItemPosition, true)
            }
            stationListView = fresh
            popupWindow?.let { window ->
                val params = old.layoutParams
                if (params != null) window.setContentView(fresh, params.width, params.height)
            }
        } else {
            (stationListView.adapter as? BaseAdapter)?.notifyDataSetChanged()
        }
    }

    override fun getStationListView(isArrival: Boolean): ListView? = stationListView

    /** Plays the exit animations; the window removes itself when its animation ends. */
    override fun dismiss() {
        val window = popupWindow ?: return
        if (window.parent == null) return
        window.startAnimation(AnimationUtils.loadAnimation(window.context, R.anim.pa_anim_travel_popup_window_exit))
        window.contentView?.startAnimation(
            AnimationUtils.loadAnimation(window.context, R.anim.pa_anim_travel_popup_window_child_exit)
        )
    }
}
