package com.miui.personalassistant.maml.edit

import android.util.Log

/**
 * Runs once the MaML view is added. The shapeless style is applied only for "specialShape"; a
 * missing view gives null and changes nothing.
 */
class AddMamlViewAction(private val fragment: FenriLiaFragment) {
    operator fun invoke() {
        val cornerCutType = fragment.mamlView?.cornerCutType
        Log.i("FenriLiaFragment", "addMamlViewIndeed => cornerCutType in mamlView: $cornerCutType")
        //添加MamlWidget时，设置容器样式
        if (cornerCutType == "specialShape") {
            fragment.applyShapelessContainer()
        }
    }
}
