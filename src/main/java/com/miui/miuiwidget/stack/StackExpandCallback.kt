/*
 * Callback for stack expansion, where isExpanded reports false unless overridden.
 */
package com.miui.miuiwidget.stack

interface StackExpandCallback {
    fun onStackExpand()

    fun isExpanded(): Boolean {
        return false
    }
}
