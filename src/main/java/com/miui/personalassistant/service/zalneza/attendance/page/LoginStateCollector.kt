/*
 * Acts as a flow collector that passes every Boolean it receives to the view model's loginState
 * through postValue.
 */
package com.miui.personalassistant.service.zalneza.attendance.page

import kotlinx.coroutines.flow.FlowCollector

class LoginStateCollector(private val viewModel:AttendanceViewModel):FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.loginState.postValue(value)
    }

}
