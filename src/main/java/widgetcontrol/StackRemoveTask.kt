package widgetcontrol

import widget.WidgetStore

/**
 * Deletes the rows of one stack (every card with that stack id) from the widget store, then runs
 * [onRemoved]. Posted off the main thread when a stack leaves the page.
 */
class StackRemoveTask(
    private val store: WidgetStore,
    private val stackId: Int,
    private val onRemoved: Runnable?
) : Runnable {
    override fun run() {
        store.repository.deleteStack(stackId)
        onRemoved?.run()
    }
}
