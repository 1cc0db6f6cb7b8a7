/*
 * Dispatches widget work on the page to one delegate per widget kind and loads the saved layout in
 * the background. The constructor registers the controller as the container's delegate and builds
 * the host, the delegates and the loader. Add, insert, update, replace, remove and restore are
 * then routed by the item's status and itemType: a status other than 1 goes to the download
 * delegate, type 1 to the app-widget delegate, type 2 to the MaML delegate, type 4 to the stack
 * delegate and type 5 to the delivery delegate. Stack views live in stackDelegate.stackViews,
 * keyed by stackId, and removal, insertion, restore and package-change handling all read or write
 * that map. WidgetLoader builds the ordered item list off the main thread, either from the default
 * config or from the database. restoreWidget then swaps each loading holder for a real view,
 * counting the shared latch down or passing it on.
 */
package widget

import com.miui.miuiwidget.servicedelivery.utils.ServiceDeliveryUtil
import aicd.AicdClientHelper
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.os.UserManagerCompat
import androidx.core.util.Supplier
import app.task.BackgroundBlurTarget
import app.widget.HomeWidget
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.miui.maml.widget.edit.MamlResource
import com.miui.maml.widget.edit.MamlWidget
import com.miui.miuiwidget.servicedelivery.appwidget.IAppWidgetView
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager
import com.miui.personalassistant.core.view.BaseWidgetCardView
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.database.entity.WidgetInfoEntity
import com.miui.personalassistant.database.oldsettings.SettingDBManager
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingConst
import com.miui.personalassistant.database.repository.WidgetRepository
import com.miui.personalassistant.homepage.cell.drag.DragInfo
import com.miui.personalassistant.homepage.cell.drag.LauncherDragSource
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig
import com.miui.personalassistant.homepage.cell.view.CellLayout
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.homepage.utils.ViewUtils
import com.miui.personalassistant.maml.LoadingReplaceCallback
import com.miui.personalassistant.maml.PreCreateHostViewCallback
import com.miui.personalassistant.maml.PreCreateHostViewSupplier
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.maml.RestoreWidgetSupplier
import com.miui.personalassistant.maml.MaMlWidgetDelegate
import com.miui.personalassistant.maml.update.delegate.AssistantMaMlUpdateDelegate
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.picker.business.recommend.RecommendTrackRunnable
import com.miui.personalassistant.picker.util.WidgetIdUtils
import com.miui.personalassistant.push.refreshWidget.RefreshWidgetInfo
import com.miui.personalassistant.service.express.PackageChangeConsumer
import com.miui.personalassistant.service.servicedelivery.DeliveryWidgetDelegate
import com.miui.personalassistant.service.servicedelivery.NegatedCheckSupplier
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryWidgetCard
import com.miui.personalassistant.service.servicedelivery.UninstalledProviderConsumer
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.AsyncTaskRunner
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.FileUtil
import com.miui.personalassistant.utils.PackageInstallReceiver
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.download.DownloadWidgetDelegate
import com.miui.personalassistant.widget.download.NeedDownloadCardView
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import stack.behavior.StackBehaviorUtil
import widget.host.PaAppWidgetHost
import widget.host.WidgetLoadingDelegate
import app.home.util.HomeSupportFlags
import widgetconfig.DefaultWidgetConfig
import app.privonex.task.MaMlUtilCompat
import mamlupdate.MaMlUpdateEvent
import app.migration.PrinoRixMigrationManager
import patch.EntityComparator
import prefs.PreferenceHelper
import app.preset.PresetData
import app.stack.StackContainer
import stack.widget.StackWidgetDelegate
import app.task2.TaskScheduler
import java.io.File
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.CountDownLatch

/**
 * Acts both as the container's delegate and as a WidgetContainer itself. View-level calls such as
 * reorder, setTouchable, findViewByLayoutInfo and getAllWidgets pass straight through to the
 * wrapped container, while widget lifecycle calls are split by item type before they reach it. It
 * also receives package events, because the constructor adds it as a PackageInstallReceiver
 * listener.
 */
class WidgetController2(context: Context?, container: WidgetContainer) : WidgetContainer, StackContainer,
    PackageInstallReceiver.OnPackageChangeListener {

    // MaML 更新委托
    var mamlUpdateDelegate: AssistantMaMlUpdateDelegate? = null

    /** MaML update events deferred while the page is shown; handled when it is left. */
    val pendingMaMlUpdates: MutableList<MaMlUpdateEvent> = ArrayList()

    val itemList: ArrayList<Any?> = ArrayList()

    /**
     * Assigned in the constructor only after the null check, so it is non-null once construction
     * finishes.
     */
    val context: Context

    val container: WidgetContainer = container
    val appWidgetHost: PaAppWidgetHost
    val appWidgetDelegate: AppWidgetDelegate
    val mamlDelegate: MaMlWidgetDelegate
    val downloadDelegate: DownloadWidgetDelegate
    val stackDelegate: StackWidgetDelegate
    val hostViewFactory: WidgetLoadingDelegate
    val widgetLoader: WidgetLoader
    val deliveryDelegate: DeliveryWidgetDelegate

    init {
        // Runs first, before the host and delegates exist, so the container is bound to this
        // controller even though the rest of the setup happens afterwards.
        container.setWidgetContainerDelegate(this)
        appWidgetHost = PaAppWidgetHost(context, 2048)
        // On first launch the host is deleted, which on the platform host drops every app-widget
        // id previously allocated to it, so the default layout starts from freshly bound ids.
        if (DefaultConfig.isFirstLaunch()) {
            appWidgetHost.deleteHost()
        }
        val appWidgetDelegate = AppWidgetDelegate()
        // A null context ends construction with IllegalArgumentException; every delegate and the
        // loader below need it.
        if (context == null) {
            throw IllegalArgumentException("context == null")
        }
        this.context = context
        appWidgetDelegate.context = context
        appWidgetDelegate.container = container
        appWidgetDelegate.appWidgetItems = ArrayList()
        appWidgetDelegate.appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
        this.appWidgetDelegate = appWidgetDelegate
        appWidgetDelegate.appWidgetHost = appWidgetHost
        mamlDelegate = MaMlWidgetDelegate(context, container)
        downloadDelegate = DownloadWidgetDelegate(context, container)
        // The stack delegate receives the container as a StackContainer only when it implements
        // that interface, and null otherwise.
        stackDelegate = StackWidgetDelegate(context, container, if (container is StackContainer) container else null)
        val hostViewFactory = WidgetLoadingDelegate()
        hostViewFactory.context = context
        hostViewFactory.container = container
        this.hostViewFactory = hostViewFactory
        // The loader gets the application context, its own WidgetRepository and the same host as
        // the controller. defaultLayoutCodes starts empty and is filled by filter during a
        // database load.
        val widgetLoader = WidgetLoader(context, appWidgetHost)
        widgetLoader.defaultLayoutCodes = ArrayList()
        widgetLoader.appWidgetHost = appWidgetHost
        val appContext = context.applicationContext
        widgetLoader.context = appContext
        widgetLoader.repository = WidgetRepository(appContext)
        this.widgetLoader = widgetLoader
        deliveryDelegate = DeliveryWidgetDelegate(context, container)

        // Publishes the stack delegate through a static field of StackBehaviorUtil, so code there
        // reaches it without a controller reference; constructing another controller overwrites
        // the value.
        StackBehaviorUtil.stackAppManager = stackDelegate
        // From here on, package removals, replacements and changes reach onAppChanged.
        PackageInstallReceiver.getInstance().addListener(this)
    }

    override fun startAddAnimation(view: View?, info: ItemInfo?) {
        container.startAddAnimation(view, info)
    }

    /**
     * Only app widgets (type 1) and MaML widgets (type 2) can be updated in place; any other type,
     * or a null old or new item, returns false. Dispatch uses the old item's type. For MaML a null
     * view throws NullPointerException.
     */
    override fun updateWidget(view: View?, old: ItemInfo?, new: ItemInfo?): Boolean {
        if (old == null || new == null) {
            Log.e(TAG, "updateWidget failed because of null parameter")
            return false
        }
        return when (old.itemType) {
            1 -> appWidgetDelegate.updateWidget(view, old, new)
            2 -> mamlDelegate.updateWidget(view!!, old, new)
            else -> false
        }
    }

    /**
     * isReplaceable is called with replacement in its target parameter and target in its
     * replacement parameter. It only checks for null and compares spans, so the swapped order does
     * not change the result: a 2x2 replacing a 2x2 passes, a 2x2 replacing a 4x2 returns false.
     */
    override fun replaceWidget(replacementView: View, replacement: ItemInfo, target: ItemInfo): Boolean {
        if (!isReplaceable(replacement, target)) {
            return false
        }
        // 替换添加的widget,重新覆写addSource和addWay属性
        replacement.addSource = 998
        replacement.addWay = 1017
        // addSource and addWay are already overwritten at this point, so they keep the new values
        // even when the per-type replace below fails.
        return doReplaceWidget(replacementView, replacement, target)
    }

    /**
     * A replacement whose status is not 1 goes to the download delegate whatever its type.
     * Installed replacements use the delegate of their own type for types 1, 2 and 5; a stack or
     * any other type cannot replace and returns false.
     */
    fun doReplaceWidget(replacementView: View, replacement: ItemInfo, target: ItemInfo): Boolean {
        if (replacement.status != 1) {
            return downloadDelegate.replaceWidget(replacementView, replacement, target)
        }

        val replaceSucceeded = when (replacement.itemType) {
            1 -> appWidgetDelegate.replaceWidget(replacementView, replacement, target)
            2 -> mamlDelegate.replaceWidget(replacementView, replacement, target)
            5 -> deliveryDelegate.replaceWidget(replacementView, replacement, target)
            else -> false
        }
        if (!replaceSucceeded) {
            return false
        }

        // 清理被替换的小部件
        if (target.itemType == 1) {
            // Only a replaced app widget has its id released through deleteAppWidget, and only
            // after the replacement succeeded; targets of other types get no cleanup in this
            // method.
            appWidgetDelegate.deleteAppWidget(target)
        }
        return true
    }

    override fun removeWidget(view: View?) {
        removeWidget(view, false)
    }

    /**
     * The view's tag must be an ItemInfo, and a null view throws. MaML widgets are released before
     * the container removes the view, while the per-type data cleanup runs only after the removal.
     */
    override fun removeWidget(view: View?, animate: Boolean) {
        val itemInfo = view!!.getTag() as ItemInfo

        if (itemInfo.itemType == 2) {
            mamlDelegate.releaseWidget(itemInfo)
        }
        container.removeWidget(view, animate)

        // On lite devices the view is removed but the app-widget id, MaML files and delivery
        // record are left as they are.
        if (DeviceUtils.IS_LITE) {
            return
        }
        if (itemInfo.itemType == 1) {
            // The tag is read again as AppWidgetItemInfo; type 1 items are expected to carry that
            // subclass, otherwise the cast throws.
            val info = view.tag as AppWidgetItemInfo
            appWidgetDelegate.deleteAppWidget(info)
        } else if (itemInfo.itemType == 2) {
            mamlDelegate.deleteWidgetFiles(view.tag as ItemInfo)
        } else if (itemInfo.itemType == 5) {
            deliveryDelegate.removeWidget(view)
        }
    }

    /**
     * Removes a batch of items. Every MaML item is released, the container removes the whole list,
     * and then on non-lite devices each item is cleaned up. Stack inner cards are taken out of
     * their stack view, while loose app widgets lose their id and loose MaML items lose their
     * files.
     */
    override fun removeWidget(stackHostViews: MutableList<ItemInfo>?) {
        // 删除前先释放 maml
        if (stackHostViews != null) {
            for (itemInfo in stackHostViews) {
                if (itemInfo != null && itemInfo.itemType == 2) {
                    mamlDelegate.releaseWidget(itemInfo)
                }
            }
        }
        container.removeWidget(stackHostViews)

        if (DeviceUtils.IS_LITE) {
            return
        }
        if (stackHostViews == null || stackHostViews.isEmpty()) {
            Log.i(TAG, "infoList is null or is Empty")
            return
        }
        // Duplicates are removed first, so the same card of the same stack is not tracked or
        // removed twice. The caller's list is changed in place, and the log below prints the
        // reduced list.
        removeDuplicateInStack(stackHostViews)
        Log.i(TAG, "removeWidget:${stackHostViews}")
        for (itemInfo in stackHostViews) {
            val stackDelegate2 = stackDelegate
            if (itemInfo.isStackInnerCardItemInfo()) {
                Log.i(TAG, "this info is StackInnerCardItemInfo ")
                // The map is keyed by stackId. An item whose stack is not registered, or whose
                // entry is null, is skipped after logging.
                val stackHostViews = stackDelegate2.stackViews
                if (stackHostViews.containsKey(itemInfo.stackId)) {
                    // 卡片删除，统计-文件夹
                    val stackHostView = stackHostViews[itemInfo.stackId]
                    if (stackHostView == null) {
                        Log.i("StackWidgetDelegate", "removeWidgetForOffline: no have this stackHostView")
                        continue
                    }
                    // The removed card's delete ways are copied onto the stack's own item info, so
                    // the stack statistics carry how the card was removed.
                    stackHostView.itemInfo.stackDeleteWay = itemInfo.stackDeleteWay
                    stackHostView.itemInfo.deleteWay = itemInfo.deleteWay

                    val newStackHostViewList = ArrayList<View>()
                    val allCards = stackHostView.getCurrentOrderAllCards()
                    val deletedInfoList = ArrayList<ItemInfo>()
                    val stackItemInfo = stackHostView.itemInfo as StackItemInfo
                    // Cards are split by implUniqueCode. Every card with the removed item's code
                    // is deleted, and the others keep their order. Example: cards A, B and A2,
                    // where A2 shares A's code, give deleted [A, A2] and remaining [B], and one
                    // RecommendTrackRunnable is posted for each match.
                    for (i in allCards.indices) {
                        val cardWidgetView = allCards[i]
                        val cardItemInfo = cardWidgetView.tag as ItemInfo
                        if (cardItemInfo.implUniqueCode == itemInfo.implUniqueCode) {
                            // 增加删除统计逻辑
                            TaskScheduler.post(RecommendTrackRunnable(3, stackItemInfo, itemInfo))
                            deletedInfoList.add(cardItemInfo)
                        } else {
                            newStackHostViewList.add(cardWidgetView)
                        }
                    }
                    if (deletedInfoList.isEmpty()) {
                        Log.i("StackWidgetDelegate", "removeCardOnPAByItemInfo fail")
                    } else {
                        // With no card left the whole stack is removed, otherwise it is rebuilt
                        // from the remaining views. These calls go to the delegate directly, so
                        // removeDeletedWidgets is not run for the deleted cards here.
                        if (newStackHostViewList.isEmpty()) {
                            stackDelegate2.removeStack(stackHostView)
                        } else {
                            stackDelegate2.updateStack(stackHostView, newStackHostViewList, deletedInfoList)
                        }
                    }
                } else {
                    Log.i("StackWidgetDelegate", " There is no such widget on the assistant")
                }
            } else if (itemInfo.itemType == 1) {
                appWidgetDelegate.deleteAppWidget(itemInfo)
            } else if (itemInfo.itemType == 2) {
                mamlDelegate.deleteWidgetFiles(itemInfo)
            }
        }
    }

    /**
     * Keeps the first occurrence of each stackId and implUniqueCode pair, using only stack inner
     * cards as the reference item. k advances only when nothing was removed, because removeAt
     * shifts the next element into index k. Example: [s1/c7, s1/c8, s1/c7] becomes [s1/c7, s1/c8].
     * A later item that is not an inner card is still removed when both fields match.
     */
    private fun removeDuplicateInStack(infoList: MutableList<ItemInfo>) {
        var i = 0
        while (i < infoList.size) {
            val itemInfo = infoList[i]
            if (itemInfo.isStackInnerCardItemInfo()) {
                var k = i + 1
                while (k < infoList.size) {
                    val itemInfo2 = infoList[k]
                    //同一stack中是否有重复的卡片删除（重复是指 stackId 与 implUniqueCode 都相同）
                    if (itemInfo.stackId == itemInfo2.stackId
                            && itemInfo.implUniqueCode == itemInfo2.implUniqueCode) {
                        Log.i(TAG, "removeDuplicateInStack: duplication is $itemInfo2")
                        infoList.removeAt(k)
                    } else {
                        k++
                    }
                }
            }
            i++
        }
    }

    override fun dragOverWidget(stackHostView: WidgetCardView?, dragInfo: DragInfo?, hoverCard: View?, hoverDirection: Int) {
        val delegate = stackDelegate
        if (hoverCard is WidgetCardView) {
            delegate.dragOverWidget(stackHostView, dragInfo, hoverCard, hoverDirection)
        } else {
            // When the hovered child is not a card view, a host view is built for the dragged item
            // with binding, its cell is reset to -1,-1 and its bitmap is taken from the drag
            // view's drawing cache. The hover is forwarded only if that view was created. A null
            // dragInfo throws.
            val hostView = getHostView2(dragInfo!!.itemInfo, true) as View?
            val cardInfo = dragInfo.itemInfo!!
            cardInfo.cellX = -1
            cardInfo.cellY = -1
            cardInfo.bitmap = dragInfo.dragView.getDrawingCache()
            if (hostView != null) {
                delegate.dragOverWidget(stackHostView, dragInfo, hostView, hoverDirection)
            }
        }
    }

    override fun dropOnWidget(widgetCardView: WidgetCardView?, dragInfo: DragInfo?, hoverCard: View?, hoverDirection: Int) {
        val delegate = stackDelegate
        if (hoverCard is WidgetCardView) {
            val stackHostViewParent = hoverCard.getItemInfo()
            // A hovered card that has no host view yet gets one, built and bound from its own item
            // info and inserted as child 0, before the drop is handed on.
            if (hoverCard.getHostView() == null) {
                val hostView = getHostView2(stackHostViewParent, true)
                hoverCard.addView(hostView as View?, 0)
            }
            delegate.dropOnWidget(widgetCardView, dragInfo, hoverCard, hoverDirection)
        } else {
            var hostView: View? = null
            // Without drag info no host view is built, hostView stays null, and the drop is not
            // forwarded.
            if (dragInfo != null) {
                val infoChild = dragInfo.itemInfo
                hostView = getHostView2(infoChild, true) as View?
                val cardInfo = dragInfo.itemInfo!!
                cardInfo.cellX = -1
                cardInfo.cellY = -1
                cardInfo.bitmap = dragInfo.dragView.getDrawingCache()
            }
            if (hostView != null) {
                delegate.dropOnWidget(widgetCardView, dragInfo, hostView, hoverDirection)
            }
        }
    }

    // A card joins a stack, or two cards become one, through the stack delegate (as a drop does).
    override fun addCardToStack(widgetCardView: WidgetCardView?, dragSession: com.miui.personalassistant.homepage.cell.drag.DragSession?, draggingView: View?, index: Int) {
        stackDelegate.addCardToStack(widgetCardView, dragSession, draggingView, index)
    }

    override fun changeCardToStack(widgetCardView: WidgetCardView?, dragSession: com.miui.personalassistant.homepage.cell.drag.DragSession?, draggingView: View?, index: Int) {
        stackDelegate.changeCardToStack(widgetCardView, dragSession, draggingView, index)
    }

    override fun reorder() {
        container.reorder()
    }

    /**
     * info must be non-null. A status other than 1 sends the insert to the download delegate.
     * Delivery items (type 5) cannot be inserted and return false.
     */
    override fun insertWidget(view: View?, info: ItemInfo?, orientation: Int): Boolean {
        if (info!!.status != 1) {
            return downloadDelegate.insertWidget(view, info, orientation)
        }

        return when (info.itemType) {
            1 -> appWidgetDelegate.insertWidget(view, info, orientation)
            2 -> mamlDelegate.insertWidget(view!!, info, orientation)
            5 -> false
            // A stack is registered in stackViews under its stackId before the container inserts
            // it, and only when the view is a StackHostView; the container's result is then
            // returned.
            4 -> {
                val stackItemInfo = info
                if (view is StackHostView) {
                    stackDelegate.stackViews.put(stackItemInfo.stackId, view)
                    container.insertWidget(view, stackItemInfo, orientation)
                } else {
                    false
                }
            }
            else -> false
        }
    }

    /**
     * The data of the deleted cards is removed first, then the delegate rebuilds the stack from
     * list. A null or empty deleted list skips the cleanup.
     */
    override fun updateStack(stackHostView: StackHostView, list: ArrayList<View>, deletedItemInfoList: MutableList<ItemInfo>?) {
        removeDeletedWidgets(deletedItemInfoList)
        stackDelegate.updateStack(stackHostView, list, deletedItemInfoList)
    }

    /**
     * Every item in the stack has its app-widget id or MaML files removed before the delegate
     * removes the stack view.
     */
    override fun removeStack(stackHostView: StackHostView) {
        removeDeletedWidgets(stackHostView.getAllItemInfos())
        stackDelegate.removeStack(stackHostView)
    }

    /**
     * Moves one card out of its stack onto the page at the stack's place. The stack is rebuilt
     * without the card, and then the card is reset and inserted into the container as a standalone
     * widget.
     */
    fun updateStackByShortcut(deletedShortcutCardView: WidgetCardView?, stackHostView: StackHostView?) {
        deletedShortcutCardView?.let { deletedLightInfo ->
            deletedLightInfo.getItemInfo()?.let { itemInfo ->
                Log.i(TAG, "updateStackByShortcut :" + itemInfo.title)
            }
        }
        // Both the stack view and its item info are needed, because the moved card takes its cell
        // and span from the stack item; if either is null, nothing changes.
        val stackHostViewParent = stackHostView?.getItemInfo()
        if (stackHostView == null || stackHostViewParent == null) {
            Log.e(TAG, "updateStackByShortcut: stackHostItemInfo is null")
            return
        }

        // 卡片从文件夹移出，统计-文件夹
        stackHostViewParent.stackDeleteWay = "shortcut移出"

        // Only "shortcut移出" is written to stackDeleteWay here, on the stack's item, before the
        // rebuild below.
        val remainingCard = ArrayList<View>()
        val cards = stackHostView.getCurrentOrderAllCards()
        for (i in cards.indices) {
            val cardWidgetView = cards[i]
            // The card is matched by reference. If it is not in the stack, no
            // StackItemUpdateRunnable is posted and the stack is rebuilt with all its cards.
            if (cardWidgetView == deletedShortcutCardView) {
                TaskScheduler.post(StackItemUpdateRunnable(stackHostView, deletedShortcutCardView.getItemInfo()))
            } else {
                remainingCard.add(cardWidgetView)
            }
        }
        // Passing null as the deleted list means removeDeletedWidgets does nothing, so the moved
        // card keeps its app-widget id and MaML files for its new place on the page.
        updateStack(stackHostView, remainingCard, null)

        // 替换view
        deletedShortcutCardView!!.setTag(R.id.pa_tag_is_reparenting, null)

        // The reparenting tag has been cleared and ViewUtils.removeCallbacks is run on the host
        // view before the card is set up again.
        val hostView = deletedShortcutCardView.getHostView()
        if (hostView is View) {
            ViewUtils.removeCallbacks(hostView)
        }
        // 使用文件夹的位置和尺寸，id 置为 -1
        val deletedShortcutItemInfo = deletedShortcutCardView.getItemInfo()
        // Example: a stack at cell (0,2) with span 4x2 makes the moved card sit at (0,2) as a 4x2
        // card, whatever size it had inside the stack.
        deletedShortcutItemInfo.cellX = stackHostViewParent.cellX
        deletedShortcutItemInfo.cellY = stackHostViewParent.cellY
        deletedShortcutItemInfo.spanX = stackHostViewParent.spanX
        deletedShortcutItemInfo.spanY = stackHostViewParent.spanY
        deletedShortcutItemInfo.id = -1L

        deletedShortcutItemInfo.shouldWrap = false
        deletedShortcutItemInfo.trackExtra.isTrackWidgetAddEvent.set(false)
        // Fresh CellLayout.LayoutParams are given to setup, so no layout params from the stack are
        // carried over. Wrapping is off and the add-event flag is cleared beforehand.
        deletedShortcutCardView.setup(CellLayout.LayoutParams(), deletedShortcutItemInfo)

        // Padding from pa_cell_padding and a transparent background are applied;
        // reparentToContainer repeats the same steps.
        val padding = deletedShortcutCardView.getResources().getDimensionPixelSize(com.miui.miuiwidget.R.dimen.pa_cell_padding)
        deletedShortcutCardView.setPadding(padding, padding, padding, padding)
        deletedShortcutCardView.setBackgroundColor(Color.TRANSPARENT)
        container.insertWidget(deletedShortcutCardView, deletedShortcutItemInfo, 2)

        // 适配无障碍 从文件夹中移出的卡片需恢复可读模式
        deletedShortcutCardView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
    }

    /**
     * Flattens the page widgets. For each card of widget type 9, the cards of the stack registered
     * under its stackId are added in their current order, then the card itself. Example: widgets
     * [W1, S], where S holds C1 and C2, give [W1, C1, C2, S]. Every widget must be a
     * WidgetCardView, and every type 9 card needs a registered stack, otherwise this throws.
     */
    fun getAllWidgetsWithStackCards(): ArrayList<HomeWidget> {
        val currentOrderNeedProcessList = getAllWidgets()
        val currentOrderAllWidgets: ArrayList<HomeWidget> = ArrayList()
        for (widget in currentOrderNeedProcessList) {
            val cardWidgetView = widget as WidgetCardView
            if (cardWidgetView.getWidgetType() == 9) {
                val stackHostViewInfo = cardWidgetView.getItemInfo().stackId
                val stackHostView = stackDelegate.stackViews[stackHostViewInfo]
                val currentOrderAllCards = stackHostView!!.getCurrentOrderAllCards()
                for (j in currentOrderAllCards.indices) {
                    val cardWidgetViewInStack = currentOrderAllCards[j]
                    currentOrderAllWidgets.add(cardWidgetViewInStack as HomeWidget)
                }
            }
            currentOrderAllWidgets.add(widget)
        }
        return currentOrderAllWidgets
    }

    override fun findViewByLayoutInfo(x2: Int, y2: Int, stackId: Int, implUniqueCode: Int): View? {
        return container.findViewByLayoutInfo(x2, y2, stackId, implUniqueCode)
    }

    override fun findViewRectOnScreen(view: View): Rect {
        return container.findViewRectOnScreen(view)
    }

    override fun getAllWidgets(): List<HomeWidget> {
        return container.getAllWidgets()
    }

    /**
     * A null item is logged and ignored.
     */
    override fun addWidget(view: View?, info: ItemInfo?) {
        if (info == null) {
            Log.e(TAG, "addWidget abort, ItemInfo is null.")
            return
        }
        // An addSource of 0 is treated as unset and replaced with 998 before dispatch.
        if (info.addSource == 0) {
            info.addSource = 998
        }
        // The trace section is ended in finally, so a delegate that throws still closes it.
        Trace.beginSection("PA#WidgetController#addWidget")
        try {
            if (info.status != 1) {
                downloadDelegate.addWidget(view, info)
            } else if (view is WidgetCardView && (view.getHostView() != null && (view.getHostView().getWidgetType() == 6 || view.getHostView().getWidgetType() == 5))) {
                // A card whose host view reports widget type 6 or 5 is moved into the container as
                // it is, instead of going through a type delegate.
                reparentToContainer(view, info)
            } else {
                val itemType = info.itemType
                if (itemType == 1) {
                    appWidgetDelegate.addWidget(view, info)
                } else if (itemType == 2) {
                    mamlDelegate.addWidget(view, info)
                } else if (itemType == 5) {
                    deliveryDelegate.addWidget(view, info)
                } else if (itemType == 4 && info is StackItemInfo) {
                    // Type 4 goes to addStack only when the info really is a StackItemInfo;
                    // otherwise nothing is added.
                    addStack(info)
                }
            }
            // Read after dispatch, so movement gets whatever widget id the item holds once the
            // delegate has run.
            info.movement?.paWidgetId = info.getWidgetId()
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Builds a stack from a drag whose cards travel as Bundles in parcelableState. Each Bundle
     * becomes an ItemInfo placed at the stack's stackId and cell, gets a bound host view and is
     * appended to stackItems. The stack view is then acquired, registered in stackViews and added
     * to the container.
     */
    fun addStack(stackItemInfo: StackItemInfo?) {
        if (stackItemInfo == null) {
            Log.e(TAG, "addStackFromDragIn error stackItemInfo is null")
            return
        }
        // 处理 pendingCardBundles：从 Bundle 数组反序列化为 ItemInfo 列表
        val cardBundles = stackItemInfo.parcelableState
        if (cardBundles == null || cardBundles.isEmpty()) {
            Log.e(TAG, "addStackFromDragIn: no pendingCardBundles")
            return
        }

        val parsedItemInfoList = ArrayList<ItemInfo>()
        // Entries that are not Bundles, and Bundles that LauncherDragSource cannot turn into an
        // item, are skipped without a log.
        for (pendingCardBundles in cardBundles) {
            if (pendingCardBundles is Bundle) {
                val childInfo = LauncherDragSource.createItemInfo(pendingCardBundles)
                if (childInfo != null) {
                    childInfo.stackId = stackItemInfo.stackId
                    childInfo.cellX = stackItemInfo.cellX
                    childInfo.cellY = stackItemInfo.cellY
                    parsedItemInfoList.add(childInfo)
                }
            }
        }
        // 清理已处理的 pendingCardBundles
        stackItemInfo.parcelableState = null

        // parcelableState is already cleared at this point, even when nothing parsed, so a
        // repeated call finds no bundles.
        if (parsedItemInfoList.isEmpty()) {
            Log.e(TAG, "addStackFromDragIn: all child cards failed to parse")
            return
        }

        val cardViewList = ArrayList<View>()
        // Only children whose host view was created join stackItems, so stackItems and
        // cardViewList stay in the same order and have the same length.
        for (childItemInfo in parsedItemInfoList) {
            val cardView = getHostView2(childItemInfo, true)
            if (cardView != null) {
                stackItemInfo.stackItems.add(childItemInfo)
                cardViewList.add(cardView as View)
            } else {
                Log.w(TAG, "addStackFromDragIn: failed to create hostView for $childItemInfo")
            }
        }

        if (cardViewList.isEmpty()) {
            Log.e(TAG, "addStackFromDragIn: all child card views failed to create")
            return
        }

        val stackHostView = stackDelegate.acquireStackView(stackItemInfo, cardViewList)
        val stackId = stackItemInfo.stackId
        stackDelegate.stackViews[stackId] = stackHostView
        container.addWidget(stackHostView, stackItemInfo)
    }

    override fun setTouchable(touchable: Boolean) {
        container.setTouchable(touchable)
    }

    /**
     * Runs only for an installed MaML item with a resPath, and starts building its host view in
     * the background when the drag begins.
     */
    override fun onWidgetDragStart(info: ItemInfo?) {
        if (info == null || info.status != 1 || info !is MaMlItemInfo) {
            return
        }
        val delegate = mamlDelegate
        if (!TextUtils.isEmpty(info.resPath)) {
            delegate.discardPreCreatedHostView()
            // Any earlier pre-created view is discarded first. The delegate's current
            // preCreateGeneration is then captured and passed to the callback together with the
            // dragged item and the copy.
            val preloadToken = delegate.preCreateGeneration
            // 预加载使用拷贝的 itemInfo
            val preloadInfo = MaMlItemInfo()
            preloadInfo.cloneFrom(info)
            // The supplier works on the clone, so the background build does not write to the item
            // being dragged.
            AsyncTaskRunner.create(PreCreateHostViewSupplier(delegate, preloadInfo) as Supplier<MaMlHostView>)
                .runInBackground(PreCreateHostViewCallback(delegate, info, preloadToken, preloadInfo), null)
        }
    }

    /**
     * Any pre-created MaML host view is discarded when a drag ends, whether or not a drop used it.
     */
    override fun onWidgetDragEnd() {
        mamlDelegate.discardPreCreatedHostView()
    }

    // ==================== MaML Update Handlers ====================

    /**
     * 处理 MaML 更新事件
     *
     * @param data 接收到的 MaML 更新事件
     */
    fun handleMaMlUpdate(data: MaMlUpdateEvent) {
        // 初始化委托
        if (mamlUpdateDelegate == null) {
            // The container is set again on every call, not only when the delegate is first
            // created.
            mamlUpdateDelegate = AssistantMaMlUpdateDelegate()
        }

        // 设置 WidgetContainer
        mamlUpdateDelegate?.setWidgetContainer(container)

        // 转发给委托处理
        when (data.eventType) {
            // Only event types 1 and 2 are handled: 1 upgrades MaML resources for data.productIds,
            // 2 posts batched view updates for them. Any other type only sets up the delegate.
            1 -> {
                MaMlUpdateLogger.info("WidgetController", "upgradeMaMlResource")
                mamlUpdateDelegate?.upgradeMaMlResource(context, data.productIds)
            }
            2 -> {
                MaMlUpdateLogger.info("WidgetController", "postUpdateMaMlViewsByBatch")
                mamlUpdateDelegate?.postUpdateMaMlViewsByBatch(data.productIds)
            }
        }
    }

    /**
     * 创建基于 ItemInfo 的 host view
     *
     * @param info     ItemInfo
     * @param isBinding 是否绑定小部件 id
     * @return HostView
     */
    fun getHostView2(info: ItemInfo?, isBinding: Boolean): HomeWidget? {
        // Returns null for a null info, a MaML item with an empty resPath or a failed build, an
        // app widget whose view could not be made, and every type other than 1 and 2 that is
        // installed.
        if (info == null) {
            return null
        }
        Log.i(TAG, "getHostViewByItemInfo: itemInfo.itemType is ${info.itemType}")
        val context = this.context
        // Any item whose status is not 1 gets a download card, whatever its type, tagged with the
        // info so later calls can read it back.
        if (info.status != 1) {
            val notInstallView = NeedDownloadCardView(context)
            notInstallView.tag = info
            return notInstallView
        }
        when (info.itemType) {
            2 -> {
                val mamlInfo = info as MaMlItemInfo
                val hostView: MaMlHostView? = if (TextUtils.isEmpty(mamlInfo.resPath)) {
                    Log.w("MaMlWidgetDelegate", "Try to create MaMl widget with empty resource: resPath == null")
                    null
                } else {
                    mamlDelegate.createHostView(mamlInfo)
                }
                if (hostView != null) {
                    hostView.tag = info
                    return hostView
                }
            }
            1 -> {
                val awInfo = info as AppWidgetItemInfo
                // Binding allocates a new id from the host every time, even when the item already
                // has one. On success the item's appWidgetId is replaced; on a failed bind or an
                // exception the new id is released and the old value stays.
                if (isBinding) {
                    val componentName = awInfo.providerInfo
                    val id = appWidgetHost.allocateAppWidgetId()
                    // 新小部件 origin widget id < 0, 保存当前 id
                    if (awInfo.originWidgetId < 0) {
                        awInfo.originWidgetId = id
                    }
                    // 迁移小部件请求的 appWidgetId > 0
                    val isNewWidgetId = awInfo.appWidgetId > 0 && awInfo.appWidgetId != id
                    try {
                        Log.i(TAG, "widgetExtras: ${awInfo.widgetExtras}")
                        val widgetOptions = AppWidgetUtils.buildWidgetOptions(context, awInfo)
                        Log.i(TAG, "allocAndBindWidgetId: widgetOptions = $widgetOptions")
                        // bindAppWidgetIdIfAllowed returns false instead of prompting when this
                        // app is not allowed to bind the provider, which leads to the release
                        // branch below.
                        val bound = AppWidgetManager.getInstance(context.applicationContext)
                            .bindAppWidgetIdIfAllowed(id, componentName.profile, componentName.provider, widgetOptions)
                        if (bound) {
                            if (isNewWidgetId) {
                                StackEventSink.onWidgetIdChanged(awInfo, id)
                            }
                            awInfo.appWidgetId = id
                        } else {
                            Log.e(TAG, "allocAndBindWidgetId abort, bound failed")
                            appWidgetHost.deleteAppWidgetId(id)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "allocAndBindWidgetId exception happen: ", e)
                        appWidgetHost.deleteAppWidgetId(id)
                    }
                }
                Log.i(TAG, "restoreWidget appWidgetId:" + awInfo.appWidgetId)
                val appWidgetDelegate = appWidgetDelegate
                // A negative id, either never bound or left negative after a failed bind, produces
                // a native view instead of a system host view.
                val view: View? = if (awInfo.appWidgetId < 0) {
                    appWidgetDelegate.createNativeView(info)
                } else {
                    appWidgetDelegate.appWidgetHost.createItemView(context, awInfo)
                }
                if (view != null) {
                    view.tag = info
                    return view as HomeWidget
                }
                Log.w(TAG, "appWidgetHostView is null")
            }
        }
        return null
    }

    /**
     * Moves an existing card view into the container. It detaches the card from its current
     * parent, clears the reparenting state, lists app widgets with the delegate, resets layout,
     * padding, background, alpha and scale, and then adds the card.
     */
    fun reparentToContainer(widgetCardView: WidgetCardView, item: ItemInfo) {
        if (widgetCardView.getParent() is ViewGroup) {
            (widgetCardView.getParent() as ViewGroup).removeView(widgetCardView)
        }
        widgetCardView.setTag(R.id.pa_tag_is_reparenting, null)
        val view = widgetCardView.getHostView()
        if (view is View) {
            ViewUtils.removeCallbacks(view)
        }
        if (item is AppWidgetItemInfo) {
            // The contains check keeps an item from being listed twice when the same card is moved
            // into the container again.
            val widgetInfos = appWidgetDelegate.appWidgetItems
            if (widgetInfos != null && !widgetInfos.contains(item)) {
                widgetInfos.add(item)
            }
        }
        // Wrapping is switched off and the add-event tracking flag cleared before setup, as
        // updateStackByShortcut also does.
        item.shouldWrap = false
        item.trackExtra.isTrackWidgetAddEvent.set(false)
        widgetCardView.setup(CellLayout.LayoutParams(), item)
        val padding = widgetCardView.getResources().getDimensionPixelSize(com.miui.miuiwidget.R.dimen.pa_cell_padding)
        widgetCardView.setPadding(padding, padding, padding, padding)
        widgetCardView.setBackgroundColor(Color.TRANSPARENT)

        // 恢复透明度和缩放
        widgetCardView.setAlpha(1f)
        widgetCardView.setScaleX(1f)
        widgetCardView.setScaleY(1f)

        // 适配无障碍 设置当前卡片本身可读
        widgetCardView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        container.addWidget(widgetCardView, item)
    }

    fun onRestoreWidget(list: List<View>?, latch: CountDownLatch) {
        DebugLog.debug(TAG, "onRestoreWidget count:" + latch.count)
        // Each view carries its ItemInfo as its tag. A null or empty list restores nothing and
        // leaves the latch untouched.
        if (!CommonUtils.isListEmpty(list)) {
            for (view in list!!) {
                restoreWidget(view.getTag() as ItemInfo?, view, latch)
            }
        }
    }

    /**
     * Replaces one loading holder with its real widget. Most paths count the latch down directly
     * on failure, or hand it to replaceLoading, the download delegate or the MaML background
     * callback.
     */
    fun restoreWidget(info: ItemInfo?, view: View?, latch: CountDownLatch) {
        if (info == null) {
            DebugLog.error(TAG, "item info null")
            latch.countDown()
            return
        }
        DebugLog.debug(TAG, "restoreWidget count:" + latch.count + " itemInfo title:" + info.toString())
        // 文件夹内的卡片随文件夹一起恢复
        if (info.stackId != -1 && info.itemType != 4) {
            // The type check keeps the stack item itself out of this branch, because its own
            // stackId is set. Its cards are built by the stack branch below.
            DebugLog.debug(TAG, "item in stack")
            latch.countDown()
            return
        }
        val itemType = info.itemType
        // Delivery items are handled before the status check, so they take this path even when
        // their status is not 1.
        if (itemType == 5) {
            val delivery = deliveryDelegate
            if (view !is WidgetCardView) {
                DebugLog.error("DeliveryWidgetDelegate", "preloadView is not widget card view")
                latch.countDown()
                return
            }
            if (!view.isLoadingHolder()) {
                DebugLog.error("DeliveryWidgetDelegate", "hostView is not loading holder")
                latch.countDown()
                return
            }
            val card: ServiceDeliveryWidgetCard? = delivery.createWidget(info, true)
            if (card == null) {
                DebugLog.warn("DeliveryWidgetDelegate", "restoreWidget error")
                latch.countDown()
                return
            }
            view.replaceLoading(card, info, latch)
            return
        }
        // view must be non-null here; the download delegate receives the latch.
        if (info.status != 1) {
            downloadDelegate.restoreWidget(info, view!!, latch)
            return
        }
        if (itemType == 1) {
            val awInfo = info as AppWidgetItemInfo
            val delegate = appWidgetDelegate
            DebugLog.debug("AppWidgetDelegate", "restoreWidget " + awInfo.toString())
            val isLoadingHolder: Boolean = if (view !is WidgetCardView) {
                DebugLog.error("AppWidgetDelegate", "preloadView is not widget card view")
                false
            } else if (!view.isLoadingHolder()) {
                DebugLog.error("AppWidgetDelegate", "hostView is not loading holder")
                false
            } else {
                true
            }
            if (!isLoadingHolder) {
                latch.countDown()
                return
            }
            val cardView: BaseWidgetCardView = view as WidgetCardView
            // A negative id means there is no system widget to host, so a native view replaces the
            // holder.
            if (awInfo.appWidgetId < 0) {
                DebugLog.debug("AppWidgetDelegate", "restoreWidget appWidgetId:" + awInfo.appWidgetId)
                cardView.replaceLoading(delegate.createNativeView(awInfo), awInfo, latch)
                return
            }
            // The item is added to appWidgetItems, the list onAppChanged copies for package
            // updates, before the holder is replaced. AppWidgetRestoreTask is then queued on
            // TaskScheduler.
            val hostView: AppWidgetHostView? = delegate.appWidgetHost.createItemView(delegate.context, awInfo)
            delegate.appWidgetItems.add(awInfo)
            cardView.replaceLoading(hostView, awInfo, latch)
            TaskScheduler.post(AppWidgetRestoreTask(delegate, awInfo))
            return
        }
        if (itemType == 2) {
            val mamlInfo = info as MaMlItemInfo
            val delegate = mamlDelegate
            Log.i("MaMlWidgetDelegate", "restoreWidget " + mamlInfo.toString())
            Log.i("MigrationDebug", "MaMlWidgetDelegate.restoreWidget: start, productId=" + mamlInfo.productId
                    + ", resPath=" + mamlInfo.resPath + ", status=" + mamlInfo.status)
            if (view !is WidgetCardView) {
                Log.e("MaMlWidgetDelegate", "preloadView is not widget card view")
                Log.e("MigrationDebug", "restoreWidgetCheck: preloadView is not WidgetCardView, type="
                        + (if (view != null) view.javaClass.simpleName else "null"))
            } else if (!view.isLoadingHolder()) {
                Log.e("MaMlWidgetDelegate", "hostView is not loading holder")
                Log.e("MigrationDebug", "restoreWidgetCheck: widgetCardView is not loading holder")
            } else {
                // Only with a resPath is the host view built in the background.
                // LoadingReplaceCallback receives the holder, the item and the latch.
                if (!TextUtils.isEmpty(mamlInfo.resPath)) {
                    Log.i("MigrationDebug", "restoreWidgetCheck: all checks passed, productId=" + mamlInfo.productId)
                    Log.i("MigrationDebug", "MaMlWidgetDelegate.restoreWidget: check passed, creating hostView")
                    AsyncTaskRunner.create(RestoreWidgetSupplier(delegate, mamlInfo))
                        .runInBackground(LoadingReplaceCallback(view, mamlInfo, latch) as androidx.core.util.Consumer<MaMlHostView>, null)
                    return
                }
                Log.w("MaMlWidgetDelegate", "Try to create MaMl widget with empty resource: resPath == null")
                Log.e("MigrationDebug", "restoreWidgetCheck: resPath is empty! productId=" + mamlInfo.productId)
            }
            // Every failed MaML check ends up at this single countdown.
            Log.e("MigrationDebug", "MaMlWidgetDelegate.restoreWidget: check failed!")
            latch.countDown()
            return
        }
        // Child cards are built without binding and wrapped, and a child whose view fails is left
        // out of the stack.
        if (itemType == 4) {
            val stackInfo = info as StackItemInfo
            Log.i(TAG, "restoreStack: stack id " + stackInfo.stackId)
            val children = Collections.unmodifiableList(stackInfo.stackItems)
            val cardViews = ArrayList<View>()
            // Children are read through an unmodifiable view of stackItems, so getHostView2 cannot
            // change the list while it is walked.
            for (child in children) {
                val cardView = getHostView2(child, false) as View?
                if (cardView != null) {
                    cardViews.add(StackHostView.wrapCard(cardView, child))
                }
            }
            val stackHostViews = stackDelegate.stackViews
            // If the same stackId is already registered, or the view is not a loading holder, the
            // built card views are discarded and the latch is counted down below.
            if (stackHostViews.containsKey(stackInfo.stackId)) {
                Log.w("StackWidgetDelegate", "restoreWidget: the same stack group already exists, stack id " + stackInfo.stackId)
            } else {
                Log.i("StackWidgetDelegate", "restoreWidget " + stackInfo.toString())
                if (view !is WidgetCardView) {
                    Log.e("StackWidgetDelegate", "preloadView is not widget card view")
                } else if (view.isLoadingHolder()) {
                    val stackHostView = stackDelegate.acquireStackView(stackInfo, cardViews)
                    val currentCard = stackHostView.cardSwitcher.getCurrentCard()
                    // Right after the stack is built, the current card's host view is told it is
                    // invisible, but only when that host view is an IAppWidgetView.
                    if (currentCard is WidgetCardView) {
                        val hostView = currentCard.getHostView()
                        if (hostView is IAppWidgetView) {
                            hostView.onInvisible()
                        }
                    }
                    // The stack is marked as restored and registered under its stackId before it
                    // replaces the holder.
                    stackHostView.isRestored = true
                    stackHostViews[stackInfo.stackId] = stackHostView
                    view.replaceLoading(stackHostView, stackInfo, latch)
                    return
                } else {
                    Log.e("StackWidgetDelegate", "hostView is not loading holder")
                }
            }
            latch.countDown()
        }
    }

    /**
     * Background supplier for one item. App widgets get autoLocate off and their id checked and
     * rebound through restoreAppWidget, and null comes back unless the result is "valid"; other
     * types are returned unchanged. appContext and itemInfo must be set before get runs, and with
     * no itemInfo it returns null.
     */
    class SingleItemLoader(context: Context, appWidgetHost: AppWidgetHost?) : BaseWidgetLoader<Any?>(context, appWidgetHost) {

        var appContext: Context? = null
        var itemInfo: ItemInfo? = null //需要被处理的小部件itemInfo

        override fun get(): Any? {
            val info = itemInfo
            if (info != null) {
                if (info.itemType == 1) {
                    val awInfo = info as AppWidgetItemInfo
                    awInfo.autoLocate = false
                    if ("valid" != restoreAppWidget(appContext, awInfo)) {
                        return null
                    }
                }
                return info
            }
            return null
        }
    }

    /**
     * Supplier that builds the list of items for the page. Its lateinit fields are assigned by the
     * controller constructor and must be set before get runs.
     */
    class WidgetLoader(context: Context, host: AppWidgetHost?) : BaseWidgetLoader<Any?>(context, host) {

        lateinit var context: Context
        lateinit var repository: WidgetRepository
        /**
         * Holds the implUniqueCodes that filter has seen among default-layout entries during one
         * database load; it is cleared near the end of that load.
         */
        lateinit var defaultLayoutCodes: ArrayList<String>
        lateinit var appWidgetHost: AppWidgetHost

        /**
         * Attaches each stack's children. Every other item with the same stackId becomes a child,
         * sorted by ItemInfo's natural order, and replaces stackItems, while the children also
         * stay in list. Example: stack 3 and cards A and B with stackId 3 give stackItems [A, B];
         * a stack 4 with no such cards is invalid.
         */
        fun buildStackItemInfo(list: ArrayList<ItemInfo>) {
            val stackItemInfos = ArrayList<StackItemInfo>()
            for (info in list) {
                if (info is StackItemInfo) {
                    Log.i("WidgetController:WidgetLoader", "buildStackItemInfo: stack id " + info.stackId)
                    stackItemInfos.add(info)
                }
            }
            val invalidStackItemInfos = ArrayList<StackItemInfo>()
            for (stackItemInfo in stackItemInfos) {
                val children = ArrayList<ItemInfo>()
                for (loadedItemInfo in list) {
                    if (loadedItemInfo !== stackItemInfo && loadedItemInfo.stackId == stackItemInfo.stackId) {
                        children.add(loadedItemInfo)
                        Log.i("WidgetController:WidgetLoader", "buildStackItemInfo loadedItemInfo:" + loadedItemInfo.toString()
                                + "\n stackItemInfo:" + stackItemInfo.toString())
                    }
                }
                // A stack without children is collected here, removed from list after the loop,
                // and deleted from the repository.
                if (children.isEmpty()) {
                    invalidStackItemInfos.add(stackItemInfo)
                } else {
                    Collections.sort(children)
                    val cardItemInfos = stackItemInfo.stackItems
                    cardItemInfos.clear()
                    cardItemInfos.addAll(children)
                }
            }
            // 没有子卡片的文件夹无效，从列表和数据库中删除
            for (info in invalidStackItemInfos) {
                DebugLog.warn("WidgetController:WidgetLoader", "buildStackItemInfo: invalid StackItemInfo:$info")
                list.remove(info)
                repository.deleteStack(info.stackId)
                Log.w("WidgetController:WidgetLoader", "delete stack " + info.stackId)
            }
        }

        override fun get(): Any? {
            Log.i("MigrationDebug", "WidgetLoader.get() start")

            // Load order: database duplicate cleanup, then migration, whose failures are logged
            // and ignored, then reading the default config asset, and finally building items from
            // that config or from the repository. The result is null only when the repository
            // returns null.
            var itemInfoList: ArrayList<ItemInfo>? = null

            // 清理数据库重复数据，逻辑在布局加载前
            repository.cleanupDuplicatedWidgetsIfNeeded()

            // 检查并执行迁移
            try {
                Log.i("MigrationDebug", "WidgetLoader: before executeMigration")
                PrinoRixMigrationManager.executeMigration(context)
                Log.i("MigrationDebug", "WidgetLoader: after executeMigration")
            } catch (e: Exception) {
                Log.e("WidgetController:WidgetLoader", "Migration check failed, continue with normal loading", e)
            }

            Log.i("MigrationDebug", "WidgetLoader: before DefaultConfig.load, isFirstLaunch=${DefaultConfig.isFirstLaunch()}")

            // 加载默认布局配置
            val configContext = context
            AppLog.debug("DefaultConfig", "start load")
            Log.i("MigrationDebug", "DefaultConfig.load: start")
            DefaultConfig.appContext = configContext
            val defaultWidgets = ArrayList<DefaultConfig.DefaultWidget>()
            val application = PAApplication.sInstance
            // The config file name is resolved once and cached on DefaultConfig.
            if (DefaultConfig.configFileName == null) {
                DefaultConfig.configFileName = DefaultConfig.getConfigFileName()
            }
            val configJson = FileUtil.readAsset(application, DefaultConfig.configFileName)
            if (TextUtils.isEmpty(configJson)) {
                Log.i("DefaultConfig", "empty default config")
            } else {
                val gson = Gson()
                // A top-level JSON value that is not an array makes asJsonArray throw, and that
                // exception leaves get.
                val jsonArray: JsonArray? = JsonParser.parseString(configJson).asJsonArray
                if (jsonArray != null && !jsonArray.isJsonNull && jsonArray.size() != 0) {
                    for (element: JsonElement in jsonArray) {
                        val widget = gson.fromJson(element, DefaultConfig.DefaultWidget::class.java)
                        defaultWidgets.add(widget)
                        // On lite devices, each parsed widget with a serviceKey is also stored in
                        // DefaultWidgetConfig.widgetMap under a lock on that class; a later entry
                        // with the same key replaces an earlier one.
                        if (DeviceUtils.IS_LITE) {
                            synchronized(DefaultWidgetConfig::class.java) {
                                if (widget != null && !TextUtils.isEmpty(widget.serviceKey)) {
                                    DefaultWidgetConfig.widgetMap[widget.serviceKey] = widget
                                }
                            }
                        }
                    }
                } else {
                    Log.i("DefaultConfig", "empty default JsonArray")
                }
            }
            Log.i("MigrationDebug", "DefaultConfig.load: loadDefaultWidget returned ${defaultWidgets.size} widgets")
            val isFirstLaunch = DefaultConfig.isFirstLaunch()
            val isPreset = PresetData.isPreset
            Log.i("MigrationDebug", "DefaultConfig.load: isFirstLaunch=$isFirstLaunch, isPreset=$isPreset")
            // The default config is used only on first launch or when PresetData.isPreset is set.
            // Otherwise, or when it yields nothing, defaultConfig stays null and the repository is
            // read.
            var defaultConfig: ArrayList<ItemInfo>?
            if (!isFirstLaunch && !isPreset) {
                Log.i("MigrationDebug", "DefaultConfig.load: returning null (not first launch and not preset)")
                defaultConfig = null
            } else {
                Log.i("MigrationDebug", "DefaultConfig.load: will load default config (isFirst=$isFirstLaunch or isPreset=$isPreset)")
                AppLog.debug("DefaultConfig", "start load defaultConfig size = ${defaultWidgets.size}")
                if (defaultWidgets.isEmpty()) {
                    Log.i("MigrationDebug", "DefaultConfig.load: defaultConfig is null or empty, returning null")
                    defaultConfig = null
                } else {
                    if (AicdClientHelper.isSupportedDevice()) {
                        for (widget in defaultWidgets) {
                            val providerName = widget.providerName
                            if (providerName != null && providerName.startsWith("com.aicd.client.widget.")) {
                                Log.i("DefaultConfig", "Found AICD widgets in default config")
                                break
                            }
                        }
                    } else {
                        Log.i("DefaultConfig", "Current device does not support AICD widgets, skip initialization")
                    }
                    // Installed providers are indexed by class name only, so providers sharing a
                    // class name in different packages map to the one listed last.
                    val installedProviders = AppWidgetManager.getInstance(PAApplication.sInstance).installedProviders
                    val providerMap = HashMap<String, AppWidgetProviderInfo>()
                    for (providerInfo in installedProviders) {
                        providerMap[providerInfo.provider.className] = providerInfo
                    }
                    // Old service switch states come from settings. On lite a missing map falls
                    // back to the defaults; elsewhere it stays null and is passed to shouldFilter
                    // as it is.
                    var oldServiceStatus: MutableMap<String, Boolean>? = SettingDBManager.getInstance(configContext).oldServiceStatus
                    if (oldServiceStatus == null && DeviceUtils.IS_LITE) {
                        oldServiceStatus = ServiceSettingConst.getDefaultServiceStatus()
                    }
                    val configItemInfos = ArrayList<ItemInfo>()
                    val presetProviders = HashSet<String>()
                    // In preset mode one fixed provider is put first in the list when installed.
                    // Its class name goes into presetProviders, so the same provider in the config
                    // is skipped later.
                    if (PresetData.isPreset) {
                        val providerInfo = providerMap["com.miui.personalassistant.service.express.widget.ExpressWidgetProvider"]
                        if (providerInfo != null) {
                            val widget = DefaultConfig.DefaultWidget()
                            widget.providerName = "com.miui.personalassistant.service.express.widget.ExpressWidgetProvider"
                            widget.spanX = 4
                            widget.spanY = 2
                            widget.serviceKey = "express"
                            widget.implUniqueCode = "wd_0220210927200732021075"
                            configItemInfos.add(0, DefaultConfig.DefaultWidget.createWidgetItemInfo(widget, providerInfo))
                            presetProviders.add("com.miui.personalassistant.service.express.widget.ExpressWidgetProvider")
                            Log.i("DefaultConfig",
                                    "setPresetWidget, ProviderName : com.miui.personalassistant.service.express.widget.ExpressWidgetProvider")
                        }
                    } else {
                        Log.w("DefaultConfig", "addPresetWidgets, sContext is null or is not preset")
                    }
                    for (widget in defaultWidgets) {
                        AppLog.debug("DefaultConfig", "DefaultWidget = " + widget.toString())
                        // MaML entries skip the provider lookup. They are dropped when creation
                        // returns null, when their bound app is not installed, or when
                        // shouldFilter rejects them.
                        if (widget.isMaml) {
                            val info = DefaultConfig.DefaultWidget.createAspectMamlItemInfo(widget)
                            if (info == null) {
                                Log.i("DefaultConfig", "MaMlItemInfo is null, ignore")
                                continue
                            }
                            if (!TextUtils.isEmpty(info.appPackageName) && !CommonUtils.isPackageInstalled(configContext, info.appPackageName)) {
                                Log.i("DefaultConfig", "bind app not installed , ignore")
                                continue
                            }
                            if (DefaultConfig.shouldFilter(widget, oldServiceStatus)) {
                                Log.i("DefaultConfig", widget.title + " filtered")
                                continue
                            }
                            configItemInfos.add(info)
                            continue
                        }
                        // Delivery entries are added without any install or filter check.
                        if ("service_delivery" == widget.serviceKey) {
                            configItemInfos.add(DefaultConfig.DefaultWidget.createServiceDeliveryItemInfo(widget))
                            continue
                        }
                        if (presetProviders.contains(widget.providerName)) {
                            Log.i("DefaultConfig", widget.providerName + " is preset widget")
                            continue
                        }
                        val providerInfo = providerMap[widget.providerName]
                        if (providerInfo == null) {
                            Log.i("DefaultConfig", widget.providerName + " not exist")
                            continue
                        }
                        val providerName = widget.providerName
                        // Providers with this class-name prefix need AicdClientHelper to report a
                        // supported device. When sUniqueCodesMap maps the widget's implUniqueCode
                        // to a content app, that app must also be installed.
                        if (providerName != null && providerName.startsWith("com.aicd.client.widget.")) {
                            if (!AicdClientHelper.isSupportedDevice()) {
                                Log.i("DefaultConfig", "AICD widget " + widget.implUniqueCode + " skipped: device not supported")
                                continue
                            }
                            val implUniqueCode = widget.implUniqueCode
                            val contentApp: String? = if (implUniqueCode == null) null else AicdClientHelper.sUniqueCodesMap[implUniqueCode] as String?
                            if (contentApp != null && !CommonUtils.isPackageInstalled(configContext, contentApp)) {
                                Log.i("DefaultConfig", "AICD widget " + widget.implUniqueCode + " skipped: content app "
                                        + contentApp + " not installed")
                                continue
                            }
                        }
                        if (DefaultConfig.shouldFilter(widget, oldServiceStatus)) {
                            Log.i("DefaultConfig", widget.providerName + " filtered")
                            continue
                        }
                        configItemInfos.add(DefaultConfig.DefaultWidget.createWidgetItemInfo(widget, providerInfo))
                    }
                    if (!CommonUtils.isListEmpty(configItemInfos)) {
                        Log.i("DefaultConfig", "default config load finished, total widgets: ${configItemInfos.size}")
                        Log.i("MigrationDebug", "DefaultConfig.load: finished loading, total widgets: ${configItemInfos.size}")
                        // 1x1 的部件依次排在第一行
                        var nextCellX = 0
                        // 1x1 widgets are placed left to right on row 0 in list order, and larger
                        // ones keep their configured cells. Example: spans 4x2, 1x1, 2x2 and 1x1
                        // give the two 1x1 items cells (0,0) and (1,0).
                        for (index in configItemInfos.indices) {
                            val info = configItemInfos[index]
                            val productId = if (info is MaMlItemInfo) info.productId else "N/A"
                            if (info.spanX == 1 && info.spanY == 1) {
                                info.cellX = nextCellX
                                info.cellY = 0
                                Log.i("MigrationDebug", "DefaultConfig.load: Set 1x1 widget position: cellX=" + info.cellX
                                        + ", cellY=" + info.cellY + ", productId=" + productId)
                                Log.i("DefaultConfig", "Set 1x1 widget position: cellX=" + info.cellX + ", cellY=" + info.cellY
                                        + ", implUniqueCode=" + info.implUniqueCode)
                                nextCellX++
                            }
                            Log.i("MigrationDebug", "DefaultConfig.load: Widget[" + index + "]: cellX=" + info.cellX
                                    + ", cellY=" + info.cellY + ", spanX=" + info.spanX + ", spanY=" + info.spanY
                                    + ", productId=" + productId + ", itemType=" + info.itemType)
                            Log.i("DefaultConfig", "Widget[" + index + "]: cellX=" + info.cellX + ", cellY=" + info.cellY
                                    + ", spanX=" + info.spanX + ", spanY=" + info.spanY + ", implUniqueCode=" + info.implUniqueCode)
                        }
                        Log.i("MigrationDebug", "DefaultConfig.load: returning ${configItemInfos.size} widgets")
                        defaultConfig = configItemInfos
                    } else {
                        // When every default widget was filtered out, null makes the loader read
                        // the database instead.
                        defaultConfig = null
                    }
                }
            }
            Log.i("MigrationDebug", "WidgetLoader: DefaultConfig.load returned ${if (defaultConfig != null) "${defaultConfig.size} items" else "null"}")

            // Default-config app widgets are bound through restoreAppWidget and dropped unless the
            // result is "valid"; other types pass unchanged. This path skips the sort and
            // buildStackItemInfo.
            if (null != defaultConfig) {
                itemInfoList = ArrayList()
                for (info in defaultConfig) {
                    DebugLog.debug("WidgetController:WidgetLoader", "load from DefaultConfig : $info")
                    val itemType = info.itemType
                    if (itemType == 1) {
                        val restoreResult = restoreAppWidget(context, info as AppWidgetItemInfo)
                        if (!TextUtils.equals(restoreResult, "valid")) {
                            continue
                        }
                    }
                    itemInfoList.add(info)
                }
            } else {
                Log.i("MigrationDebug", "WidgetLoader: DefaultConfig returned null, loading from database")
                val entityList: MutableList<WidgetInfoEntity>? = repository.all
                Log.i("MigrationDebug", "WidgetLoader: database returned ${entityList?.size ?: 0} entities")
                // A null entity list ends the load with null, and the caller receives no list.
                if (entityList == null) {
                    Log.w("MigrationDebug", "WidgetLoader: entityList is null, returning null")
                    return null
                } else {
                    itemInfoList = ArrayList()
                    val isLite = DeviceUtils.IS_LITE
                    var allConfig: Map<String, Boolean>? = null
                    // On lite, patchForLiteMemory may rewrite entityList in place, and the switch
                    // states used for filtering below are read, falling back to the defaults.
                    if (isLite) {
                        patchForLiteMemory(context, entityList)
                        allConfig = SettingDBManager.getInstance(context).oldServiceStatus
                        if (allConfig == null) {
                            allConfig = ServiceSettingConst.getDefaultServiceStatus()
                        }
                    }
                    // 删除数据库中没有记录的系统 appWidgetId
                    if (!PreferenceUtils.preferences.getBoolean("patch_for_delete_widget_id")) {
                        // Runs until the preference flag is set. Every id the host holds that no
                        // type 1 entity references is deleted, and the flag then stops later runs.
                        val systemWidgetIds: MutableList<Int> = ArrayList()
                        for (fi in entityList) {
                            if (fi.itemType == 1) {
                                systemWidgetIds.add(fi.appWidgetId)
                            }
                        }
                        for (wi in appWidgetHost.appWidgetIds) {
                            if (!systemWidgetIds.contains(wi)) {
                                Log.i("WidgetController:WidgetLoader", "filterWidgetId ：delete systemWidgetId is $wi")
                                appWidgetHost.deleteAppWidgetId(wi)
                            }
                        }
                        PreferenceHelper.putBoolean("patch_for_delete_widget_id", true)
                    }

                    //先清理数据库脏数据，防止影响正常逻辑
                    guardDuplicateEntities(entityList)

                    Log.i("MigrationDebug", "WidgetLoader: iterating ${entityList.size} entities")
                    // The per-entity filters run in this order: the lite switch check, filter for
                    // repeated default-layout cards, then the type-specific checks.
                    for (info in entityList) {
                        Log.i("MigrationDebug", "WidgetLoader: entity itemType=${info.itemType}, productId=${info.productId}, cellX=${info.cellX}, cellY=${info.cellY}")
                        Log.i("WidgetController:WidgetLoader", "WidgetInfoEntity : " + info.toString())

                        // On lite an entity is kept only if its provider class name (type 1) or
                        // productId (type 2) maps to a serviceKey whose switch is on. Entities of
                        // other types have no key and are skipped.
                        if (isLite) {
                            // 【LITE】忽略开关关闭的小部件
                            var pkgName: String? = null
                            if (info.itemType == 1) {
                                val provider = info.provider
                                if (!TextUtils.isEmpty(provider)) {
                                    val componentName = ComponentName.unflattenFromString(provider)
                                    if (componentName != null) {
                                        pkgName = componentName.className
                                    }
                                }
                            } else if (info.itemType == 2) {
                                pkgName = info.productId
                            }
                            if (TextUtils.isEmpty(pkgName)) {
                                Log.i("WidgetController:WidgetLoader", "lite, provider is empty!")
                                continue
                            }

                            val serviceKey = DefaultWidgetConfig.getServiceKey(pkgName)
                            if (TextUtils.isEmpty(serviceKey)) {
                                Log.i("WidgetController:WidgetLoader", "lite, serviceKey is empty!")
                                continue
                            }
                            val enabled = allConfig!![serviceKey]
                            if (enabled == null || !enabled) {
                                Log.i("WidgetController:WidgetLoader", "switch is off: " + allConfig[serviceKey])
                                continue
                            }
                        }

                        // filter drops a repeated default-layout entry and has already deleted it
                        // from the database.
                        if (filter(info)) continue

                        val itemType = info.itemType
                        when (itemType) {
                            // The item is always restored and relabelled first. A "valid" result
                            // keeps it; "invalid" keeps it only off lite, marked removeAfterInit;
                            // "no_host" drops it.
                            1 -> {
                                val fi = AppWidgetItemInfo(context, info)
                                fi.autoLocate = false
                                val restoreResult = restoreAppWidget(context, fi)
                                // 部件Title会随语言切换更新，不能依赖数据库
                                val providerInfo = fi.providerInfo
                                if (providerInfo != null) {
                                    val label = providerInfo.loadLabel(context.packageManager)
                                    if (!TextUtils.isEmpty(label)) {
                                        fi.title = label
                                    }
                                }

                                if ("valid" == restoreResult) {
                                    itemInfoList.add(fi)
                                } else if ("invalid" == restoreResult && !isLite) {
                                    Log.i("WidgetController:WidgetLoader", "installed widget became invalid")
                                    fi.removeAfterInit = true
                                    itemInfoList.add(fi)
                                }
                            }
                            2 -> {
                                Log.i("MigrationDebug", "WidgetLoader: loading MAML entity, productId=${info.productId}, cellX=${info.cellX}, cellY=${info.cellY}")
                                val fi = MaMlItemInfo(context, info)
                                Log.i("MigrationDebug", "WidgetLoader: MaMlItemInfo created, productId=${fi.productId}, resPath=${fi.resPath}, status=${fi.status}")
                                // 安装状态下，resPath为空，将忽略而不添加
                                // 未安装状态下，maMlDownloadUrl为空，将忽略而不添加
                                val installed = fi.status == 1
                                // An installed MaML item needs a resPath, and one not yet
                                // installed needs a maMlDownloadUrl; otherwise it is dropped.
                                if (installed && TextUtils.isEmpty(fi.resPath)) {
                                    Log.i("WidgetController:WidgetLoader", "filterMaMlInfo: installed but resPath is empty")
                                } else if (installed || !TextUtils.isEmpty(fi.maMlDownloadUrl)) {
                                    fi.autoLocate = false
                                    // MAML部件title有多语言，按当前语言读取
                                    val mamlWidgetList = MaMlUtilCompat.findLocalMaMlInfo(context, fi.productId, fi.spanX, fi.spanY, fi.versionCode, false)
                                    // The title is looked up by language and country joined with
                                    // an underscore, such as en_US, in the first local match. A
                                    // missing or empty entry keeps the stored title.
                                    if (!CommonUtils.isListEmpty(mamlWidgetList)) {
                                        val widget = mamlWidgetList!![0] as MamlWidget?
                                        if (widget != null) {
                                            val mamlResource: MamlResource = widget.info
                                            val lang: String = Locale.getDefault().language + "_" + Locale.getDefault().country
                                            val map = mamlResource.titleMap
                                            if (null != map) {
                                                val title = map[lang]
                                                if (!TextUtils.isEmpty(title)) {
                                                    fi.title = title
                                                }
                                            }
                                        }
                                    }
                                    Log.i("MigrationDebug", "WidgetLoader: adding MAML to list, productId=${fi.productId}, title=${fi.title}")
                                    itemInfoList.add(fi)
                                    // continue skips the filtered-out log below, which only runs
                                    // for dropped MaML entries.
                                    continue
                                } else {
                                    Log.i("WidgetController:WidgetLoader", "filterMaMlInfo: not installed but mamlDownloadUrl is empty")
                                }
                                Log.w("MigrationDebug", "WidgetLoader: MAML filtered out, productId=${fi.productId}")
                            }
                            // Stacks are added here without children; buildStackItemInfo fills
                            // stackItems after the sort.
                            4 -> {
                                val fi = StackItemInfo(context, info)
                                fi.autoLocate = false
                                itemInfoList.add(fi)
                            }
                            // appWidgetId is copied from the entity after loadFromDB, and delivery
                            // items are the only loaded type with shouldWrap set true.
                            5 -> {
                                //创建新ServiceDeliveryItemInfo
                                val fi = ServiceDeliveryItemInfo()
                                fi.loadFromDB(context, info)
                                fi.appWidgetId = info.appWidgetId
                                fi.shouldWrap = true
                                fi.autoLocate = false
                                itemInfoList.add(fi)
                            }
                        }
                    }

                    Log.i("MigrationDebug", "WidgetLoader: finished loading, itemInfoList size=${itemInfoList.size}")
                    for (it in itemInfoList) {
                        if (it is MaMlItemInfo) {
                            Log.i("MigrationDebug", "WidgetLoader: final MAML item - productId=${it.productId}, resPath=${it.resPath}, status=${it.status}, cellX=${it.cellX}, cellY=${it.cellY}")
                        }
                    }

                    // Sorted by the key CellYKeyExtractor returns. sortWith is stable, so items
                    // with equal keys keep their database order.
                    itemInfoList.sortWith(Comparator.comparingInt(CellYKeyExtractor()))

                    // Clearing here limits the codes collected by filter to a single load.
                    defaultLayoutCodes.clear()
                    buildStackItemInfo(itemInfoList)
                }
            }
            return itemInfoList
        }

        /**
         * lite 下合并相同 productId 的重复卡片，并将旧版记忆卡片替换为新版
         */
        private fun patchForLiteMemory(context: Context, entityList: MutableList<WidgetInfoEntity>) {
            // Does nothing for an empty list or once its preference flag is set. That flag is set
            // only when an entity with the first fixed productId is found and rewritten, so
            // otherwise the merge runs again on the next lite load.
            if (CommonUtils.isListEmpty(entityList)
                    || PreferenceUtils.preferences.getBoolean("patch_for_lite_memory_execute", false)) {
                return
            }
            try {
                // Groups entities by productId, skipping those with none. Example: three entities
                // with productId P give one group of three, and a productId seen once is left
                // alone.
                val entitiesByProduct = HashMap<String, MutableList<WidgetInfoEntity>>()
                for (entity in entityList) {
                    if (TextUtils.isEmpty(entity.productId)) {
                        continue
                    }
                    var entities = entitiesByProduct[entity.productId]
                    if (entities == null) {
                        entities = ArrayList()
                        entitiesByProduct[entity.productId] = entities
                    }
                    entities.add(entity)
                }
                val duplicatedEntities = ArrayList<WidgetInfoEntity>()
                val repository = WidgetRepository(context)
                for ((_, value) in entitiesByProduct) {
                    if (value.size == 1) {
                        continue
                    }
                    value.sortWith(EntityComparator())
                    // After sorting with EntityComparator, the first entity of a group is kept,
                    // and only its productId is read; the others are queued for deletion. The
                    // first fixed productId is mapped to the second before the serviceKey is
                    // looked up.
                    var productId = value.removeAt(0).productId
                    if ("0caa7aab-9e03-4ae8-9eaf-8540cf3550dc" == productId) {
                        productId = "a71db3f8-fc64-428c-8a80-5d11cf75be09"
                    }
                    val serviceKey = DefaultWidgetConfig.getServiceKey(productId)
                    AppLog.debug("PatchForLiteMemory", "serviceKey = $serviceKey")
                    // The service switch for the kept card's serviceKey is turned on.
                    SettingDBManager.getInstance(context.applicationContext)
                        .updateServiceSettingStatus(serviceKey, true, false)
                    duplicatedEntities.addAll(value)
                }
                for (entity in duplicatedEntities) {
                    repository.deleteById(entity.id)
                }
                // Entities are reloaded after the deletions, so the rewrite below and the caller
                // both see the database state.
                val reloadedEntities = repository.all
                for (entity in reloadedEntities) {
                    Log.i("PatchForLiteMemory", "entity : " + entity.toString())
                }
                // The first reloaded entity with the first fixed productId is moved to the second
                // productId and its implUniqueCode.
                var memoryEntity: WidgetInfoEntity? = null
                for (entity in reloadedEntities) {
                    if ("0caa7aab-9e03-4ae8-9eaf-8540cf3550dc" == entity.productId) {
                        memoryEntity = entity
                        break
                    }
                }
                if (memoryEntity != null) {
                    memoryEntity.productId = "a71db3f8-fc64-428c-8a80-5d11cf75be09"
                    memoryEntity.implUniqueCode = "ma_0220210813165006010970"
                    // 本地没有新版资源时，从 assets 拷贝
                    if (CommonUtils.isListEmpty(MaMlUtilCompat.findLocalMaMlInfo(context,
                                    "a71db3f8-fc64-428c-8a80-5d11cf75be09",
                                    memoryEntity.spanX, memoryEntity.spanY, memoryEntity.versionCode, false))) {
                        try {
                            // use closes the asset stream even when copying fails. Copy failures
                            // are logged, and the entity is still updated afterwards.
                            context.resources.assets.open("maml_memory_2x2.zip").use { stream ->
                                val resourcePath = MaMlWidgetCompat.getResZipPath(context, memoryEntity.productId)
                                miuix.core.util.k_2.a(stream, File(resourcePath))
                                MaMlWidgetCompat.findResPathByXy(memoryEntity.spanX, memoryEntity.spanY,
                                        memoryEntity.productId, resourcePath)
                            }
                        } catch (e: Exception) {
                            Log.e("PatchForLiteMemory", "Failed to copy asset file", e)
                        }
                    }
                    repository.updateOne(memoryEntity)
                    // The flag is set only after the rewritten entity has been saved.
                    PreferenceHelper.putBoolean("patch_for_lite_memory_execute", true)
                }
                // entityList is replaced in place with the reloaded rows. An exception before this
                // point leaves it as it was given.
                entityList.clear()
                entityList.addAll(reloadedEntities)
            } catch (e: Exception) {
                Log.e("PatchForLiteMemory", "PatchForLiteMemory error", e)
            }
        }

        /**
         * 默认布局添加的部件，同一个不重复添加
         */
        fun filter(itemInfo: WidgetInfoEntity): Boolean {
            // Only entities whose extension parses as an intent URI carrying addSource 999 are
            // considered; a malformed extension counts as not filtered.
            try {
                val intent: Intent = Intent.parseUri(itemInfo.extension, Intent.URI_INTENT_SCHEME)
                if (intent.getIntExtra("addSource", 0) != 999) {
                    return false
                }
            } catch (e: Exception) {
                Log.e("WidgetController:WidgetLoader", "filterRepeatDefaultLayout", e)
                return false
            }
            val codes = defaultLayoutCodes
            try {
                // The first entity with a given implUniqueCode is kept and its code recorded, and
                // later ones are deleted from the repository and reported true. Example: two 999
                // entries with code C keep the first and delete the second.
                if (codes.contains(itemInfo.implUniqueCode)) {
                    Log.i("WidgetController:WidgetLoader", "filterRepeatDefaultLayout repeat card:" + itemInfo.toString())
                    repository.deleteById(itemInfo.id)
                    return true
                }
                Log.i("WidgetController:WidgetLoader", "filterRepeatDefaultLayout add card:" + itemInfo.implUniqueCode)
                codes.add(itemInfo.implUniqueCode)
                return false
            } catch (e: Exception) {
                Log.e("WidgetController:WidgetLoader", "filterRepeatDefaultLayout", e)
            }
            return false
        }

        /**
         * 清理数据库中重复数据
         *
         * type = 2 && stackId == -1 && implUniqueCode/productId/extension 不为空 && addSource = 997 的数据中，
         * implUniqueCode、productId、status、versionCode 与尺寸都相同的视为重复，只保留第一条
         */
        fun guardDuplicateEntities(list: MutableList<WidgetInfoEntity>) {
            // Rows are removed from the database and, through the iterator, from list, so the
            // caller's list matches what remains. A row whose delete throws stays in both.
            val dedup: MutableSet<String> = HashSet()

            var deletedCount = 0   // 被判定重复并成功删除的数量
            var failedCount = 0    // 判定为重复但删除失败的数量
            var candidateCount = 0 // 命中关键条件的数据总量

            val it = list.iterator()
            while (it.hasNext()) {
                val entity: WidgetInfoEntity? = it.next()
                // Null entries and rows that do not match every condition are passed over without
                // being counted.
                if (entity != null && entity.itemType == 2 && entity.stackId == -1
                    && !TextUtils.isEmpty(entity.implUniqueCode)
                    && !TextUtils.isEmpty(entity.productId)
                    && !TextUtils.isEmpty(entity.extension)
                ) {
                    try {
                        val intent = Intent.parseUri(entity.extension, Intent.URI_INTENT_SCHEME)
                        if (intent.getIntExtra("addSource", 0) != 997) {
                            continue
                        }
                    } catch (e: Exception) {
                        // parseUri 可能失败（extension 非 uri/格式异常），忽略并跳过该条
                        continue
                    }
                    candidateCount++

                    // add 成功代表首次出现，保留
                    if (dedup.add("${entity.implUniqueCode}#${entity.productId}#${entity.status}#${entity.versionCode}#${entity.spanX}x${entity.spanY}")) {
                        // The key joins implUniqueCode, productId, status and versionCode with
                        // '#', followed by the span as WxH, so rows that differ in any of these
                        // fields are all kept.
                        continue
                    }
                    try {
                        repository.deleteById(entity.id)
                        it.remove()
                        deletedCount++
                    } catch (e: Exception) {
                        // 失败只打印第一条，避免刷屏
                        if (++failedCount == 1) {
                            // failedCount still counts every failure for the summary, but only the
                            // first one is logged with its stack trace.
                            Log.e(
                                "WidgetController:WidgetLoader",
                                "operation db duplicate delete failed, " +
                                        "id=${entity.id}, implUniqueCode=${entity.implUniqueCode}",
                                e
                            )
                        }
                    }
                }
            }

            // 汇总：用于线上观察清理是否在收敛
            if (deletedCount > 0 || failedCount > 0) {
                Log.i(
                    "WidgetController:WidgetLoader",
                    "operation db duplicate guard: candidates=$candidateCount, " +
                            "remaining=${candidateCount - deletedCount}, deleted=$deletedCount, failed=$failedCount"
                )
            }
        }
    }

    /**
     * 抽象小部件加载器
     *
     * @param <T>
     */
    abstract class BaseWidgetLoader<T>(context: Context, appWidgetHost: AppWidgetHost?) : Supplier<T> {

        /**
         * The host is held weakly, so the loader does not keep it alive. Once it has been
         * collected, restoreAppWidget returns "no_host" whenever an id needs rebinding.
         */
        @JvmField
        val hostRef: WeakReference<AppWidgetHost> = WeakReference(appWidgetHost)

        @JvmField
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context.applicationContext)

        /**
         * 校验小部件 id，无效时重新分配并绑定
         *
         * @return "valid" / "invalid" / "no_host"
         */
        fun restoreAppWidget(context: Context?, appWidgetItemInfo: AppWidgetItemInfo): String {
            // Returns "valid", "invalid" or "no_host". Example: status 0, an installed package
            // version of 30 and appVersionCode 25 set status to 1 before the final id check.
            val appWidgetId = appWidgetItemInfo.appWidgetId
            val provider = appWidgetItemInfo.provider
            val manager = appWidgetManager
            // Only items with a provider and an id rejected by WidgetIdUtils are rebound. A failed
            // bind releases the new id and keeps the old one.
            if (provider != null && !WidgetIdUtils.isValidWidgetId(appWidgetId, context)) {
                val appWidgetHost = hostRef.get() ?: return "no_host"
                val newAppWidgetId = appWidgetHost.allocateAppWidgetId()
                val bound = manager.bindAppWidgetIdIfAllowed(
                    newAppWidgetId, appWidgetItemInfo.user, provider,
                    AppWidgetUtils.buildWidgetOptions(context, appWidgetItemInfo)
                )
                if (bound) {
                    appWidgetItemInfo.appWidgetId = newAppWidgetId
                } else {
                    appWidgetHost.deleteAppWidgetId(newAppWidgetId)
                }
            }

            val appWidgetId1 = appWidgetItemInfo.appWidgetId
            // 已安装满足版本要求的应用，更新为已安装状态
            if (appWidgetItemInfo.status != 1 && PackageUtils2.getVersionCode(context, appWidgetItemInfo.appPackageName) >= appWidgetItemInfo.appVersionCode) {
                appWidgetItemInfo.status = 1
            }
            // "invalid" is returned only for an installed item whose id is still not valid. An
            // item that is not installed and has a bad id still comes back "valid".
            if (!WidgetIdUtils.isValidWidgetId(appWidgetId1, context) && appWidgetItemInfo.status == 1) {
                return "invalid"
            }
            // providerInfo is refreshed from the manager for the id the item holds now.
            appWidgetItemInfo.providerInfo = manager.getAppWidgetInfo(appWidgetId1)
            return "valid"
        }
    }

    override fun onAppChanged(action: String?, packageName: String?, extras: Bundle?, isXSpace: Boolean) {
        // Removal, replacement and change of a package all trigger the same updates, and any other
        // action does nothing.
        if (Intent.ACTION_PACKAGE_REMOVED == action || Intent.ACTION_PACKAGE_REPLACED == action
            || Intent.ACTION_PACKAGE_CHANGED == action) {
            // 更新应用相关的小部件
            val delegate = appWidgetDelegate
            Log.i("AppWidgetDelegate", "updateAppWidgets for $packageName")
            // A copy of appWidgetItems is handed to the background supplier, so the work iterates
            // a snapshot while the live list can change.
            val widgetInfos = ArrayList(delegate.appWidgetItems)
            AsyncTaskRunner.create(AppWidgetRemoveSupplier(delegate, packageName, widgetInfos, action))
                .runInBackground(AppWidgetRemoveConsumer(delegate, packageName), null)
            updateOrRemoveStackWhenPackageChanged(packageName)

            val isReplacing = extras != null && extras.getBoolean(Intent.EXTRA_REPLACING, false)
            Log.i("DeliveryWidgetDelegate", "onAppChanged: action=$action, packageName=$packageName, replacing=$isReplacing, isXspace=$isXSpace")
            // Delivery providers are checked only on a real uninstall: not during a replace, not
            // when isXSpace is set, only once the user is unlocked, and only for a non-blank
            // package name.
            if (Intent.ACTION_PACKAGE_REMOVED == action) {
                if (!isReplacing && !isXSpace) {
                    if (!UserManagerCompat.isUserUnlocked(deliveryDelegate.context)) {
                        Log.i("DeliveryWidgetDelegate", "onAppChanged: skip, user not unlocked")
                    } else {
                        val pkg = packageName
                        if (pkg.isNullOrBlank()) {
                            Log.i("DeliveryWidgetDelegate", "onAppChanged: skip, blank packageName")
                        } else {
                            TaskScheduler.newTask(NegatedCheckSupplier(deliveryDelegate, pkg) as java.util.function.Supplier<Boolean>)
                                .runAsync(UninstalledProviderConsumer(deliveryDelegate, pkg))
                        }
                    }
                } else {
                    Log.i("DeliveryWidgetDelegate", "onAppChanged: skip, replacing=$isReplacing, isXspace=$isXSpace")
                }
            }

            // 刷新该应用卡片的背景模糊
            Log.i("WidgetBackgroundBlurManager", "onAppChanged appPackageName : $packageName")
            // Each live blur target of the changed package recomputes its blur, and references
            // that have been collected are skipped.
            for (reference in WidgetBackgroundBlurManager.observers) {
                val target: BackgroundBlurTarget = reference.get() ?: continue
                val targetBackgroundBlurView = target.getTargetBackgroundBlurView()
                if (packageName == target.getPackageName() && targetBackgroundBlurView != null) {
                    WidgetBackgroundBlurManager.updateBlur(targetBackgroundBlurView)
                }
            }
            // A change to that one package also reloads HomeSupportFlags.
            if ("com.miui.home" == packageName) {
                HomeSupportFlags.loadHomeInfo()
            }
        }
    }

    /**
     * 当包卸载时，删除文件夹里的相关服务及此文件夹里仅剩下的一个服务，并删除文件夹
     * 包更新，将文件夹里相关服务数据更新
     */
    private fun updateOrRemoveStackWhenPackageChanged(packageName: String?) {
        // Does nothing when no stacks are registered or none contains a matching app widget. The
        // background work gets a map from stackId to matching items.
        Log.i(TAG, "WidgetController.updateOrRemoveStackWhenPackageChanged: packageName $packageName")
        val stackHostViewList = stackDelegate.stackViews
        if (stackHostViewList.isNotEmpty()) {
            val appWidgetItemInfos = HashMap<Int, ArrayList<AppWidgetItemInfo>>()
            val items = stackHostViewList.entries
            for ((key, value) in items) {
                val itemInfos = value.allItemInfos
                val appWidgetItemInfoList = ArrayList<AppWidgetItemInfo>()
                for (item in itemInfos) {
                    if (item is AppWidgetItemInfo) {
                        // An app widget is skipped only when it has a non-empty package name that
                        // differs, so items with an empty package name are collected for every
                        // package. Example: stack 3 holding items of package a and of "" collects
                        // both when a changes.
                        if (item.appPackageName.isNotEmpty() && item.appPackageName != packageName) continue
                        appWidgetItemInfoList.add(item)
                    }
                }
                if (appWidgetItemInfoList.isNotEmpty()) {
                    appWidgetItemInfos[key] = appWidgetItemInfoList
                }
            }
            // The matches go to FilteredWidgetMapSupplier off the main thread, and
            // PackageChangeConsumer receives this controller and 1.
            if (appWidgetItemInfos.isNotEmpty()) {
                val updateStackTask = FilteredWidgetMapSupplier(this, packageName, appWidgetItemInfos)
                AsyncTaskRunner.create(updateStackTask).runInBackground(PackageChangeConsumer(this, 1), null)
            }
        }
    }

    /**
     * 清理被移除卡片的小部件数据
     */
    fun removeDeletedWidgets(itemInfos: List<ItemInfo>?) {
        // Only types 1 and 2 have data removed here; stacks, delivery items and other types are
        // left as they are.
        if (!itemInfos.isNullOrEmpty()) {
            for (item in itemInfos) {
                when (item.itemType) {
                    1 -> {
                        appWidgetDelegate.deleteAppWidget(item)
                    }
                    2 -> {
                        mamlDelegate.deleteWidgetFiles(item)
                    }
                }
            }
        }
    }

    /**
     * Looks for the first card whose app-widget id, as text, equals widgetId and whose provider
     * class name, taken from provider or else from providerInfo, equals widgetProviderName. The
     * item's own flag checked below must also be set.
     */
    override fun refreshWidgetFromPush(refreshWidgetInfo: RefreshWidgetInfo): Boolean {
        val itemViews = container.getAllWidgets()
        itemViews?.forEach { itemView ->
            if (itemView is WidgetCardView) {
                val itemInfo = itemView.getItemInfo()
                if (itemInfo is AppWidgetItemInfo) {
                    val appWidgetId = itemInfo.appWidgetId.toString()
                    val widgetProvider = itemInfo.provider?.className
                        ?: itemInfo.providerInfo?.provider?.className
                    // return inside the inline forEach leaves refreshWidgetFromPush itself with
                    // the card's onPushRefreshed result. When nothing matches, the loop ends and
                    // false is returned.
                    if (itemInfo.isMIUIWidget &&
                        TextUtils.equals(refreshWidgetInfo.widgetId, appWidgetId) &&
                        TextUtils.equals(refreshWidgetInfo.widgetProviderName, widgetProvider))
                        return itemView.onPushRefreshed(refreshWidgetInfo.extra)
                }

            }
        }
        return false
    }

    companion object {
        private const val TAG = "WidgetController"

        /** The service-delivery widgets' providers: their widgets are placed as service cards (impl type 5). */
        @JvmField
        val SERVICE_DELIVERY_PROVIDERS: Set<String> = setOf(
            ServiceDeliveryUtil.SMALL_SERVICE_DELIVERY_PROVIDER_NAME,
            ServiceDeliveryUtil.MEDIUM_SERVICE_DELIVERY_PROVIDER_NAME
        )

        /**
         * Checks only for null and compares spans. Example: 2x2 with 2x2 passes, 2x2 with 4x2
         * fails; item type and status are not compared.
         */
        @JvmStatic
        fun isReplaceable(target: ItemInfo?, replacement: ItemInfo?): Boolean {
            if (target == null || replacement == null) {
                Log.e(TAG, "replaceWidget abort, ItemInfo is null")
                return false
            }
            if (target.spanX != replacement.spanX || target.spanY != replacement.spanY) {
                Log.e(TAG, "replaceWidget failed because of different spanX or spanY")
                return false
            }
            return true
        }

        /**
         * Holds two provider class names written as literal strings, while
         * SERVICE_DELIVERY_PROVIDERS takes its names from ServiceDeliveryUtil constants.
         */
        @JvmField
        val serviceDeliveryProviderNames: HashSet<String> = HashSet<String>(Arrays.asList(
            "com.miui.personalassistant.widget.MediumServiceDeliveryProvider",
            "com.miui.personalassistant.widget.SmallServiceDeliveryProvider"))
    }

}
