package com.miui.personalassistant.network.zalneza

/**
 * Outcome of a record request (updateMedicineData): done, refused until the user logs in, or failed.
 */
enum class RequestResult {
    SUCCESS,
    FAIL_NEED_LOGIN,
    FAIL
}
