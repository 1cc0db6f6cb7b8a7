/*
 * Server reply carrying update results per product, defaulting to null.
 */
package com.miui.personalassistant.maml.update.request

class MaMlUpdateResponse {
    var mamlImplInfoList: List<MaMlUpdateResultInfo>? = null
}
