/*
 * Wraps a single read-only debug message string given at construction.
 */
package com.miui.personalassistant.service.zalneza.common.util.callback

class DebugErrorInfo(val debugMsg: String)
