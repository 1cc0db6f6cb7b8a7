/*
 * Drives the travel list's selection mode for TravelListActivity. Selection changes update the
 * action mode title and the delete item, toggling the mode starts action mode and restyles the
 * window, and a finished delete closes the mode and may switch to the empty page. An instance
 * built with no arguments instead holds trim path contents for drawPaths.
 */
package com.miui.personalassistant.service.travel.page

import android.graphics.Path
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.airbnb.lottie.animation.content.TrimPathContent
import com.airbnb.lottie.utils.Utils
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.views.EditCallback
import com.miui.personalassistant.travelservice.travellist.PageState
import com.miui.personalassistant.utils.DeviceUtils
import java.util.ArrayList

class TravelListActionCallback : EditCallback {
    // Either the owning TravelListActivity or the list of path contents used by drawPaths.
    @JvmField
    val target: Any

    constructor() {
        target = ArrayList<Any?>()
    }

    constructor(activity: TravelListActivity) {
        target = activity
    }

    override fun onSelectionChanged(selectNum: Int) {
        // Every EditCallback method casts target to TravelListActivity, so they work only on an
        // instance made with the activity constructor, and this delegate must also be non-null.
        val actionModeDelegate = (target as TravelListActivity).actionModeDelegate!!
        if (actionModeDelegate.actionMode != null) {
            // getQuantityString chooses the plural form for selectNum and String.format then
            // inserts the count, so 1 and 5 can yield different wording.
            val title: CharSequence = String.format(
                actionModeDelegate.activity.resources.getQuantityString(R.plurals.pa_travel_select_title, selectNum), *arrayOf<Any>(selectNum)
            )
            // Delete stays enabled only while at least one item is selected, so 0 disables it.
            val deleteEnabled = selectNum > 0
            actionModeDelegate.actionMode?.title = title
            actionModeDelegate.menu?.findItem(R.id.delete)?.apply {
                isEnabled = deleteEnabled
            }
        }
    }

    override fun setSelectionMode(enable: Boolean) {
        val activity = target as TravelListActivity
        if (enable) {
            val actionModeDelegate = activity.actionModeDelegate!!
            actionModeDelegate.actionMode = actionModeDelegate.activity.startActionMode(actionModeDelegate, 0)
            if (activity.showVirtualKeyboardNav && activity.navBarBackground.parent != null) {
                activity.navBarBackground.visibility = View.GONE
            }
        }
        activity.mIvManualAdd.visibility = if (!enable) View.VISIBLE else View.GONE
        DeviceUtils.isDarkMode()
        val color = ContextCompat.getColor(activity, R.color.pa_travel_list_background_color)
        val window: Window = activity.window
        // These flags are required for navigationBarColor to take effect, and they are applied for
        // both enabling and disabling.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.navigationBarColor = color
    }

    override fun onDeleteComplete(retainCount: Int) {
        Log.i("Travel.TravelListActivity", "onDeleteComplete -> retainCount = $retainCount")
        val activity = target as TravelListActivity
        activity.actionModeDelegate?.apply {
            actionMode?.finish()
        }
        // Any other count leaves the page state unchanged.
        if (retainCount == 0) {
            activity.updatePageState(PageState.EMPTY)
        }
    }

    fun drawPaths(paths: Path) {
        val cards = target as ArrayList<*>
        // Walks the list from last to first, skipping null entries and hidden trims.
        // Each value is scaled, for example a start of 50 gives 0.5f.
        var i = cards.size - 1
        while (i >= 0) {
            // Any non-null element that is not a TrimPathContent makes this cast throw, and an
            // offset of 90 becomes 0.25f below.
            val card = cards[i] as TrimPathContent?
            if (card != null && !card.isHidden) {
                Utils.applyTrimPathIfNeeded(
                    paths,
                    card.start.value / 100.0f,
                    card.end.value / 100.0f,
                    card.offset.value / 360.0f
                )
            }
            i--
        }
    }
}
