/*
 * Stores true under its preference key, then reruns initCheckCTA and refreshes the function list
 * without refreshing the tabs.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import prefs.DataStoreWriter

fun showMenstrualPrivacyDialog(recommendationFragment: RecommendationFragment) {
    DataStoreWriter.putBoolean("menstrualPrivacyDialog", true)
    recommendationFragment.initCheckCTA()
    recommendationFragment.refreshFuncViewDatas(
        needRefreshTab = false
    )
}
