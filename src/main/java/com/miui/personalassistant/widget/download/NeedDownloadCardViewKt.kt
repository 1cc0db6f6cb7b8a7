/*
 * Runs a block inside a named systrace section and ends the section even if the block throws.
 */
package com.miui.personalassistant.widget.download

import android.os.Trace

private fun <T> traced(section: String, block: () -> T): T {
    Trace.beginSection(section)
    return try {
        block()
    } finally {
        Trace.endSection()
    }
}
