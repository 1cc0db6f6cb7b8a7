/*
 * Adapts the PAApplication into an AutoFinishable, supplying it as the context and as the only
 * ContextModule, in a list rebuilt on each read of modules.
 */
package com.miui.personalassistant.maml.expand.device

import android.content.Context
import com.miui.personalassistant.PAApplication
import module.ContextModule
import network.AutoFinishable

class ApplicationContextProvider(
    val applicationContext: PAApplication
) : AutoFinishable() {
    override val context: Context
        get() = applicationContext

    override val modules: List<ContextModule>
        get() = listOf(
            ContextModule(applicationContext)
        )
}
