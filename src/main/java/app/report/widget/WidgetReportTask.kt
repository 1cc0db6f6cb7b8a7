/*
 * Runnable that picks its job by kind. Kind 0 hands the argument list to the presenter's listener.
 * Any other kind finds the MIUI mamls and widgets on the home screen and marks each one through
 * the syncer. It then uploads the widget list, the maml list, or both, whenever the given state or
 * the marker has the matching flag set.
 */
package app.report.widget

import app.deferred.HomeWidgetSyncer
import app.deferred.WidgetUploader
import app.deferred.toUploadInfo
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.LauncherFavoritesHelper

/**
 * kind selects the job: 0 expects a LiteSettingPresenter and an ArrayList, any other value a
 * HomeWidgetSyncer and its HomeWidgetItems; a mismatch fails the cast.
 */
class WidgetReportTask(@JvmField val kind:Int,@JvmField val receiver:Any?,@JvmField val argument:Any?):Runnable{

    override fun run() {
        when(kind){
            0->{
                (receiver as LiteSettingPresenter).listener.get()?.onItemsLoaded(argument as ArrayList<*>)
            }

            else->{
                val syncer=receiver as HomeWidgetSyncer
                val state=argument as HomeWidgetSyncer.HomeWidgetItems
                val marker = HomeWidgetSyncer.HomeWidgetsStatus()
                val mamlsInPa=state.mamls
                val widgetsInPa=state.widgets
                // get all miui mamls and widgets in home
                val mamlsInHome = LauncherFavoritesHelper.getMamlInfosWithResPath(PAApplication.instance).orEmpty().filter { it.isMiuiWidget }
                // orEmpty() turns a null result into an empty list, and only entries with
                // isMiuiWidget set are kept.
                val widgetsInHome = LauncherFavoritesHelper.getValidWidgetInfos(PAApplication.instance).orEmpty().filter { it.isMiuiWidget }

                // mark that these widgets in pa are on hs
                for (mamlInHome in mamlsInHome) {
                    // Mamls are marked with 2 and widgets with 1, the same kind codes later passed
                    // to syncInfos.
                    syncer.markWidget(mamlInHome.originWidgetId, marker, 2)
                }
                for (widgetInHome in widgetsInHome) {
                    syncer.markWidget(widgetInHome.originWidgetId, marker, 1)
                }

                // The filtered home-screen lists stored here are what syncInfos receives as its
                // third argument.
                marker.mamls = mamlsInHome
                marker.widgets = widgetsInHome

                // Either flag is enough to upload, and the marker's flag is read only after both
                // marking loops have run.
                if (state.appWidgetFlag || marker.appWidgetFlag) {
                    // Items whose toUploadInfo returns null are dropped, so this list can be
                    // shorter than widgetsInPa, which is still passed whole.
                    val uploadInfoList = ArrayList(widgetsInPa.mapNotNull { it.toUploadInfo() })
                    WidgetUploader.syncInfos(1,uploadInfoList, marker.widgets, widgetsInPa)
                }
                if (state.mamlFlag || marker.mamlFlag) {
                    val uploadInfoList = ArrayList(mamlsInPa.mapNotNull { it.toUploadInfo() })
                    WidgetUploader.syncInfos(2,uploadInfoList, marker.mamls, mamlsInPa)
                }
            }
        }
    }

}
