/*
 * Holds two pieces of travel UI state: whether the travel entry is shown and whether the geofence
 * toggle is on. Visibility follows the repository's auto-add LiveData through a MediatorLiveData
 * source. The geofence flag is set directly by setGeoFenceEnabled and posted from an IO coroutine
 * by checkAiCtaAndPermission, which reports false whenever the AI consent and permission check
 * fails.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Application
import android.content.Context
import android.provider.MiuiSettings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository
import com.miui.personalassistant.travelservice.util.TravelUtils
import com.miui.personalassistant.utils.SecurePreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TravelAssistantViewModel(application: Application) : AndroidViewModel(application) {

    /** 是否展示 */
    val travelAvailable = MediatorLiveData<Boolean>().apply {
        // Each change of the auto-add switch goes through CpAvailabilityHandler, which posts the
        // resulting visibility back into this mediator.
        addSource(
            TravelAssistantRepository.autoAddTravelEnabledLiveData,
            Observer(CpAvailabilityHandler(this@TravelAssistantViewModel))
        )
    }

    private val geoFenceEnabled = MutableLiveData<Boolean>()
    val geoFenceEnabledData: LiveData<Boolean> = geoFenceEnabled

    /**
     * Persists the toggle in secure settings first, then starts or stops geofence work, and only
     * then updates the LiveData; assigning value directly means this must be called on the main
     * thread.
     */
    fun setGeoFenceEnabled(context: Context, enabled: Boolean) {
        MiuiSettings.Secure.putBoolean(
            context.contentResolver,
            "com.miui.personalassistant.preferences." + "travel_geo_fence_enable",
            enabled
        )
        if (enabled) {
            TravelCenter.sendGeographyFenceRunnable()
        } else {
            TravelCenter.changeGeofenceListenStatus(false)
        }
        geoFenceEnabled.value = enabled
    }

    fun checkAiCtaAndPermission(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val ft = TravelUtils.isAiCtaAndPermissionGranted()
            val result = if (ft) {
                SecurePreferenceUtils.getSecureBoolean(
                    context,
                    "travel_geo_fence_enable"
                )
            } else false
            geoFenceEnabled.postValue(result)
        }
    }
}
