/*
 * Decides which server-reported MaMl updates apply to the assistant's installed MaMls and hands
 * them to the widgets. updateAssistantMaMls reads the installed map from the collector delegate.
 * It keeps each server entry whose product is installed with a lower version and posts the kept
 * list to the main handler. On the main thread, postToUpdateMaMlWidgets turns the entries into
 * UpdateResult objects via toUpdateResultList, wraps them in an UpdateResultHolder and posts that
 * to the event bus registry. The object holds no state of its own between calls.
 */
package com.miui.personalassistant.maml.update.updater

import event.EventBus
import com.miui.personalassistant.maml.update.collect.MaMlCollectorDelegate
import com.miui.personalassistant.maml.update.entity.UpdateResult
import com.miui.personalassistant.maml.update.request.MaMlUpdateResultInfo
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.utils.MainHandler
import update.UpdateResultHolder

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 个人助理-Maml 更新器
 */
object AssistantMaMlUpdater {

    const val TAG = "AssistantMaMlUpdater"

    /**
     * 个人助理 更新接口
     *
     * @param delegate 采集代理
     * @param updateList 请求服务器接回的需要更新的 Maml 列表
     * @return 更新是否已经开始
     */
    fun updateAssistantMaMls(
        delegate: MaMlCollectorDelegate?,
        updateList: CopyOnWriteArrayList<MaMlUpdateResultInfo>
    ): Boolean {
        // A missing delegate or an empty installed map returns false before anything is filtered
        // or posted.
        if (delegate == null) {
            MaMlUpdateLogger.warn(TAG, "updateAssistantMaMls failed: delegate == null")
            return false
        } else {
            val assistantMaMlMap = delegate.assistantMaMlMap
            if (assistantMaMlMap.isNullOrEmpty()) {
                MaMlUpdateLogger.warn(TAG, "updateAssistantMaMls failed: assistantMaMlMap is empty")
                return false
            } else {
                MaMlUpdateLogger.info(
                    TAG,
                    "updateAssistantMaMls: assistantMaMlMap's size is ${assistantMaMlMap.size}, update's size is ${updateList.size}"
                )
                val assistantUpdateMaMlList = arrayListOf<MaMlUpdateResultInfo>()
                updateList.run {
                    forEach {
                        val productId = it.productId
                        val serverMaMlVersion = it.mamlVersion
                        // The installed map is keyed by product id, and a server entry with no
                        // matching key is skipped rather than treated as a new install.
                        val assistantMaMl = assistantMaMlMap[productId]
                        if (assistantMaMl == null) {
                            MaMlUpdateLogger.warn(
                                TAG,
                                "updateAssistantMaMls skip: $productId not installed"
                            )
                            return@forEach
                        }
                        val assistantMaMlVersion = assistantMaMl.mamlVersion
                        // Only a strictly newer server version is kept: installed 3 with server 5
                        // is kept, while installed 3 with server 3 or 2 is skipped.
                        if (assistantMaMlVersion >= serverMaMlVersion) {
                            MaMlUpdateLogger.warn(
                                TAG,
                                "updateAssistantMaMls skip: version($serverMaMlVersion) in server less than installed($assistantMaMlVersion)"
                            )
                            return@forEach
                        }
                        assistantUpdateMaMlList.add(it)
                    }
                }
                if (assistantUpdateMaMlList.isNullOrEmpty()) {
                    MaMlUpdateLogger.warn(
                        TAG,
                        "updateAssistantMaMls failed: assistantUpdateMaMlList is empty"
                    )
                    return false
                }

                MaMlUpdateLogger.info(
                    TAG,
                    "${assistantUpdateMaMlList.size} files in assistant need to be update"
                )
                // The post is asynchronous, so true means the work was queued on the main thread,
                // not that the widgets have received it.
                MainHandler.post { postToUpdateMaMlWidgets(assistantUpdateMaMlList) }
                return true
            }
        }

    }

    /**
     * 向 widgets 发送更新列表
     */
    private fun postToUpdateMaMlWidgets(mamlUpdateResultList: List<MaMlUpdateResultInfo>) {
        // The holder carries the whole converted list, and count is set to 1 here whatever the
        // list size.
        val updateResultHolder = UpdateResultHolder().apply {
            count = 1
            results = toUpdateResultList(mamlUpdateResultList)
        }
        EventBus.ContLimitRegistry.instance.post(
            1,
            3,
            updateResultHolder,
            true
        )
    }

    private fun toUpdateResultList(list: List<MaMlUpdateResultInfo>): List<UpdateResult> {
        val result = arrayListOf<UpdateResult>()
        list.run {
            // Null elements are dropped, so the result can be shorter than the input, and the
            // order otherwise follows the input.
            forEach {
                if (it != null) {
                    result.add(UpdateResult(
                        it.productId,
                        it.mamlVersion
                    ))
                }
            }
        }
        return result
    }
}
