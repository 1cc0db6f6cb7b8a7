/*
 * Dispatches one click handler on actionType and casts target differently in each branch. 0 sends
 * back-press to the fragment's activity. 1 toggles the picker's calendar. 2 animates a hide for
 * rows of view type 1. Any other value requests the installed-apps permission for a
 * PickerEmptyView. The caller must pair actionType with the matching target type, or the cast
 * throws.
 */
package com.miui.personalassistant.service.stock.page

import android.util.Log
import android.view.View
import com.miui.personalassistant.R
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.appcompat.app.CalendarDateTimePickerPanel
import miuix.search.recommendation.MutableListFragment
import mutablelist.HideTransitionListener
import mutablelist.MutableListViewHolder
import app.permission.PermissionRequester
import app.ui.include.PickerEmptyView

class MultiActionClickListener(val target: Any, val actionType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(actionType) {
            // If the fragment has no activity, the safe call makes the click do nothing.
            0 -> {
                (target as StockSettingFragment).activity?.onBackPressed()
            }
            1 -> {
                (target as CalendarDateTimePickerPanel).toggleCalendar()
            }
            2 -> {
                target as MutableListFragment.a_2
                // Walk up to the direct child of the RecyclerView
                var view: View = v!!
                // Requires v to be non-null and nested under target.b. Otherwise a parent that is
                // not a View makes the cast throw.
                while (view.parent != target.b) {
                    view = view.parent as View
                }
                val holder = target.b.getChildViewHolder(view) as MutableListViewHolder
                // Rows of any other view type ignore the click.
                if (holder.itemViewType == 1) {
                    target.c?.let {
                        Folme.useAt(it).visible().hide(AnimConfig().addListeners(HideTransitionListener(target)))
                    }
                }
            }
            else -> (target as PickerEmptyView).apply {
                // Exits onClick entirely, so no permission request is made without an application
                // context.
                if (context?.applicationContext == null) {
                    Log.w("PermissionGrantViewHost", "toRequestPermissionForGetInstalledApps cancel: appContext == null")
                    return
                }
                // The listener is created on the first click and reused on later clicks.
                if (permissionListener == null) {
                    permissionListener = PickerEmptyView.PermissionResultListener(this)
                }
                try {
                    // The permission and its description go in parallel one-element arrays.
                    // Exceptions are caught and logged, so the click never propagates a failure.
                    PermissionRequester.requestPermissions(context!!.applicationContext,
                            arrayOf("com.android.permission.GET_INSTALLED_APPS"),
                            arrayOf(context?.applicationContext!!.getString(R.string.pa_get_installed_app_permission_description)),
                            true,
                            permissionListener!!)
                } catch (e: Exception) {
                    Log.e("PermissionGrantViewHost", "toRequestPermissionForGetInstalledApps", e)
                }
            }
        }
    }
}
