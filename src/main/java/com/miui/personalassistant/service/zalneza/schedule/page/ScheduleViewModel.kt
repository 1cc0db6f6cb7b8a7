package com.miui.personalassistant.service.zalneza.schedule.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel

class ScheduleViewModel : BaseViewModel() {

    /**
     * True opens the travel page; false starts login, via LoginResultCallback.
     */
    val loginResult: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
}
