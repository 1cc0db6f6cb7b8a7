package com.miui.personalassistant.service.zalneza.medicine.page

import androidx.lifecycle.MutableLiveData
import medicine.MedicineUpdateData
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.service
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.IdentifierHelper
import com.miui.personalassistant.utils.XiaomiAccountUtil
import com.miui.personalassistant.service.zalneza.common.BaseViewModel

class MedicineDialogViewModel : BaseViewModel() {

    val logTag: String = "ZalneZa_MedicineDialogViewModel"

    val stateLiveData = MutableLiveData<MedicineUpdateData>()

    fun updateMedicineData(medicineTime: Long, ids: String, status: Int, index: Int) {
        // Each result is set directly on the UI thread, so rapid updates reach the observer
        // one by one.
        launchUI {
            // Records the dose state (taken or not) of the given medicines at that reminder time on
            // the user's portrait service; the answer goes to the dialog with the item it concerns.
            try {
                val response = service.recordDrug(
                    XiaomiAccountUtil.getXiaomiAccountName(PAApplication.instance) ?: "",
                    IdentifierHelper.getOaid(PAApplication.instance) ?: "",
                    medicineTime,
                    ids,
                    status
                )
                stateLiveData.value = MedicineUpdateData(response, status, index)
            } catch (e: Exception) {
                AppLog.error(logTag, "updateMedicineData error ${e.message}")
            }
        }
    }
}
