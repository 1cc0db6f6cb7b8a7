package com.miui.personalassistant.service.travel.page

/**
 * AllaDorActivity implements this by setting RESULT_OK and finishing.
 */
interface ManualActivityCallback {
    fun onClose()
}
