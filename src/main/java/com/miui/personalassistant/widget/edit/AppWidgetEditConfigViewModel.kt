/*
 * AndroidViewModel that owns an edit-config repository and holds the fetched AppWidgetEditConfig
 * in configLiveData for observers.
 */
package com.miui.personalassistant.widget.edit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfig

class AppWidgetEditConfigViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = AppWidgetEditConfigRepository()

    val configLiveData = MutableLiveData<AppWidgetEditConfig>()
}
