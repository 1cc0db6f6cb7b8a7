package com.miui.personalassistant.service.zalneza.metro_code.page

import com.miui.personalassistant.service.zalneza.common.util.CoroutineScopes
import com.miui.personalassistant.utils.AppLog
import kotlin.Unit
import kotlinx.coroutines.launch

class MetroCodeUserSelectListener(private val activity: MetroCodeSoftwareSelectActivity) :
    (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // index must be an Int index within localAppList, otherwise the cast or lookup throws.
        val position = (index as Int)
        // Clearing every entry first leaves exactly one app checked.
        activity.localAppList.forEach {
            it.check = false
        }
        activity.localAppList[position].check = true
        AppLog.info(
            activity.logTag,
            "clickLocalMetroApp pkgName=${activity.localAppList[position].pkg}"
        )
        activity.localAdapter?.notifyDataSetChanged()
        val data = activity.localAppList[position]
        // The entry is captured before launch, and saveUserSelectedApp runs on the IO scope.
        CoroutineScopes.ioScope.launch {
            saveUserSelectedApp(data)
        }
        return Unit
    }
}
