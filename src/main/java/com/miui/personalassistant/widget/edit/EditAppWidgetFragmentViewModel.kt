package com.miui.personalassistant.widget.edit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfig

/**
 * Holds the config repository and the latest edit config for observers. As an AndroidViewModel it
 * outlives configuration changes.
 */
internal class EditAppWidgetFragmentViewModel(app: Application) : AndroidViewModel(app) {

    val repository = AppWidgetEditConfigRepository()
    val editConfigLiveData = MutableLiveData<AppWidgetEditConfig>()
}
