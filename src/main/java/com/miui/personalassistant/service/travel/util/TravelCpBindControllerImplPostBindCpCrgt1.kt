/*
 * Receives the outcome of opening the ticket app: success sets the view model's cpBindChecking
 * flag, and failure reports a bind failure for "12306".
 */
package com.miui.personalassistant.service.travel.util

class TravelCpBindControllerImplPostBindCpCrgt1(private val controller: TravelCpBindHelper) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            controller.cpBindViewModel.cpBindChecking = true
        } else {
            controller.onBindFailed("12306","postBindCpCrgt fail")
        }
    }
}
