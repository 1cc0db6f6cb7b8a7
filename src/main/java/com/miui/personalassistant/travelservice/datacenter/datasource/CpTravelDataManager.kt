/*
 * Builds the list of valid trips for one travel provider. If the provider is bound, it fetches
 * trips from the provider and caches them. If it is not bound, or the fetch gives null, it reads
 * trips from local storage instead. The chosen list then goes through travelFilter with the
 * whitelist. Subclasses supply the bind info and the fetch, cache, load and save steps.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo

abstract class CpTravelDataManager<T : TravelInfo> : BaseTravelDataManager<T>() {

    open suspend fun getEffectiveTravel(saveWhiteList: Set<*>?): List<T>? {
        // A bindStatus of 1 is the only bound state. With a null bind info, fetchTravel is never
        // called.
        val isBind = getBindInfo()?.bindStatus == 1
        val travelFromSdk = if (isBind) {
            fetchTravel()
        } else {
            null
        }
        Log.i(TAG, "${getBindInfo()?.cpCode} isBind $isBind travelFromSdk ${travelFromSdk?.size}")

        var isDataFromDb = false
        // A non-null SDK result wins even if it is empty. It is cached and filtered, so local data
        // is not consulted.
        val allData = if (travelFromSdk != null) {
            cacheTravel(travelFromSdk)
            travelFromSdk
        } else {
            isDataFromDb = true
            try {
                getLocalTravel()
            } catch (e: Exception) {
                Log.e(TAG, "${getBindInfo()?.cpCode} getLocalTravel error msg ${e.message ?: ""}")
                arrayListOf()
            }
        }
        Log.i(TAG, "${getBindInfo()?.cpCode} all effective travel data ${allData.size} isDataFromDb = $isDataFromDb")
        // Null means "no data at all". An empty SDK list does not reach this, so it still yields
        // an empty filtered list.
        if (travelFromSdk == null && allData.isEmpty()) {
            return null
        }

        // Local data that survives the filter is written back
        return travelFilter.filter(allData, saveWhiteList) {
            if (isDataFromDb) {
                saveTravel(it)
            }
        }.also {
            Log.i(TAG, "${getBindInfo()?.cpCode} effective travel data after filter ${it.size}")
        }
    }

    /**
     * The default reports no binding, which forces every call onto the local-storage path.
     */
    open fun getBindInfo(): TravelCpBindInfo? {
        return null
    }

    abstract suspend fun fetchTravel(): List<T>?

    abstract fun cacheTravel(travelFromSdk: List<T>)

    abstract fun getLocalTravel(): List<T>

    abstract fun saveTravel(travelFromSdk: List<T>)

    companion object {
        private const val TAG = "travelService_CpTravelDataManager"
    }
}
