package com.miui.personalassistant.picker.business.search.viewmodel

import android.app.Application
import com.miui.personalassistant.base.BasicViewModel

/**
 * Declares no state or behaviour of its own beyond BasicViewModel.
 */
class PickerSearchViewModel(application: Application):
    BasicViewModel(application)
{
}
