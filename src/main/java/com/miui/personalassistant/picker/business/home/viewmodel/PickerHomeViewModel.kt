/*
 * Exposes whether paid widgets are supported. The value starts at true and is replaced by the
 * result of one config check per loadPaidConfig call.
 */
package com.miui.personalassistant.picker.business.home.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.base.viewmodel.PAViewModelCoroutineBase
import com.miui.personalassistant.maml.util.MamlConfigUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickerHomeViewModel(application: Application) : PAViewModelCoroutineBase(application) {
    private val _isSupportPay = MutableLiveData(true)
    val isSupport: LiveData<Boolean> = _isSupportPay

    fun loadPaidConfig() {
        launchOnUI {
            // The check and the locked read of supportPaidWidget run on the IO dispatcher, and a
            // null flag counts as false. setValue then runs back in the launching context.
            _isSupportPay.setValue(withContext(Dispatchers.IO) {
                MamlConfigUtil.instance.checkIsSupportPaidWidget()
                synchronized(MamlConfigUtil.instance) { MamlConfigUtil.supportPaidWidget } == true
            }
            )
        }
    }
}
