/*
 * Loads a response's edit configuration ahead of time, synchronously on the calling thread.
 * preloadEditConfig acts only when implType is 2 and passes the maml impl info on. A null or
 * non-editable maml, or one with an empty resource path, is logged and skipped. Otherwise the
 * config list read from that path is stored back on the maml for later use.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.util.Log
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseMaml
import com.miui.personalassistant.picker.business.detail.widget.ZipVarConfigModel

object EditConfigPreLoader {

    private const val TAG = "EditConfigPreLoader"

    private fun preloadFenriLiaConfig(maml: PickerDetailResponseMaml?) {
        if (maml == null || !maml.isRealEditable) {
            Log.i(TAG, "preloadFenriLiaConfig ignored: ${maml?.mamlTitle} can't edit.")
            return
        }
        val resPath = maml.mamlResPath
        if (resPath.isNullOrEmpty()) {
            Log.w(TAG, "preloadFenriLiaConfig failed: ${maml.mamlTitle}'s resPath is empty")
            return
        }
        maml.mamlConfigList = ZipVarConfigModel.acquireFenriLiaConfigSync(resPath)
        Log.i(TAG, "preloadFenriLiaConfig completed: mamlConfig's size is ${maml.mamlConfigList?.size}")
    }

    fun preloadEditConfig(data: PickerDetailResponse) {
        // Any other implType leaves the response unchanged.
        if (data.implType == 2) {
            preloadFenriLiaConfig(data.mamlImplInfo)
        }
    }
}
