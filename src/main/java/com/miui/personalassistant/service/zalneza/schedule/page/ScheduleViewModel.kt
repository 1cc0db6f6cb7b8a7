package com.miui.personalassistant.service.zalneza.schedule.page

import androidx.lifecycle.b0_2
import com.miui.personalassistant.service.zalneza.common.BaseViewModel

class ScheduleViewModel : BaseViewModel() {

    /**
     * True opens the travel page; false starts login, via LoginResultCallback.
     */
    val loginResult: b0_2<Boolean> = b0_2<Boolean>()
}
