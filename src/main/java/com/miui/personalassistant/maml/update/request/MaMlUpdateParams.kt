/*
 * Request body for the update check, holding one list of product id and version pairs inside Info.
 * The companion converts local MaMlUpdateInfo entries through MaMlUpdateUtil and wraps the result
 * in Info.
 */
package com.miui.personalassistant.maml.update.request

import com.miui.personalassistant.maml.update.entity.MaMlUpdateInfo
import com.miui.personalassistant.maml.update.util.MaMlUpdateUtil
import com.miui.personalassistant.picker.repository.params.BasicParams

class MaMlUpdateParams(
    /**
     * Params of maml update.
     */
    var info: Info?
) : BasicParams() {

    data class Info(
        var mamlList: List<UpdateInfo>
    )

    data class UpdateInfo(
        var productId: String? = "",
        var mamlVersion: Int = 0
    )

    companion object {

        fun createMaMlUpdateParams(updateInfoList: List<MaMlUpdateInfo>): MaMlUpdateParams? {
            val apiUpdateInfoList = MaMlUpdateUtil.toUpdateInfoList(updateInfoList)
            // A null or empty conversion returns null, and MaMlUpdateRequest.onCreateRequest then
            // makes no call.
            return if (apiUpdateInfoList != null && apiUpdateInfoList.isNotEmpty()) {
                MaMlUpdateParams(Info(apiUpdateInfoList))
            } else {
                null
            }
        }
    }
}
