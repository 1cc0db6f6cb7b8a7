package com.miui.personalassistant.service.travel.util

class TravelCpBindControllerImplPostBindCpCrgt1(private val controller: TravelCpBindControllerImpl) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // The bound flag is only ever set to true here; a failure leaves it as it was and logs
        // under "12306".
        if (success) {
            controller.viewModel.isCpCrgtBound = true
        } else {
            controller.logBindFailure("12306","postBindCpCrgt fail")
        }
    }
}
