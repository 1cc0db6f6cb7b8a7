/*
 * Fetches a widget's edit settings from the component store. getEditConfigList packs the
 * identifiers into request params and runs the repository call in a coroutine. It publishes the
 * result through configLiveData for observers.
 */
package com.miui.personalassistant.widget.edit

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfig
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfigRequestInfo
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfigRequestParams
import kotlinx.coroutines.launch

internal class EditAppWidgetFragmentViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * One repository instance per ViewModel, reused by every request.
     */
    val repository = AppWidgetEditConfigRepository()
    /**
     * Each finished request overwrites the previous value, so observers see whichever call
     * completed last.
     */
    val configLiveData = MutableLiveData<AppWidgetEditConfig>()

    /**
     * Asks the store for the edit settings of the widget [implUniqueCode] of [appPackage]; the
     * answer (null when the request fails) arrives on [configLiveData].
     */
    fun getEditConfigList(
        context: Context?,
        appVersionCode: Int,
        type: Int,
        appPackage: String,
        abilityCode: String,
        implUniqueCode: String
    ) {
        // appVersionCode is passed last into the info object; context is not used.
        val params = AppWidgetEditConfigRequestParams(
            info = AppWidgetEditConfigRequestInfo(type, appPackage, abilityCode, implUniqueCode, appVersionCode)
        )
        // The coroutine is cancelled when the ViewModel is cleared, so a late response is then
        // dropped.
        viewModelScope.launch {
            configLiveData.value = repository.getAppWidgetEditConfig(params)
        }
    }
}
