/*
 * Base for holders that keep one edit item view per config, keyed by config name, and pass dialog
 * dismissal on to every stored view; subclasses decide availability and clearing.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import com.miui.maml.widget.edit.BaseConfig
import com.miui.personalassistant.picker.business.detail.utils.OnConfigurationChanged

abstract class EditItemViewsHolder : OnConfigurationChanged, Resettable {

    val editViews: MutableMap<String, BasicEditItemView> by lazy {
        mutableMapOf<String, BasicEditItemView>()
    }

    /**
     * A second config with the same name replaces the earlier view.
     */
    fun addConfigEditView(config: BaseConfig, itemView: BasicEditItemView) {
        editViews[config.name] = itemView
    }

    fun getConfigEditView(config: BaseConfig): BasicEditItemView? {
        return editViews[config.name]
    }

    abstract fun isEditItemAvailable(): Boolean

    abstract fun clear()

    fun dismissDialogs() {
        if (editViews.isNotEmpty()) {
            editViews.forEach { entry ->
                entry.value.dismissDialogs()
            }
        }
    }
}
