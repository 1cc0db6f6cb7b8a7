/*
 * Acts as a flow collector that passes every Boolean it receives to the view model's loginStatus
 * through postValue.
 */
package com.miui.personalassistant.service.zalneza.boarding.page

import kotlinx.coroutines.flow.FlowCollector

class LoginStateCollector(private val viewModel: BoardingReminderViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.loginStatus.postValue(value)
    }

}
