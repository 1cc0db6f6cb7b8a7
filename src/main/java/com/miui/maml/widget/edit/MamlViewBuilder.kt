/*
 * Gathers MamlView options: set innerPath, mode and autoRemoveCache before create, which reads
 * them at call time and passes them with context, path and type.
 */
package com.miui.maml.widget.edit

import android.content.Context
import com.miui.maml.component.MamlView

class MamlViewBuilder(val context: Context, val path: String, val type: String? = null) {
    var innerPath: String? = null
    var mode: Int = 1
    var autoRemoveCache = false
    var resetVar = false

    fun create(): MamlView = MamlView(
        context, path, innerPath, mode, autoRemoveCache, type
    )
}
