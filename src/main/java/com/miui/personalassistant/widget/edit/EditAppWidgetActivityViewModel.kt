/*
 * Gives the edit activity an activity-scoped ViewModel carrying one single-event stream of
 * integers.
 */
package com.miui.personalassistant.widget.edit

import android.app.Application
import com.miui.personalassistant.base.BasicViewModel
import lifecycle.event.SingleLiveEvent

/**
 * ViewModel for edit activity
 *
 * @see EditAppWidgetActivity
 */
class EditAppWidgetActivityViewModel(application: Application) : BasicViewModel(application) {
    val integerLiveData = SingleLiveEvent<Int>()
}
