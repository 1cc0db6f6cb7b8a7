package com.miui.personalassistant.widget.edit

import android.app.Application
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.utils.livedata.SingleLiveEvent

class EditAppWidgetViewModel(application: Application) : BasicViewModel(application) {
    /**
     * Carries Int results from the edit page; the activity forwards them to
     * PickerFragmentActionsObserver.
     */
    val resultLiveData = SingleLiveEvent<Int>()
}
