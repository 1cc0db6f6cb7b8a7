/*
 * Shared controller reference and readiness flag; WidgetCounter takes its full counting path only
 * when both are set.
 */
package app.widget.limit

internal object ControllerHolder {
    var controller: AssistantController? = null
    var initialized: Boolean = false
}
