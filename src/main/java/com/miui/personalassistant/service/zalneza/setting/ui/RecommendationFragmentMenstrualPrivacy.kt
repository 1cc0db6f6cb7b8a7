/*
 * Sets the menstrualPrivacyDialog flag to true, then reruns the CTA check and refreshes the
 * function view data.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import torrolix.DataStoreWriter

internal fun RecommendationFragment.showMenstrualPrivacyDialog() {
    DataStoreWriter.putBoolean("menstrualPrivacyDialog", true)
    initCheckCTA()
    refreshFuncViewDatas(false)
}
