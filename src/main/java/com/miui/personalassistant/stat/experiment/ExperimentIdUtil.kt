/*
 * Refreshes experiment ids for two action types, picker and homepage, caching each under its own
 * preference keys along with a fetch timestamp. The two public entry points pass fixed keys to
 * updateExperimentIdentity, which launches on the IO-backed DIAGNOSTIC_CTX and calls the network
 * only when more than the request gap has passed since the last stored success. requestExpId
 * builds the request holder and turns any exception into null. For picker requests, the resulting
 * id is also written to PickerSession.extraText.
 */
package com.miui.personalassistant.stat.experiment

import android.util.Log
import com.miui.personalassistant.PAApplication
import torrolix.DataStoreWriter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.network.retrofit.AccountClientFactory
import app.privacy.PreferenceStore
import track.state.PickerSession

object ExperimentIdUtil {

    private const val ACTION_TYPE_PICKER = 0
    private const val ACTION_TYPE_MINUS = 1
    private const val TAG = "ExperimentIdUtil"
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private const val REQUEST_GAP = 10 * 60 * 1000

    suspend fun requestExpId(actionType: Int): ExpIdData? {
        val expService = AccountClientFactory.getInstance(PAApplication.instance).getService(ExpIdService::class.java)
        try {
            val pickerExpRequestParamsHolder = PickerExpIdRequestParamsHolder(
                info = PickerExpIdRequestParams(
                    actionType
                )
            )

            return expService.getExpId(pickerExpRequestParamsHolder)
        } catch (e: Exception) {
            Log.e(TAG, "get expId error : ${e.message}", e)
        }

        return null
    }

    /**
     * get the experiment id from cache or network
     * @param actionType action type
     * @param expIdKey experiment_exp_id or experiment_homepage_exp_id
     * @param lastUpdateTimeKey experiment_last_update_time or experiment_homepage_last_update_time
     */
    private fun updateExperimentIdentity(actionType: Int, expIdKey: String, lastUpdateTimeKey: String) {
        GlobalScope.launch(DIAGNOSTIC_CTX) {
            val lastUpdateTime = PreferenceStore.prefs.getLong(lastUpdateTimeKey)
            val currentTime = System.currentTimeMillis()
            val needUpdate = (currentTime - lastUpdateTime) > REQUEST_GAP
            var expId = PreferenceStore.prefs.getString(expIdKey)
            // An empty or missing cached picker id falls back to the session's current text.
            if (actionType == ACTION_TYPE_PICKER && (expId == null || expId.isEmpty())) {
                expId = PickerSession.extraText
            }
            if (needUpdate) {
                val expIdData = requestExpId(actionType)
                // On a null response or failure, expId keeps its earlier value and the timestamp
                // is not advanced, so the next call retries.
                expIdData?.let {
                    Log.i(TAG, "expIdData: $it")
                    expId = it.expId
                    DataStoreWriter.putString(expIdKey, it.expId)
                    DataStoreWriter.putLong(lastUpdateTimeKey, currentTime)
                }
            }
            Log.i(TAG, "expId: $expId")
            // Homepage ids are only cached and are never pushed to the session.
            if (actionType == ACTION_TYPE_PICKER) {
                PickerSession.extraText = expId
            }
        }
    }

    @JvmStatic
    fun updateHomepageExperimentId() {
        updateExperimentIdentity(ACTION_TYPE_MINUS, "experiment_homepage_exp_id", "experiment_homepage_last_update_time")
    }

    @JvmStatic
    fun updatePickerExperimentId() {
        updateExperimentIdentity(ACTION_TYPE_PICKER, "experiment_exp_id", "experiment_last_update_time")
    }

}
