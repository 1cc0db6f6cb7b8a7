/*
 * Forwards a (code, reason) pair to controller.onBindFailed, prefixing the reason with the
 * bindCpCrgt failure text.
 */
package com.miui.personalassistant.service.travel.util

class TravelCpBindControllerImplInitBindObservers1(private val controller: TravelCpBindHelper) : (Pair<String, String>) -> Unit {
    override fun invoke(pair: Pair<String, String>) {
        controller.onBindFailed(pair.first, "bindCpCrgt fail: ${pair.second}")
    }
}
