package reorder

import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.widget.entity.ItemInfo
import stack.widget.StackTracker

/**
 * Reports that the user moved [itemInfo] to [position] (one-based) on the stack's edit page. A
 * report from an earlier opening of the page ([version] behind) is dropped.
 */
class ReorderReportTask(
    private val itemInfo: ItemInfo,
    private val position: Int,
    private val version: Int
) : Runnable {
    override fun run() {
        val controller = StackExpandController.getInstance()
        if (controller.getVersion() != version) return
        StackTracker.trackEditPageClickWithWidget(itemInfo, position, "排序", controller.getOpenWay())
    }
}
