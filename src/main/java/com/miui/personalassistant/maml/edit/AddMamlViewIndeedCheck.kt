/*
 * Logs the fragment's mamlView corner cut type and calls applyShapelessContainer only when that
 * type is "specialShape".
 */
package com.miui.personalassistant.maml.edit

import android.util.Log

private const val TAG = "FenriLiaFragment"

internal class AddMamlViewIndeedCheck(val fragment: FenriLiaFragment) {

    fun verify() {
        // A missing mamlView yields null, which is logged and leaves the container unchanged.
        val cutType = fragment.mamlView?.cornerCutType
        Log.i(TAG, "addMamlViewIndeed => cornerCutType in mamlView: $cutType")
        // 此时即可根据 cutType 决定容器是否设置不规则规格
        if (cutType == "specialShape") {
            fragment.applyShapelessContainer()
        }
    }
}
