/*
 * Turns an XML action element into one of three web view operations and applies it to the
 * command's target when performed. The constructor reads the command attribute into a CommandType
 * and compiles the params attribute into an expression over the shared variables. doPerform does
 * nothing unless the target is a WebViewScreenElement, and it evaluates params only for RUNJS.
 */
package com.miui.maml.commands

import android.text.TextUtils
import com.miui.maml.ActionCommand
import com.miui.maml.data.Expression
import com.miui.maml.elements.ScreenElement
import com.miui.maml.elements.WebViewScreenElement
import com.miui.maml.util.MamlLog
import org.w3c.dom.Element

class WebViewCommand(screenElement: ScreenElement, ele: Element) : ActionCommand.TargetCommand(screenElement, ele) {
    enum class CommandType {
        RUNJS,
        RELOAD,
        GOBACK,
    }

    private var command = CommandType.RELOAD
    private val params: Expression?

    init {
        this.parseCommand(ele)
        this.params = Expression.build(variables, ele.getAttribute("params"))
    }

    private fun parseCommand(node: Element) {
        val commandStr = node.getAttribute("command")
        // Matching is exact and case-sensitive, so a value like "RunJS" or a missing attribute
        // goes to the else branch, is logged, and falls back to RELOAD.
        when (commandStr) {
            "runjs" -> this.command = CommandType.RUNJS
            "reload" -> this.command = CommandType.RELOAD
            "goback" -> this.command = CommandType.GOBACK
            else -> {
                MamlLog.e(TAG_NAME, "Unknown command: $commandStr")
                this.command = CommandType.RELOAD
            }
        }
    }

    override fun doPerform() {
        val target = target
        if (target is WebViewScreenElement) {
            when (command) {
                CommandType.RUNJS -> {
                    // The script text is evaluated at perform time, so it reflects current
                    // variable values; a null params expression or an empty result skips the call.
                    val str = params?.evaluateStr()
                    if (!TextUtils.isEmpty(str)) {
                        target.runjs(str)
                    }
                }
                CommandType.RELOAD -> target.reload()
                CommandType.GOBACK -> target.goBack()
            }
        }
    }

    companion object {
        const val TAG_NAME = "WebViewCommand"
    }
}
