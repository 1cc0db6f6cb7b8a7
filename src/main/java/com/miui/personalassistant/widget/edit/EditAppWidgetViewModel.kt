package com.miui.personalassistant.widget.edit

import android.app.Application
import com.miui.personalassistant.base.BasicViewModel
import livedata.EventLiveData

class EditAppWidgetViewModel(application: Application) : BasicViewModel(application) {
    /**
     * Carries Int results from the edit page; the activity forwards them to
     * PickerFragmentActionsObserver.
     */
    val resultLiveData = EventLiveData<Int>()
}
