/*
 * Registers each new instance as the shared controller in ControllerHolder.
 */
package app.widget.limit

import widget.WidgetController2

internal class AssistantController constructor(val controller: WidgetController2) {
    init {
        ControllerHolder.controller = this
    }
}
