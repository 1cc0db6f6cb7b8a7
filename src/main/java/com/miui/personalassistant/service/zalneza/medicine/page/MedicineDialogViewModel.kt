package com.miui.personalassistant.service.zalneza.medicine.page

import androidx.lifecycle.MutableLiveData
import medicine.MedicineUpdateData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel

class MedicineDialogViewModel : BaseViewModel() {

    val logTag: String = "ZalneZa_MedicineDialogViewModel"

    val stateLiveData = MutableLiveData<MedicineUpdateData>()

    fun updateMedicineData(medicineTime: Long, ids: String, status: Int, index: Int) {
        // postValue keeps only the latest pending value, so rapid updates can reach the observer
        // as one.
        launchUI {
            stateLiveData.postValue(MedicineUpdateData(medicineTime, ids, status, index))
        }
    }
}
