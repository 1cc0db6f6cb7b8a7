/*
 * Holds one TopActivityMonitor2 in a list built once when the class initializes, exposed to Java
 * as a static field.
 */
package app.evmera

import activity.monitor.TopActivityMonitor2

class CardTypeRegistry {

    companion object {
        @JvmField
        val cardTypes: List<TopActivityMonitor2>

        init {
            cardTypes = listOf(
                TopActivityMonitor2()
            )

        }
    }
}
