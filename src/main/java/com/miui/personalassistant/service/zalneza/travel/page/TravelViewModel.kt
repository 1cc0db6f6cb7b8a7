/*
 * Gathers inputs for the travel card and publishes results through LiveData for TravelFragment to
 * observe. requestData and queryTravelData both build a JSON parameter object holding location and
 * step data via obtainChangedResult and post the handled card result to changedResult.
 * queryTravelData first fetches app travel data from several sources and adds it only if some
 * travel mode has a value. Otherwise it posts a result marked with the user-update card type.
 * checkMiAccountLogin clears travelInfo, then posts whether an account is signed in to
 * loadingState. All writes use postValue, which can be called from any thread and delivers on the
 * main thread.
 */
package com.miui.personalassistant.service.zalneza.travel.page

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.travel.entity.TravelChangedResult
import com.miui.personalassistant.service.zalneza.travel.entity.TravelInfoWrapper
import miui.accounts.ExtraAccountManager
import org.json.JSONObject

class TravelViewModel : BaseViewModel() {
    private val TAG = "ZalneZa_TravelViewModel"

    /**
     * 当前场景使用的信息
     */
    private val requiredInfoKeys =
        "${TRAVEL_FAMILY_ADDRESS_KEY},${TRAVEL_COMPANY_ADDRESS_KEY},${TRAVEL_MODE_TRIP_INFORMATION_KEY},${TRAVEL_MODE_CAR_KEY}"

    private val predictedModeKeys =
        "${TRAVEL_MODE_KEY},${HOME_COMPANY_AT_XIAOAI_KEY}"

    val loadingState = MutableLiveData<Boolean>()

    val changedResult = MutableLiveData<TravelChangedResult?>()

    val travelInfo = MutableLiveData<TravelInfoWrapper?>()

    val pageState = MutableLiveData<Int>()

    fun requestData() {
        launchUI {
            changedResult.postValue(obtainChangedResult())
        }
    }

    @WorkerThread
    private fun obtainChangedResult(dataMap: HashMap<String, String?> = HashMap()): TravelChangedResult? {
        val parameters = JSONObject()
        parameters.put(LOCATION_MESSAGE_KEY,AppMsgBridge.getLocationAppMsgParameters())
        parameters.put(STEP_MESSAGE_KEY,AppMsgBridge.getStepMessageBigData())

        dataMap.forEach { (key: String, value: String?) ->
            parameters.put(key, value)
        }
        val result = obtainCardInfo(parameters, TAG, Constant.TRAVEL_FUNCTION)
        return handleChangedResult(result)
    }

    fun queryTravelData() {
        launchUI {
            var dataMap = getAppTravelInfos(
                ZalneZaDataSource.MI_TRAVEL,
                Pair(ZalneZaDataSource.APP_ACTION_KEY, Constant.APP_ACTION_QUERY_TRAVEL_DATA),
                ZalneZaDataSource.MCS_TRAVEL, ZalneZaDataSource.HOME_COMPANY
            )
            val travelModes = arrayOf(
                TRAVEL_MODE_CAR_KEY,
                TRAVEL_MODE_BIKE_KEY,
                TRAVEL_MODE_MIX_KEY,
                TRAVEL_MODE_BUS_KEY,
                TRAVEL_MODE_SUBWAY_KEY,
                TRAVEL_MODE_TRIP_INFORMATION_KEY
            )
            // Only the first non-empty mode matters, and the whole dataMap is sent. For example,
            // with car empty and bike set to some text, the bike entry triggers
            // obtainChangedResult(dataMap).
            travelModes.forEach { travelMode ->
                val result = dataMap.get(travelMode)
                result?.let {
                    if (it.isNotEmpty()){
                        changedResult.postValue(obtainChangedResult(dataMap))
                        return@launchUI
                    }
                }
            }
            // Reached when every listed mode is missing or empty.
            changedResult.postValue(TravelChangedResult(userQuitCardTypes = Constant.TRAVEL_INFOS_USER_UPDATE_TYPE))
        }
    }

    fun checkMiAccountLogin() {
        launchUI {
            // Clearing travelInfo first makes the fragment's travelInfoCallback show the
            // not-complete bubble before the login state arrives.
            travelInfo.postValue(null)
            refreshAccountLoginState()
        }
    }

    /**
     * Publishes whether a Xiaomi account is signed in; the fragment's login callback then opens
     * the travel page or starts the sign-in.
     */
    private fun refreshAccountLoginState() {
        loadingState.postValue(ExtraAccountManager.getXiaomiAccount(PAApplication.instance) != null)
    }

    companion object {
        //旅行出行MIUI信息 key
        const val TRAVEL_FAMILY_ADDRESS_KEY = "family_address"
        const val TRAVEL_COMPANY_ADDRESS_KEY = "company_address"
        const val TRAVEL_MODE_TRIP_INFORMATION_KEY = "trip_information"
        const val TRAVEL_MODE_CAR_KEY = "car"
        const val TRAVEL_MODE_BIKE_KEY = "bike"
        const val TRAVEL_MODE_BUS_KEY = "bus"
        const val TRAVEL_MODE_SUBWAY_KEY = "subway"
        const val TRAVEL_MODE_MIX_KEY = "mix"

        // 预测出行方式大数据key通用
        const val TRAVEL_MODE_KEY = "common_commute_mode_server_predicted"
        const val HOME_COMPANY_AT_XIAOAI_KEY = "frequent_location_address_local_predicted"

    }
}
