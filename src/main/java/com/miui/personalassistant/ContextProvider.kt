package com.miui.personalassistant

import android.content.Context

/**
 * Hands travel code (GeofenceMonitor) a context: source is whatever holds it.
 */
interface ContextProvider {
    val source: Source

    interface Source {
        val context: Context
    }
}
