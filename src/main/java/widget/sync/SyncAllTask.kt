/*
 * Checks the home screen's MIUI widgets and mamls against the listener's counted ids and uploads
 * the full lists when anything changed. run reads both lists from launcher favorites and passes
 * each origin id through collectSyncFlags into a new HomeWidgetsStatus. It then makes one widget
 * request if that status or the given snapshot flags a widget change, and one maml request on the
 * same terms. Ids already in pendingWidgetIds set no flag here.
 */
package widget.sync

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.LauncherFavoritesHelper

class SyncAllTask(
    private val syncHelper: WidgetSyncListener,
    private val syncFlags: WidgetSyncListener.WidgetSnapshot) : Runnable {

    override fun run() {
        val homeWidgetsStatus = WidgetSyncListener.HomeWidgetsStatus()
        // 获取主屏的小组件和maml信息
        val context = PAApplication.get()
        val mamls = LauncherFavoritesHelper.getMamlInfosWithResPath(context).orEmpty()
        val homeMamls = mamls.filter { it.isMiuiWidget }
        val widgets = LauncherFavoritesHelper.getValidWidgetInfos(context).orEmpty()
        val homeWidgets = widgets.filter { it.isMiuiWidget }

        for (item in homeMamls) {
            // Type 2 can only set hasMamlChange, and type 1 only hasWidgetChange.
            syncHelper.collectSyncFlags(item.originWidgetId, homeWidgetsStatus, 2)
        }
        for (item in homeWidgets) {
            syncHelper.collectSyncFlags(item.originWidgetId, homeWidgetsStatus, 1)
        }
        homeWidgetsStatus.widgets = homeWidgets
        homeWidgetsStatus.mamls = homeMamls
        // 只要有变化就上报所有的maml和小组件
        if (syncFlags.hasWidgetChange || homeWidgetsStatus.hasWidgetChange) {
            WidgetSyncHelper.run {
                // Snapshot items that toUploadInfo rejects are dropped. The full snapshot list is
                // still passed on so that returned codes are written back onto it.
                val paInfos = syncFlags.widgetItems.mapNotNull { toUploadInfo(it) }.toCollection(ArrayList())
                WidgetSyncHelper.syncInfos(1, paInfos, homeWidgets, syncFlags.widgetItems)
            }
        }
        if (syncFlags.hasMamlChange || homeWidgetsStatus.hasMamlChange) {
            WidgetSyncHelper.run {
                val homeMamlInfos = homeWidgetsStatus.mamls
                val paInfos = syncFlags.mamlItems.mapNotNull { toUploadInfo(it) }.toCollection(ArrayList())
                WidgetSyncHelper.syncInfos(2, paInfos, homeMamlInfos, syncFlags.mamlItems)
            }
        }
    }
}
