/*
 * Forwards each emitted list of views to the activity's mScrollView through setViews.
 */
package com.miui.personalassistant.service.travel.page

import android.view.View

class TravelListViewsObserver(private val activity: TravelListActivity) :
    (List<View>) -> Unit {
    override fun invoke(views: List<View>) {
        activity.mScrollView.setViews(views)
    }
}
