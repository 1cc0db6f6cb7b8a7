/*
 * Decides which server-reported MaMl updates apply to the launcher's installed MaMls and sends
 * them to the home screen as JSON. updateLauncherMaMls reads the installed map from the collector
 * delegate and skips null entries, uninstalled products and versions that are not newer. It
 * appends each remaining entry as a JSONObject built by createJSONObjectByResultInfo. The array is
 * turned into a string and handed to postMaMlUpdateNotifyToHome, which puts it in a Bundle and
 * posts it to the event bus registry directly from the calling thread, with no main handler step.
 */
package com.miui.personalassistant.maml.update.updater

import android.os.Bundle

import event.EventBus
import com.miui.personalassistant.maml.update.collect.MaMlCollectorDelegate
import com.miui.personalassistant.maml.update.request.MaMlUpdateResultInfo
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger

import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * 桌面-Maml 更新器
 */
object LauncherMaMlUpdater {

    const val TAG = "LauncherMaMlUpdater"

    /**
     * 桌面 更新接口
     *
     * @param delegate 采集代理
     * @param updateList 请求服务器接回的需要更新的 Maml 列表
     * @return 更新是否已经开始
     */
    fun updateLauncherMaMls(
        delegate: MaMlCollectorDelegate?,
        updateList: CopyOnWriteArrayList<MaMlUpdateResultInfo>
    ): Boolean {
        // Returns false for a missing delegate or an empty launcher map, so nothing is posted.
        if (delegate == null) {
            MaMlUpdateLogger.warn(TAG, "updateAssistantMaMls failed: delegate == null")
            return false
        } else {
            val launcherMaMlMap = delegate.launcherMaMlMap
            if (launcherMaMlMap.isNullOrEmpty()) {
                MaMlUpdateLogger.warn(TAG, "updateLauncherMaMls failed: launcherMaMlMap is empty")
                return false
            } else {
                MaMlUpdateLogger.info(
                    TAG,
                    "updateLauncherMaMls: launcherMaMlMap's size is ${launcherMaMlMap.size}"
                )
                val updateArray = JSONArray()
                updateList.run {
                    forEach {
                        if (it == null) {
                            MaMlUpdateLogger.warn(
                                TAG,
                                "updateLauncherMaMls skip: invalid update info (empty)."
                            )
                            return@forEach
                        } else {
                            val productId = it.productId
                            val serverMaMlVersion = it.mamlVersion
                            val launcherMaMl = launcherMaMlMap[productId]
                            if (launcherMaMl == null) {
                                MaMlUpdateLogger.warn(
                                    TAG,
                                    "updateLauncherMaMls skip: $productId not installed"
                                )
                                return@forEach
                            }
                            val launcherMaMlVersion = launcherMaMl.mamlVersion
                            // Same rule as the assistant path: installed 4 with server 6 is added,
                            // while installed 4 with server 4 is skipped.
                            if (launcherMaMlVersion >= serverMaMlVersion) {
                                MaMlUpdateLogger.info(
                                    TAG,
                                    "updateLauncherMaMls skip: version($serverMaMlVersion) in server less than installed($launcherMaMlVersion)"
                                )
                                return@forEach
                            }
                            updateArray.put(createJSONObjectByResultInfo(it))
                        }
                    }
                }
                // An empty array means every entry was skipped, and false is returned without
                // posting.
                if (updateArray.length() == 0) {
                    MaMlUpdateLogger.warn(TAG, "updateLauncherMaMls failed: updateArray.length == 0")
                    return false
                }
                MaMlUpdateLogger.info(
                    TAG,
                    "${updateArray.length()} files in launcher need to be update"
                )
                val updateMaMlJson = updateArray.toString()
                postMaMlUpdateNotifyToHome(updateMaMlJson)
                return true
            }
        }
    }

    /**
     * Being public, it lets a caller that already holds a built JSON string post it without the
     * filtering step. The JSON array string goes into the Bundle under the key maml_list.
     */
    fun postMaMlUpdateNotifyToHome(updateMaMlJson: String) {
        val b = Bundle()
        b.putString("maml_list", updateMaMlJson)
        EventBus.ContLimitRegistry.instance.post(
            2,
            4,
            b,
            true
        )
    }

    /**
     * Each object carries the product id, version and product name, e.g. maml_product_id with the
     * id, maml_version 6 and maml_title with the name.
     */
    private fun createJSONObjectByResultInfo(resultInfo: MaMlUpdateResultInfo): JSONObject {
        return JSONObject().apply {
            put("maml_product_id", resultInfo.productId)
            put("maml_version", resultInfo.mamlVersion)
            put("maml_title", resultInfo.productName)
        }
    }
}
