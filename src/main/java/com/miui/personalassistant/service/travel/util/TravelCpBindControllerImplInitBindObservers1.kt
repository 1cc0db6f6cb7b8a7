package com.miui.personalassistant.service.travel.util

class TravelCpBindControllerImplInitBindObservers1(private val controller: TravelCpBindControllerImpl) : (Pair<String?, String?>) -> Unit {
    override fun invoke(pair: Pair<String?, String?>) {
        // pair.first is passed as the code, and pair.second is appended to the failure message.
        controller.logBindFailure(pair.first, "bindCpCrgt fail: ${pair.second}")
    }
}
