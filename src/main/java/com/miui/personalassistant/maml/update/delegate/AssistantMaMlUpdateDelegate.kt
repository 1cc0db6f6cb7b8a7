/*
 * Updates the MaML widget cards in the assistant's widget container once resources for a newer
 * version are available. upgradeMaMlResource starts one MaMlResourceUpdateWork per source entry
 * through TaskBase, and each work reports back through a callback that calls postUpdateMaMlViews.
 * postUpdateMaMlViewsByBatch enters that same path directly with results that are already known.
 * From there, every card in the container is visited, including MaML cards nested in stacks. Each
 * card is matched by productId, required to have a strictly newer version and paired with the new
 * widget of the same span. An update event holding the old and new item info is then posted on
 * EventBus. setWidgetContainer must be called first, otherwise every path stops with a warning.
 */
package com.miui.personalassistant.maml.update.delegate

import android.content.Context
import android.text.TextUtils
import event.EventBus
import app.task2.TaskBase
import app.widget.HomeWidget
import com.miui.maml.widget.edit.MamlWidget
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.maml.update.entity.UpdateResult
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.utils.CollectionUtils2
import com.miui.personalassistant.utils.MainHandler
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.download.WidgetUpdateEvent
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import java.util.Collections
import java.util.Deque
import java.util.LinkedList
import widget.permission.WidgetBackgroundPermissionInfo

class AssistantMaMlUpdateDelegate {
    private var mWidgetContainer: WidgetContainer? = null

    /**
     * The checks run in order (context, list, container); the first one that fails logs a warning
     * and returns false.
     */
    private fun checkUpdateParams(context: Context?, upgradeSourceList: List<UpdateResult?>?): Boolean {
        if (context == null) {
            warn("checkUpdateParams failed: context == null")
            return false
        }
        if (CollectionUtils2.isListEmpty(upgradeSourceList)) {
            warn("checkUpdateParams failed: upgradeSourceList is empty")
            return false
        }
        if (mWidgetContainer == null) {
            warn("checkUpdateParams failed: mWidgetContainer == null")
            return false
        }
        return true
    }

    /**
     * A new callback is made for each work. A null result turns into version -1, which
     * postUpdateMaMlViews rejects.
     */
    private fun createResUpdateCallback(): OnMaMlResourceUpdateCallback {
        return object : OnMaMlResourceUpdateCallback {
            override fun onUpdateMaMlResource(upgradeSource: UpdateResult?) {
                postUpdateMaMlViews(upgradeSource?.productId, upgradeSource?.version ?: -1, upgradeSource?.newWidgetList)
            }
        }
    }

    private fun error(msg: String) {
        MaMlUpdateLogger.error(TAG, msg)
    }

    /**
     * Takes the first widget whose xy pair equals the card's spanX and spanY; for example, a 2x2
     * card only accepts a widget with xy (2, 2). If no widget matches or the match has an empty
     * resPath, nothing is posted. Otherwise the old item info is cloned, and its version, resource
     * path, edit fields, gadget id and permission info are replaced.
     */
    private fun postUpdateCard(
        itemInfo: MaMlItemInfo,
        newVersion: Int,
        widgetList: List<MamlWidget?>?
    ) {
        val spanX = itemInfo.spanX
        val spanY = itemInfo.spanY
        val idCounter = MaMlWidgetCompat.idFactor
        var widget: MamlWidget? = null
        for (mamlWidget in widgetList ?: emptyList()) {
            val xy = mamlWidget?.xy
            if (xy != null && xy.first == spanX && xy.second == spanY) {
                widget = mamlWidget
                break
            }
        }
        val newResPath = widget?.resPath
        if (widget == null || TextUtils.isEmpty(newResPath)) {
            MaMlUpdateLogger.warn(TAG, "postUpdateCard failed: newResPath == null")
            return
        }
        val newItemInfo = MaMlItemInfo()
        newItemInfo.cloneFrom(itemInfo)
        newItemInfo.versionCode = newVersion
        newItemInfo.resPath = newResPath
        newItemInfo.isEditable = widget.editable
        newItemInfo.editUri = null
        val customEditLink = widget.customEditLink
        // A custom edit link counts only when it is longer than one character.
        val hasCustomEditIntent = customEditLink != null && customEditLink.length > 1
        val newWidgetInfo = widget.info
        val isCustomEditOnce = newWidgetInfo.isCustomEdit
        // The gadget id is only kept while the new widget can still be custom edited
        if (hasCustomEditIntent || isCustomEditOnce && itemInfo.gadgetId > 0) {
            newItemInfo.gadgetId = itemInfo.gadgetId
        } else {
            newItemInfo.gadgetId = -1
        }
        // Cleared so that the config path copied by cloneFrom does not carry over to the new
        // resources.
        newItemInfo.configPath = null
        newItemInfo.customEditUri = widget.customEditLink
        newItemInfo.permissionInfo = WidgetBackgroundPermissionInfo.fromResource(widget.info)
        val widgetUpdateEvent = WidgetUpdateEvent(itemInfo, newItemInfo)
        // The flag marks the event as a MaML resource update, and the event carries both the old
        // and the new item info.
        widgetUpdateEvent.isMaMlUpdate = true
        EventBus.post(1, 6, widgetUpdateEvent)
    }

    private fun postUpdateMaMlCardsByProduct(productId: String?, newVersion: Int, widgetList: List<MamlWidget>?) {
        val widgetContainer = mWidgetContainer
        if (widgetContainer == null) {
            warn("postUpdateMaMlCardsByProduct failed: mWidgetContainer == null")
            return
        }
        // The container must hold at least one widget; an empty or null result ends the pass with
        // a warning.
        val allWidgets: List<HomeWidget?>? = widgetContainer.getAllWidgets()
        if (CollectionUtils2.isListEmpty(allWidgets)) {
            warn("postUpdateMaMlCardsByProduct failed: cardViews is empty")
            return
        }
        for (homeWidget in allWidgets ?: emptyList<HomeWidget?>()) {
            val itemInfo = homeWidget?.getItemInfo()
            if (itemInfo is MaMlItemInfo) {
                postUpdateMamlToCardByItemInfo(productId, newVersion, widgetList, itemInfo)
                continue
            }
            // Each MaML card inside a stack is checked like a top-level card; other item types
            // inside the stack are ignored.
            if (itemInfo is StackItemInfo) {
                val subPgItemInfoList: List<ItemInfo?> = Collections.unmodifiableList(itemInfo.stackItems)
                for (subItemInfo in subPgItemInfoList) {
                    if (subItemInfo is MaMlItemInfo) {
                        postUpdateMamlToCardByItemInfo(productId, newVersion, widgetList, subItemInfo)
                    }
                }
            }
        }
    }

    private fun postUpdateMamlToCardByItemInfo(
        productId: String?,
        newVersion: Int,
        widgetList: List<MamlWidget>?,
        itemInfo: MaMlItemInfo
    ) {
        // Cards of other products are skipped without logging; only an equal productId goes on.
        if (!TextUtils.equals(productId, itemInfo.productId)) {
            return
        }
        val oldVersion = itemInfo.versionCode
        // Only a strictly newer version proceeds: an old version of 3 rejects a new version of 3
        // and accepts 4. Running the same result twice therefore does not post a second update
        // once the card has changed.
        if (newVersion <= oldVersion) {
            MaMlUpdateLogger.warn(
                TAG,
                "postUpdateMaMlCardsByProduct failed, oldVersion: $oldVersion, newVersion: $newVersion"
            )
            return
        }
        postUpdateCard(itemInfo, newVersion, widgetList)
    }

    private fun warn(msg: String) {
        MaMlUpdateLogger.warn(TAG, msg)
    }

    /**
     * Checks run in order: a non-empty productId, a version of at least 0, and a non-empty
     * widgetList. Only then is the container walked.
     */
    fun postUpdateMaMlViews(productId: String?, newVersion: Int, widgetList: List<MamlWidget>?) {
        if (TextUtils.isEmpty(productId)) {
            MaMlUpdateLogger.warn(TAG, "postUpdateMaMlViews failed: productId is empty")
            return
        }
        if (newVersion < 0) {
            MaMlUpdateLogger.warn(TAG, "postUpdateMaMlViews failed: version < 0")
            return
        }
        if (CollectionUtils2.isListEmpty(widgetList)) {
            MaMlUpdateLogger.warn(
                TAG,
                "postUpdateMaMlViews failed: widgetList is empty"
            )
            return
        }
        postUpdateMaMlCardsByProduct(productId, newVersion, widgetList)
    }

    /**
     * Entries are handled one at a time in list order, and null entries are skipped; a bad entry
     * only logs a warning and does not stop the rest.
     */
    fun postUpdateMaMlViewsByBatch(updateList: List<UpdateResult?>?) {
        if (CollectionUtils2.isListEmpty(updateList)) {
            MaMlUpdateLogger.warn(
                TAG,
                "postUpdateMaMlViewsByBatch failed: updateList is empty"
            )
            return
        }
        for (upgradeSource in updateList!!) {
            if (upgradeSource == null) {
                continue
            }
            postUpdateMaMlViews(
                upgradeSource.productId,
                upgradeSource.version,
                upgradeSource.newWidgetList
            )
        }
    }

    fun setWidgetContainer(mWidgetContainer: WidgetContainer?): AssistantMaMlUpdateDelegate {
        this.mWidgetContainer = mWidgetContainer
        return this@AssistantMaMlUpdateDelegate
    }

    /**
     * Entries are copied into a deque and drained, so the caller's list is left unchanged. Each
     * non-null entry with a productId becomes its own work. Duplicate products are not merged, so
     * two entries for one product start two works.
     */
    fun upgradeMaMlResource(context: Context?, upgradeSourceList: List<UpdateResult?>?) {
        if (checkUpdateParams(context, upgradeSourceList)) {
            val upgradeSourceDeque: Deque<UpdateResult?> = LinkedList()
            upgradeSourceDeque.addAll(upgradeSourceList!!)
            while (upgradeSourceDeque.isNotEmpty()) {
                val upgradeSource = upgradeSourceDeque.poll()
                if (upgradeSource == null || TextUtils.isEmpty(upgradeSource.productId)) {
                    continue
                }
                val updateWork: MaMlResourceUpdateWork = MaMlResourceUpdateWork().attachContext(context)
                    .setMaMlInfo(upgradeSource.productId, upgradeSource.version)
                    .setCallback(createResUpdateCallback())
                val mainHandler = MainHandler.mainHandler
                TaskBase.execute(updateWork)
            }
        }
    }

    companion object {
        const val TAG = "AssistantMaMlUpdateDelegate"
    }
}
