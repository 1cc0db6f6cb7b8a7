/*
 * Holds the restrict-driving page's observable state and the account check that feeds loginState,
 * which the fragment observes.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.travel.entity.CarData
import miui.accounts.ExtraAccountManager

class RestrictDrivingViewModel : BaseViewModel() {
    companion object {
        /**
         * Comma-separated prediction source names, exposed unchanged as predictedSourceTypes.
         */
        private const val predictedSources =
            "common_commute_mode_server_predicted,frequent_location_address_local_predicted"
        private const val CAR = "car"
    }

    val tag = "RestrictDrivingViewModel"
    val loginState = MutableLiveData<Boolean>()
    val carDataList = MutableLiveData<List<CarData>>()
    val carType = CAR
    val predictedSourceTypes = predictedSources

    // Publishes whether a Xiaomi account is signed in to loginState
    fun checkMiAccountLogin() {
        launchUI {
            // postValue delivers on the main thread whatever thread launchUI runs on; several
            // quick posts may collapse into the last value.
            loginState.postValue(ExtraAccountManager.getXiaomiAccount(PAApplication.instance) != null)
        }
    }
}
