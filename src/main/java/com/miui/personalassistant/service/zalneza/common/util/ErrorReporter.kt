/*
 * Sends an exception's tag and full stack trace to analytics under one fixed event id. A null tag1
 * is sent as empty, and tag2 is always empty.
 */
package com.miui.personalassistant.service.zalneza.common.util

import app.track2.AnalyticsTracker

object ErrorReporter {
    fun reportError(tag: String, e: Exception, tag1: String? = "") {
        AnalyticsTracker.trackExecute(
            "603.35.0.1.35006", hashMapOf<String, Any?>(
                "error_tag" to tag,
                "error_content" to (e.stackTraceToString())).apply {
                this.put("tag1", tag1 ?: "")
                this.put("tag2", "")
            })
    }
}
