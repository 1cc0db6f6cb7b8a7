/*
 * Builds the update-check call from locally held entries. onCreateParams turns updateInfoList into
 * a request body, and onCreateRequest sends a given body through the service's POST endpoint.
 */
package com.miui.personalassistant.maml.update.request

import android.content.Context

import com.miui.personalassistant.maml.update.entity.MaMlUpdateInfo
import com.miui.personalassistant.picker.repository.base.BasicRequest

import retrofit2.Call

class MaMlUpdateRequest(
    context: Context,
    /**
     * current mamls from local, will check for update.
     */
    var updateInfoList: List<MaMlUpdateInfo>? = null
) : BasicRequest<MaMlUpdateParams, MaMlUpdateService, MaMlUpdateResponse>(context) {

    override fun onCreateParams(): MaMlUpdateParams? {
        // A null or empty list returns null without converting; a non-empty list can still give
        // null when the conversion yields nothing.
        updateInfoList?.takeIf { it.isNotEmpty() }?.let {
            return MaMlUpdateParams.createMaMlUpdateParams(it)
        }
        return null
    }

    override fun onCreateRequest(params: MaMlUpdateParams?): Call<MaMlUpdateResponse>? {
        // Null params yield a null call rather than a POST with no body.
        params ?: return null
        return service.getMaMlUpdateList(params)
    }
}
