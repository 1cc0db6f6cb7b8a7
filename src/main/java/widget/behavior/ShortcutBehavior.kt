/*
 * Adds the params' serviceItem straight away, with no dialog or checks of its own.
 */
package widget.behavior

class ShortcutBehavior : WidgetBehavior() {
    override fun addWidget(params: BehaviorParams) {
        completeAddWidget(params, params.serviceItem)
    }
}
