/*
 * Ties the travel list's bottom sheet to the activity's action mode. Expanding the sheet starts
 * the action mode, the selection count drives its title and whether delete is enabled, and a
 * completed delete ends it. When nothing is retained, the page switches to its empty state. All
 * three callbacks reach the action mode through the activity's TravelActionModeDelegate, so title
 * and menu updates only take effect after onExpandedChanged(true) has started it.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.util.TravelActionModeDelegate
import com.miui.personalassistant.service.travel.views.SheetCallback
import com.miui.personalassistant.travelservice.travellist.PageState
import com.miui.personalassistant.utils.DeviceUtils2

class TravelListSelectionListener(private val activity: TravelListActivity) : SheetCallback {

    /**
     * For example, a count of 3 formats the plural title with 3 and enables delete, while a count
     * of 0 disables delete.
     */
    override fun onHeightChanged(selectedCount: Int) {
        val actionModeDelegate = activity.getActionModeDelegate()
        // Does nothing until onExpandedChanged has started the action mode.
        if (actionModeDelegate.actionMode != null) {
            val title = String.format(
                actionModeDelegate.activity.getResources()
                    .getQuantityString(R.plurals.pa_travel_select_title, selectedCount),
                Integer.valueOf(selectedCount)
            )
            val actionMode = actionModeDelegate.actionMode
            if (actionMode != null) {
                actionMode.setTitle(title)
            }
            val menu = actionModeDelegate.menu
            if (menu != null) {
                val deleteItem = menu.findItem(R.id.delete)
                if (deleteItem != null) {
                    deleteItem.setEnabled(selectedCount > 0)
                }
            }
        }
    }

    override fun onExpandedChanged(expanded: Boolean) {
        if (expanded) {
            val activityDelegate = activity.getActionModeDelegate()
            activityDelegate.actionMode =
                activityDelegate.activity.startActionMode(activityDelegate, 0)
            // The nav bar background is only changed when virtual-key navigation is in use and the
            // view still has a parent.
            if (activity.isVirtualKeyBoardNav && activity.getNavBarBackground().getParent() != null) {
                activity.getNavBarBackground().setVisibility(8)
            }
        }
        // This part runs on both expand and collapse, while the action mode is only started on
        // expand.
        val visibility = if (expanded) 8 else 0
        activity.mIvManualAdd.setVisibility(visibility)
        DeviceUtils2.isNightMode()
        val color: Int = ContextCompat.getColor(activity, R.color.pa_travel_list_background_color)
        val window = activity.getWindow()
        // Clear translucent navigation and let the window draw the system bar backgrounds
        window.clearFlags(134217728)
        window.addFlags(Integer.MIN_VALUE)
        activity.getWindow().setNavigationBarColor(color)
    }

    /**
     * retainCount is the number of items left after the delete, and only 0 switches the page to
     * EMPTY.
     */
    override fun onStateChanged(retainCount: Int) {
        Log.i("Travel.TravelListActivity", "onDeleteComplete -> retainCount = $retainCount")
        val activityDelegate: TravelActionModeDelegate? = activity.getActionModeDelegate()
        if (activityDelegate != null) {
            val actionMode = activityDelegate.actionMode
            if (actionMode != null) {
                // The action mode is finished whatever the remaining count, so selection always
                // ends after a delete.
                actionMode.finish()
            }
        }
        if (retainCount == 0) {
            activity.updatePageState(PageState.EMPTY)
        }
    }
}
