package stack

import com.miui.personalassistant.homepage.stack.view.StackGridContainer

/**
 * Posted when a backfill animation ends. The edge fade is skipped while the container is
 * backfilling, so it is applied again here for the current scroll offset and [viewportHeight].
 */
class DragObject(
    private val container: StackGridContainer,
    private val viewportHeight: Int
) : Runnable {
    override fun run() {
        container.updateEdgeFade(container.parentScrollY, viewportHeight)
    }
}
