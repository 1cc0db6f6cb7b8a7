package com.miui.personalassistant.widget.edit

import android.app.Application
import com.miui.personalassistant.base.BaseViewModel
import lifecycle.event.SingleLiveEvent

/**
 * ViewModel for edit activity
 *
 * @see EditAppWidgetActivity
 */
class EditAppWidgetActivityViewModel(application: Application) : BaseViewModel(application) {
    /**
     * One-shot event stream observed by the activity's pickerActionsObserver.
     */
    val integerLiveData = SingleLiveEvent<Int>()
}
