package com.miui.personalassistant.picker.business.search.viewmodel

import android.app.Application
import com.miui.personalassistant.base.BaseViewModel

/**
 * Declares no state or behaviour of its own beyond BaseViewModel.
 */
class PickerSearchViewModel(application: Application):
    BaseViewModel(application)
{
}
