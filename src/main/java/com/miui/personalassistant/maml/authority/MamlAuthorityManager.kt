/*
 * Runs a periodic DRM authorization check over the MaML widgets held by a widget container, and
 * removes widgets that fail under configured rules. onAssistantWindowInvisible throttles runs with
 * a stored timestamp and an in-progress flag. It then launches a coroutine whose IO block loads
 * the cloud config and runs checkMamlAuthority side by side. checkMamlAuthority collects MaML
 * widgets, including those inside stacks, checks each with isLegal, and rechecks failures on
 * TaskExecutor behind a latch. Back on the main dispatcher, matching failures are removed and a
 * notification is sent. onCall returns the same config over a Bundle channel.
 */
package com.miui.personalassistant.maml.authority

import android.os.Bundle
import android.util.Log
import android.view.View
import com.miui.maml.widget.edit.isLegal
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.push.offlineWidget.NotificationUtil
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.drag.ChannelCallback
import app.widget.HomeWidget
import app.privacy.PreferenceStore
import executor.TaskExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miui.drm.DrmManager
import torrolix.DataStoreWriter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

/**
 * maml 权限校验入口，该类负责整个流程的调度
 */
class MamlAuthorityManager : ChannelCallback {
    /**
     * Defaults before any cloud load: the interval is 6 hours (1000 × 60 × 60 × 6 = 21,600,000
     * ms), and only the ordinal of DRM_ERROR_ASSET_NOT_MATCH counts as a removable result.
     */
    private val configManager = MamlAuthorityConfigManager().apply {
        authorityInterval = 1000L * 60L * 60L * 6
        removeResultCodes = intArrayOf(DrmManager.DrmResult.DRM_ERROR_ASSET_NOT_MATCH.ordinal)
    }
    private val checkManager = MamlAuthorityCheckManager()
    /**
     * Set true only while a launched check is running and reset at the end of that coroutine, so a
     * second trigger during a run returns early.
     */
    private var isChecking = false
    var widgetContainer: WidgetContainer? = null

    fun onAssistantWindowInvisible() {
        // Without a container there is nothing to check, and both checkMamlAuthority and the
        // removal step dereference it with !!.
        widgetContainer ?: return
        val lastAuthorityCheckTime =
            PreferenceStore.prefs.getLong("authority_check_time")
        var authorityCheckInterval = configManager.authorityInterval
        // With the default interval, a check that finished 5 hours ago is skipped, and one from 7
        // hours ago lets the run proceed.
        if ((System.currentTimeMillis() - lastAuthorityCheckTime) < authorityCheckInterval) {
            Log.i("MamlAuthorityManager", "cancel authority check")
            return
        }
        if (isChecking) {
            return
        }

        // The flag takes the consent result, so without CTA agreement no coroutine starts and the
        // flag stays false, letting a later call try again.
        isChecking = CtaDialogManager.CtaUtils.isCtaAgreed(PAApplication.get())
        if (isChecking) {
            GlobalScope.launch(Dispatchers.Main) {
                Log.i("MamlAuthorityManager", "start maml authority check")
                var authorityFailMamls = mapOf<String, MamlAuthorityCheckManager.AuthorityEntry>()
                var isSuccess = false
                // Both async blocks run concurrently on IO. An exception from either lands in the
                // catch, which leaves the failure map empty and isSuccess false, so nothing is
                // removed and no timestamp is stored.
                withContext(Dispatchers.IO) {
                    try {
                        val loadAuthorityStrategy = async {
                            configManager.loadCloudConfig()
                        }
                        val checkMamlAuthority = async {
                            this@MamlAuthorityManager.checkMamlAuthority()
                        }
                        loadAuthorityStrategy.await()
                        authorityFailMamls = checkMamlAuthority.await()
                        isSuccess = true
                        Log.i(
                            "MamlAuthorityManager",
                            "authority fail mamls ${
                                authorityFailMamls.toString()
                            }"
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isSuccess = false
                        Log.e("MamlAuthorityManager", "authority check fail")
                    }
                }
                //执行资源细则
                val container = widgetContainer!!
                if (authorityFailMamls.isNotEmpty()) {
                    authorityFailMamls.forEach { (_, entry) ->
                        val itemInfo = entry.itemHolder.itemInfo
                        if (itemInfo is MaMlItemInfo) {
                            // Removal needs both conditions. For example, a
                            // DRM_ERROR_ASSET_NOT_MATCH result with failStrategy 0 and mamlFlag 0
                            // is kept, but the same result with mamlFlag 1 is removed.
                            val isRemovableResult =
                                configManager.removeResultCodes.contains(entry.authorityResult.ordinal)
                            val isRemovableWidget =
                                configManager.failStrategy == 1 || itemInfo.mamlFlag >= 1
                            if (isRemovableResult && isRemovableWidget) {
                                val widget = entry.itemHolder
                                // The try wraps each widget separately, so a failed removal is
                                // logged and the loop continues with the remaining entries.
                                try {
                                    val info = widget.itemInfo
                                    // 只删除非默认来源的 maml
                                    if (widget is View && info is MaMlItemInfo && info.defaultSource == 0) {
                                        container.removeWidget(widget, false)
                                        val resources = PAApplication.get().resources
                                        NotificationUtil.sendAuthorityFailMamlDeleteNotify(
                                            resources.getString(R.string.pa_app_label),
                                            info.maMlTag
                                        )
                                    }
                                } catch (e: Exception) {
                                    Log.e(
                                        "MamlAuthorityConfigManager",
                                        "execute del fail error msg : ${e.message ?: "no msg"}"
                                    )
                                }
                            }
                        }
                    }
                } else {
                    Log.i("MamlAuthorityConfigManager", "authorityFailMamls is empty")
                }
                // The timestamp advances only when the check itself completed, whatever happened
                // during removal, so a failed check is retried on the next trigger.
                if (isSuccess) {
                    DataStoreWriter.putLong(
                        "authority_check_time",
                        System.currentTimeMillis()
                    )
                }
                // The flag is cleared only after all removals, which keeps the whole
                // check-and-remove sequence from overlapping with another run.
                isChecking = false
            }
        }
    }


    //收集所有 maml 挂件（含堆叠中的）并校验授权，失败的再复查一次
    private fun checkMamlAuthority(): Map<String, MamlAuthorityCheckManager.AuthorityEntry> {
        // This runs on an IO thread inside the async block and reads the container's widget list
        // from there.
        val widgetContainer = widgetContainer!!

        val allWidgets = widgetContainer.allWidgets
        Log.i("MamlAuthorityCheckManager", "added maml = ${allWidgets.toString()}")

        val authorityFailMamls = ConcurrentHashMap<String, MamlAuthorityCheckManager.AuthorityEntry>()

        val mamlList = mutableListOf<HomeWidget>()

        // Stacks are expanded one level: each stack is cast to WidgetCardView with a StackHostView
        // host, and only the type-6 cards it currently holds are added.
        allWidgets?.forEach {
            // 6: maml 挂件，9: 堆叠挂件
            if (it.widgetType == 6) {
                mamlList.add(it)
            } else if (it.widgetType == 9) {
                ((it as WidgetCardView).hostView as StackHostView).getCurrentOrderAllCards().forEach { view ->
                    if (view is HomeWidget && view.widgetType == 6) {
                        mamlList.add(view)
                    }
                }
            }
        }

        mamlList.forEach {
            val info = it.itemInfo
            if (info is MaMlItemInfo) {
                val productId = info.productId

                val versionCode = info.versionCode
                // An empty or null productId skips isLegal and is recorded as DRM_ERROR_UNKNOWN,
                // so it always counts as a failure.
                val authorityResult = if (productId.isNullOrEmpty()) {
                    DrmManager.DrmResult.DRM_ERROR_UNKNOWN
                } else {
                    isLegal(
                        PAApplication.get(),
                        productId,
                        MaMlWidgetCompat.getVersionResDir(
                            PAApplication.get(),
                            productId,
                            versionCode
                        )
                    )
                }
                if (authorityResult != DrmManager.DrmResult.DRM_SUCCESS) {
                    // Entries are keyed by productId, so two failing widgets with the same
                    // productId leave only the later one in the map.
                    authorityFailMamls[info.productId] =
                        MamlAuthorityCheckManager.AuthorityEntry(authorityResult, it)
                    Log.i(
                        "MamlAuthorityCheckManager",
                        "$it pId ${info.productId} authority check fail $authorityResult"
                    )
                }
            }
        }

        Log.i("MamlAuthorityCheckManager", "firstTime check failed mamls $authorityFailMamls")
        if (authorityFailMamls.isNotEmpty()) {
            // The latch starts at the number of failed entries, and each ReCheckTask receives the
            // shared concurrent map and the latch.
            val latch = CountDownLatch(authorityFailMamls.size)
            authorityFailMamls.keys.forEach {
                val entry = authorityFailMamls[it]
                if (entry != null) {
                    val task = MamlAuthorityCheckManager.ReCheckTask(
                        it,
                        authorityFailMamls,
                        latch
                    )
                    TaskExecutor.execute(task)
                }
            }
            // This blocks the IO thread until the latch reaches zero, so the returned map reflects
            // whatever the recheck tasks left in it.
            latch.await()
            Log.i("MamlAuthorityCheckManager", "reCheck failed mamls $authorityFailMamls")
        }

        return authorityFailMamls
    }

    /**
     * Both actions reload the cloud config synchronously on the calling thread before reading it,
     * and any other action, including null, returns null.
     */
    override fun onCall(action: String?, where: String?, extra: Bundle?): Bundle? {
        val configManager = configManager
        when (action) {
            "authority_fail_maml_strategy" -> {
                configManager.loadCloudConfig()
                val config = Bundle()
                config.putInt("authority_fail_maml_action", configManager.failStrategy)
                return config
            }
            //动态策略下发
            "authority_config" -> {
                configManager.loadCloudConfig()
                val config = Bundle()
                config.putInt("authority_fail_maml_action", configManager.failStrategy)
                // Unlike the strategy-only action, this one also returns the interval and the
                // removable result ordinals.
                config.putLong("authority_interval", configManager.authorityInterval)
                config.putIntArray(
                    "authority_result_for_remove",
                    configManager.removeResultCodes
                )
                return config
            }
        }
        return null
    }

    override fun onInvoke(action: String?, where: String?, extra: Bundle?): Boolean {
        // No invoke action is handled, so callers always get false.
        return false
    }

}
