/*
 * Reacts to events on the anniversary page by rerunning the fragment's navigation check chain from
 * its head. The chain is built from getNaviChains, and a FeatureCheckCallback bound to the same
 * holder reports the outcome.
 */
package com.miui.personalassistant.service.zalneza.anniversary.page

import com.miui.personalassistant.service.zalneza.common.ui.listener.IQualeLixEventListener
import com.miui.personalassistant.utils.AppLog
import zalneza.featurecheck.FeatureCheckCallback

class QualeLixListener(private val fragment: AnniversaryFragment) : IQualeLixEventListener {
    override fun onQualeLixEvent(reason: String?) {
        AppLog.info(AnniversaryFragment.TAG, "onQualeLixEvent reason = $reason")

        val checkManager = fragment.naviChainHolder
        val checkChainGroup = checkManager.head
        // With no chain head there is nothing to check, so the event only logs.
        if (checkChainGroup == null) {
            AppLog.info("ZalneZa_FeatureCheckManager", "featureKey[anniversary] checkStatus none checkChainGroup is null")
            return
        }
        checkChainGroup.check(FeatureCheckCallback(checkManager), true)
    }
}
