/*
 * Builds the service direct search request. It reuses the base search parameters, adds the
 * pass-through content and the constructor's channel (CHANNEL_SEARCH by default), and sends them
 * to getServiceDirectCardList.
 */
package com.miui.personalassistant.picker.business.search.model.request

import android.content.Context
import android.util.Log
import com.miui.personalassistant.picker.business.search.model.params.CHANNEL_SEARCH
import com.miui.personalassistant.picker.business.search.model.params.PickerSearchParameters
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import retrofit2.Call

/**
 * 服务直达搜索
 */
class PickerServiceDirectSearchRequest(context: Context, private val channel: Int = CHANNEL_SEARCH) : PickerSearchRequest(context) {

    override fun onCreateParams(): PickerSearchParameters? {
        // This runs after the base class's setStackParams, so the constructor channel replaces the
        // channel chosen from StackState.
        return super.onCreateParams()?.apply {
            setPassThroughContent(mPassThroughContent)
            setChannel(channel)
        }
    }

    override fun onCreateRequest(data: PickerSearchParameters?): Call<CardPagingResponse<Card>>? {
        // Logs a warning and builds no call when params are null or the search text is empty.
        if (!checkParams(data)) {
            Log.w(TAG, "onCreateRequest: checkParams failed, returning null")
            return null
        }
        return getService().getServiceDirectCardList(data!!)
    }

    companion object {
        private const val TAG = "ServiceDirectSearchReq"
    }
}
