/*
 * Counts widgets through a local counter and a launcher-side counter that share one package set,
 * then reports their combined tallies. refreshCounts zeroes both, fills the local side through one
 * of two routines chosen from ControllerHolder state, then walks the launcher's widget records,
 * sorting each into ipCount or nipCount before adding mamls and the service-delivery count. The
 * getters reflect the last refreshCounts call, and getIpCount returns distinct packages rather
 * than widgets.
 */
package app.widget.limit

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Widget类型 统计
 */
internal class WidgetCounter(context: Context) : BaseWidgetCounter(context) {
    private val localCounter = AssistantWidgetCounter(context)
    private val launcherCounter = ProviderInfoCache(context)
    val packageNames2 = CopyOnWriteArraySet<String>()

    fun refreshCounts() {
        // Clearing the set and handing the same instance to both counters lets packages from
        // either side collapse into one distinct count.
        packageNames2.clear()
        localCounter.packageNames = packageNames2
        launcherCounter.packageNames = packageNames2

        localCounter.ipCount = 0
        localCounter.nipCount = 0
        localCounter.mamlCount = 0
        localCounter.serviceDeliveryCount = 0
        // The full count needs a registered controller and the initialized flag; otherwise the
        // entity-based count runs.
        val isProviderInitialized = ControllerHolder.controller != null && ControllerHolder.initialized
        try {
            Log.i(
                "CountLimit.AssistantLocalWidgetCounter",
                "loadWidget # isProviderInitialized = $isProviderInitialized"
            )
            if (isProviderInitialized) {
                localCounter.countAllWidgets()
            } else {
                localCounter.countWidgetEntities()
            }
        } catch (e: Exception) {
            Log.e(
                "CountLimit.AssistantLocalWidgetCounter",
                "loadWidget failed(isProviderInit = $isProviderInitialized)",
                e
            )
        } finally {
            Log.i(
                "CountLimit.AssistantLocalWidgetCounter",
                "assistant widget counter: {ipCount: ${localCounter.ipCount}, nipCount: ${localCounter.nipCount}, mamlCount: ${localCounter.mamlCount}, totalCount: ${localCounter.getTotalCount()}} ,serviceDeliveryCount: ${localCounter.serviceDeliveryCount}"
            )
        }

        launcherCounter.ipCount = 0
        launcherCounter.nipCount = 0
        launcherCounter.mamlCount = 0
        launcherCounter.serviceDeliveryCount = 0
        // Provider lists are cached for this pass only and cleared at both ends, so each refresh
        // queries installed providers again.
        val providerCache = launcherCounter.providersByPackage
        providerCache.clear()
        val launcherContext = launcherCounter.context
        val widgets = LauncherFavoritesHelper.getAllWidgetUploadInfos(launcherContext)
        if (!widgets.isNullOrEmpty()) {
            // Null records are skipped.
            for (info in widgets) {
                if (info == null) {
                    continue
                }
                // Records failing this flag are logged and counted in no category.
                if (!info.isMiuiWidget) {
                    Log.w(
                        "CountLimit.LauncherLocalWidgetCounter",
                        "ret because it is not a miui widget: ${info.widgetName}"
                    )
                    continue
                }
                // Any status other than 1 counts as independent-process without a provider lookup,
                // and its package is recorded.
                if (info.status != 1) {
                    launcherCounter.addPackage(info.appPackage)
                    launcherCounter.ipCount++
                    continue
                }
                val appPackage = info.appPackage
                val widgetProviderName = info.widgetProviderName
                var providerInfo: AppWidgetProviderInfo? = null
                if (!TextUtils.isEmpty(appPackage) && !TextUtils.isEmpty(widgetProviderName)) {
                    var providers = providerCache[appPackage]
                    // When the cached list is reported empty, providers for the package under the
                    // current user are fetched and cached.
                    if (CommonUtils.isEmptyObject(providers)) {
                        providers = AppWidgetManager.getInstance(launcherContext)
                            .getInstalledProvidersForPackage(appPackage!!, Process.myUserHandle())
                        providerCache[appPackage] = providers
                    }
                    // A match needs both package and class name equal to the record's.
                    providerInfo = providers?.firstOrNull {
                        it.provider.packageName == appPackage && it.provider.className == widgetProviderName
                    }
                }
                // Unresolved providers raise ipCount but record no package, so they change
                // getTotalCount without changing getIpCount.
                if (providerInfo == null) {
                    Log.w(
                        "CountLimit.LauncherLocalWidgetCounter",
                        "look as an independent process widget, because providerInfo is null: ${info.widgetName}"
                    )
                    launcherCounter.ipCount++
                    continue
                }
                if (AppWidgetUtils.isIndependentProcessWidget(launcherContext, providerInfo)) {
                    launcherCounter.addPackage(info.appPackage)
                    launcherCounter.ipCount++
                    continue
                }
                // Only resolved providers outside an independent process land here, and their
                // packages are not recorded.
                launcherCounter.nipCount++
            }
        }
        val mamls = LauncherFavoritesHelper.getMamlUploadInfos(launcherContext)
        if (!mamls.isNullOrEmpty()) {
            // Each non-null entry adds one to mamlCount.
            for (maml in mamls) {
                if (maml != null) {
                    launcherCounter.mamlCount++
                }
            }
        }
        // Assigned rather than added, since the count was zeroed above.
        launcherCounter.serviceDeliveryCount = LauncherFavoritesHelper.getServiceDeliveryCount(launcherContext)
        Log.i(
            "CountLimit.LauncherLocalWidgetCounter",
            "launcher widget counter: {ipCount: ${launcherCounter.ipCount}, nipCount: ${launcherCounter.nipCount}, mamlCount: ${launcherCounter.mamlCount}, totalCount: ${launcherCounter.getTotalCount()}, serviceDeliveryCount:${launcherCounter.serviceDeliveryCount}}"
        )
        providerCache.clear()
    }

    /**
     * Sums all four categories from both counters, so it can exceed the ip, nip and maml getters
     * combined.
     */
    override fun getTotalCount(): Int {
        return localCounter.getTotalCount() + launcherCounter.getTotalCount()
    }
    /**
     * Distinct packages from both counters: two independent-process widgets from one package give
     * 1.
     */
    override fun getIpCount(): Int {
        return packageNames2.size
    }

    /**
     * 非独立进程
     */
    override fun getNipCount(): Int {
        // Adds the non-independent-process widget counts of both counters.
        return localCounter.nipCount + launcherCounter.nipCount
    }

    override fun getMamlCount(): Int {
        return localCounter.mamlCount + launcherCounter.mamlCount
    }

}
