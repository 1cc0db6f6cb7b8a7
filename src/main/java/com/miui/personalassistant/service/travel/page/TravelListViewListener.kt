/*
 * Passes the given list of views to the activity's scroll view; a value that is not a list throws
 * at the cast.
 */
package com.miui.personalassistant.service.travel.page

class TravelListViewListener(private val activity: TravelListActivity) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        activity.mScrollView.setViews(value as List<android.view.View>?)
    }
}
