/*
 * Builds, shows and dismisses a long-press shortcut menu for a widget card and carries out the
 * chosen action. showMenu stores the DragObject, reuses one cached MenuBuilder, and sets each
 * item's visibility from the card's item info and host view. It then measures the card and starts
 * the show animation, or restarts it if a dismiss is still running. A picked item is not run at
 * once: it is held in pendingMenuItem, and the dismiss-finished callback passes it to
 * onMenuItemClick. That callback also ends the cell drag, and it forwards a plain click to the
 * card when nothing handled the menu.
 */
package com.miui.personalassistant.homepage.shortcut

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import aicd.AicdClientHelper
import app.animation.haptic.BoomAnimations
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.cell.drag.DragObject
import com.miui.personalassistant.homepage.cell.view.CellLayout
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.service.servicedelivery.getAppId
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryWidgetCard
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.widget.WidgetConfigBridgeActivity
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import widget.host.AssistContentHolder
import app.talvomex.TalvoMexInflater
import widget.WidgetItem2
import miuix.animation.Folme
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.appcompat.internal.view.menu.MenuBuilder
import app.task2.TaskScheduler
import app.track2.AnalyticsTracker
import app.track2.CommonTracker
import app.track2.TrackReporter
import app.track2.WidgetTracker
import androidx.core.math.MathUtils
import widget.WidgetController2
import java.util.Locale

/**
 * Holds the state of one menu session, from showMenu to the dismiss callback; a new session can
 * only start once the previous pending item has been dispatched.
 */
class ShortcutWidgetMenu(val context: Context) {
    /**
     * Set by showMenu and read both by onMenuItemClick and by the dismiss callback; if it is null,
     * item clicks are ignored.
     */
    private var dragInfo: DragObject? = null
    var downX = 0f
    var downY = 0f
    /**
     * Filled by configureVisibility only when the long-pressed card hosts a stack, and cleared at
     * the start of every showMenu so a stale stack is never acted on.
     */
    private var stackHostView: StackHostView? = null
    /**
     * Top card of that stack as a WidgetItem2; it can stay null even for a stack, and then the
     * top-card actions return early.
     */
    private var topStackCard: WidgetItem2? = null
    private var isMenuShowing = false
    /**
     * Inflated once and reused; configureVisibility reassigns the visibility of every item it
     * knows, so flags from the last card do not carry over.
     */
    private var popupMenu: MenuBuilder? = null
    val menuView = HyperWidgetMenuView(context)
    private var isDismissPending = false
    /**
     * Item chosen by the user, kept until the dismiss animation ends; while it is non-null,
     * showMenu refuses to open a new menu.
     */
    var pendingMenuItem: MenuItem? = null
    /**
     * Tells the dismiss callback that an item was picked, so the dismissal is not treated as a
     * plain click on the card.
     */
    private var isMenuHandled = false
    private var isDismissRequested = false // True when dismiss was requested externally (not via menu item click)
    val disappearThreshold = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_menu_disappear_threshold)

    /**
     * A cancel request dismisses the menu as unhandled and not externally requested, so the
     * dismiss callback forwards a click to the card if the card is visible.
     */
    init {
        menuView.setOnMenuCancelRequested {
            dismissMenu(false)
        }
        // The idle handler is registered only when the menu is built on the main thread, because
        // only the main thread's message queue is meant here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(IdleMenuHandler(menuView))
        }
    }

    /**
     * Sets each item's visibility for this card. As a side effect, it records the stack host view
     * and its top card for the stack-top actions.
     */
    private fun configureVisibility(widgetItem: WidgetItem2, menu: MenuBuilder) {
        val itemInfo = widgetItem.itemInfo
        val isStackItem = itemInfo is StackItemInfo
        val isAssistantOialered = AssistantOverlayWindow.getOverlayWindow()?.resumed == true
        // Dislike is shown only for a WidgetCardView hosting a ServiceDeliveryWidgetCard. Any
        // failed cast or null in the chain hides it.
        menu.findItem(R.id.pa_menu_dislike)?.let { item ->
            item.isVisible = widgetItem.run {
                val view = this as? WidgetCardView ?: return@run false
                val widget = view.hostView as? ServiceDeliveryWidgetCard ?: return@run false
                // True when the card currently shows a MaML whose productId equals getAppId();
                // such a card never gets the dislike item.
                fun isCurrentCardAppSuggestMaml():Boolean{
                    val mamlView = widget.getCurrentMaMlHostView() ?: return false
                    val mamlItemInfo = mamlView.itemInfo as? MaMlItemInfo ?: return false
                    return mamlItemInfo.productId == getAppId()
                }
                if (isCurrentCardAppSuggestMaml()) {
                    Log.i("ServiceDeliveryWidgetCard", "isFeedbackMenuEnabled: current card is app suggest maml, disable")
                    return@run false
                }

                // Both flags must be true; a missing layout or layout host counts as false.
                val isFeedbackMenuEnabled = widget.serviceDeliveryLayout?.layoutHost?.isFeedbackMenuEnabled?:false
                val isFeedBackEnabledForCurrentCard = widget.serviceDeliveryLayout?.isFeedBackEnabledForCurrentCard?:false
                Log.i("ServiceDeliveryWidgetCard", "isFeedbackMenuEnabled isFeedbackMenuEnabled = ${isFeedbackMenuEnabled} " +
                        " && isFeedBackEnabledForCurrentCard = $isFeedBackEnabledForCurrentCard")
                return@run  isFeedbackMenuEnabled && isFeedBackEnabledForCurrentCard
            }
        }

        // Checks run in order: a stack item never gets edit, even if it has an edit URI. A
        // non-empty edit URI wins next, and the last case is a reconfigurable app widget.
        menu.findItem(R.id.pa_menu_edit)?.let { item ->
            item.isVisible = if (itemInfo is StackItemInfo) {
                false
            } else if (itemInfo is ServiceDeliveryItemInfo && !ServiceDeliveryCapability.isSupportServiceDelivery()) {
                // Current OS version does not support service delivery
                false
            } else if (!TextUtils.isEmpty(widgetItem.editUri)) {
                true
            } else {
                itemInfo is AppWidgetItemInfo && itemInfo.isReconfigurable
            }
        }

        // Every condition must hold. For example, a 2x2 or 1x2 card can qualify, but a 1x1 card
        // never does, and neither does an itemType of 4 or a status other than 1.
        val enableReplaceAction = !DeviceUtils.isFoldable && !widgetItem.isPlaceHolder &&
                widgetItem.isCellCard && itemInfo != null &&
                itemInfo.itemType != 4 &&
                !TextUtils.isEmpty(itemInfo.implUniqueCode) &&
                (itemInfo.spanX != 1 || itemInfo.spanY != 1) &&
                (itemInfo !is ServiceDeliveryItemInfo || ServiceDeliveryCapability.isSupportServiceDelivery()) &&
                itemInfo.status == 1

        menu.findItem(R.id.pa_menu_replace)?.let { item ->
            item.isVisible = enableReplaceAction
        }

        // Remove is hidden on foldables, for widgetType 9, and for Aicd items on a supported
        // device.
        menu.findItem(R.id.pa_menu_remove)?.let { item ->
            item.isVisible = !DeviceUtils.isFoldable && widgetItem.widgetType != 9 &&
                    (!AicdClientHelper.isSupportedDevice() || !AicdClientHelper.isAicdItem(widgetItem.itemInfo))
        }

        // Becomes true only when the host view is a StackHostView and its controller reports a top
        // card.
        var isStackReservationCard = false
        if (widgetItem is WidgetCardView) {
            val hostView = widgetItem.hostView
            if (hostView is StackHostView) {
                this.stackHostView = hostView
                hostView.stackController.findTopCard()?.let {
                    this.topStackCard = it as? WidgetItem2
                    isStackReservationCard = true
                }
            }
        }

        // Editing the top card also needs that card to have a non-empty edit URI; a null
        // topStackCard gives an empty URI, so the item stays hidden.
        menu.findItem(R.id.pa_menu_stack_edit_top)?.let { menuItem ->
            menuItem.isVisible = if (isStackReservationCard && !TextUtils.isEmpty(topStackCard?.editUri)) true else false
        }

        menu.findItem(R.id.pa_menu_stack_remove_top)?.let { menuItem ->
            menuItem.isVisible = isStackReservationCard
        }

        // Expand and edit for a whole stack also need the overlay window to be resumed, while
        // stack remove needs only a stack item.
        menu.findItem(R.id.pa_menu_stack_expand)?.let { menuItem ->
            menuItem.isVisible = isStackItem && isAssistantOialered
        }

        menu.findItem(R.id.pa_menu_stack_edit)?.let { menuItem ->
            menuItem.isVisible = isStackItem && isAssistantOialered
        }

        menu.findItem(R.id.pa_menu_stack_remove)?.let { menuItem ->
            menuItem.isVisible = isStackItem
        }

        menu.findItem(R.id.pa_menu_stack_edit_top)?.let { menuItem ->
            menuItem.setTitle(R.string.pa_widget_menu_edit_card_in_stack)
        }

        menu.findItem(R.id.pa_menu_stack_remove_top)?.let { menuItem ->
            menuItem.setTitle(R.string.pa_widget_menu_remove_card_in_stack)
        }
    }

    companion object {
        private val TAG = "HyperWidgetMenu"
        /**
         * Base URI for the replace page; onMenuItemClick appends the card's id, type, code,
         * package and span to it as query parameters.
         */
        private val replaceUri = Uri.parse("widget://filter/replace?openSource=1&pickerTipSource=20")
        /**
         * Fixed Chinese titles for four items, used as the tracked click text; other items fall
         * back to a resource lookup.
         */
        private val menuTitles = mapOf(
            Pair(R.id.pa_menu_dislike, "不喜欢"),
            Pair(R.id.pa_menu_edit, "编辑"),
            Pair(R.id.pa_menu_replace, "更换"),
            Pair(R.id.pa_menu_remove, "移除"),
        )
    }

    /**
     * Starts the dismiss animation and records why the menu closed, for the dismiss callback.
     * clearPendingItem false keeps a chosen item so it can still run.
     */
    fun dismissMenu(isHandled: Boolean, clearPendingItem: Boolean = true, isDismissRequested: Boolean = false) {
        // A dismiss already in progress is not restarted; the call can only clear the pending item
        // and its flags.
        if (menuView.isDismissing) {
            if (clearPendingItem) {
                pendingMenuItem = null
                isMenuHandled = false
                this.isDismissRequested = false
            }
            return
        }
        
        // These fields must be set before the animation starts, because the dismiss callback reads
        // them when the animation ends.
        isMenuHandled = isHandled
        this.isDismissRequested = isDismissRequested
        
        if (clearPendingItem) {
            pendingMenuItem = null
        }
        
        menuView.startDismissAnim()
    }

    /**
     * Runs one menu action against the stored DragObject, normally from the dismiss callback after
     * the animation has ended.
     */
    fun onMenuItemClick(menuItem: MenuItem) {
        val current = dragInfo ?: return
        val itemInfo = current.itemInfo
        val context = this.context
        // Clicks on non-stack items are tracked; grid x/y are removed from the parameters, and the
        // item's title is added.
        if (itemInfo != null && itemInfo !is StackItemInfo) {
            // Titles not found in menuTitles are read through a copy of the configuration set to a
            // Chinese locale, so the tracked text does not follow the device language.
            val currentTitle = menuTitles[menuItem.itemId] ?:  context.createConfigurationContext(Configuration(context.resources.configuration).apply {
                setLocale(Locale.CHINESE)
            }).resources.getString(menuItem.itemId)
            val params = WidgetTracker.buildBaseParams(itemInfo)
            WidgetTracker.putDefaultSource(params, itemInfo)
            WidgetTracker.putScreenLocation(params)
            params.remove("grid_x_location")
            params.remove("grid_y_location")
            params["click_element_text"] = currentTitle
            AppLogger.d("CommonTracker", "trackShortCutClickOnWidget params:$params")
            @Suppress("UNCHECKED_CAST")
            TrackReporter.trackClick("603.1.14.1.16468", params as Map<String, Any>)
        }
        when (menuItem.itemId) {
            R.id.pa_menu_edit -> {
                current.view.let {
                    if (it is WidgetItem2) {
                        openEditPage(it)
                    }
                }
            }

            R.id.pa_menu_replace -> {
                val itemInfo = current.itemInfo ?: return
                val uri = replaceUri.buildUpon()
                    .appendQueryParameter("miuiWidgetId", "${itemInfo.widgetId}")
                    .appendQueryParameter("itemType", "${itemInfo.itemType}")
                    .appendQueryParameter("implUniqueCode", itemInfo.implUniqueCode)
                    .appendQueryParameter("packageName", itemInfo.appPackageName)
                    .appendQueryParameter("spanX", "${itemInfo.spanX}")
                    .appendQueryParameter("spanY", "${itemInfo.spanY}")
                    .build()

                val launchIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = uri
                }
                Log.i(TAG, "open replace page: ${launchIntent.dataString}")
                try {
                    // NEW_TASK is required because the context may not be an Activity; a failed
                    // start is only logged.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(launchIntent)
                } catch (e: Exception) {
                    Log.e("k2", "startActivityNewTask", e)
                }
            }

            // A remove action supplied by the DragObject takes priority over the default
            // CellRemoveTask.
            R.id.pa_menu_remove -> {
                (current.removeAction ?: CellRemoveTask(current)).onRemove()
            }

            // Calls the feedback listener of the service-delivery layout; any missing link in the
            // chain makes this a no-op.
            R.id.pa_menu_dislike -> {
               (current.view as?WidgetCardView)?.run {
                    val widget = this@run.hostView as? ServiceDeliveryWidgetCard
                    widget?.serviceDeliveryLayout?.layoutHost?.feedbackMenuClickListener?.onFeedbackClicked()
               }

            }

            // The stack controller is opened with false here and with true for the stack-edit
            // item; the tracking runnable is posted first.
            R.id.pa_menu_stack_expand -> {
                val view = current.view as? WidgetCardView ?: return
                val currentController = view.hostView as? StackHostView ?: return
                (view.itemInfo as? StackItemInfo)?.let {
                    TaskScheduler.post(ShortcutDispatchRunnable(it, 0))
                }
                StackExpandController.getInstance()
                    .open(currentController, false, "负一屏shoutcut")
            }

            R.id.pa_menu_stack_edit -> {
                val view = current.view as? WidgetCardView ?: return
                val currentController = view.hostView as? StackHostView ?: return
                (view.itemInfo as? StackItemInfo)?.let {
                    TaskScheduler.post(shopping.CardStatusRunnable(it, 1))
                }
                StackExpandController.getInstance().open(currentController, true, "负一屏shoutcut")
            }

            // As with remove, a supplied remove action wins. Otherwise the parent CellLayout stops
            // taking touches, and the boom animation runs with a delegate bound to this drag and
            // stack.
            R.id.pa_menu_stack_remove -> {
                val widgetCard = current.view as? WidgetCardView ?: return
                val stackHostView = widgetCard.hostView as? StackHostView ?: return
                (widgetCard.itemInfo as? StackItemInfo)?.let {
                    TaskScheduler.post(app.task.SwitchRunnable(it, 4))
                }
                val removeBlock = current.removeAction
                if (removeBlock != null) {
                    removeBlock.onRemove()
                    return
                } else {
                    val parent = widgetCard.parent as? CellLayout ?: return
                    parent.setTouchable(false)
                    BoomAnimations.startBoomAnimation(parent,
                        widgetCard,
                        null,
                        LargePreviewAnimDelegate(current, stackHostView))
                }
            }

            // Uses the stack fields captured by configureVisibility for this session, not the
            // DragObject.
            R.id.pa_menu_stack_edit_top -> {
                val topCard = topStackCard ?: return
                val itemInfo = stackHostView?.getItemInfo() as? StackItemInfo ?: return
                TaskScheduler.post { StackTrack.trackCellCandidateMenuUserClickEdit(itemInfo) }
                openEditPage(topCard)
            }

            R.id.pa_menu_stack_remove_top -> {
                val view = stackHostView ?: return
                val topCard = topStackCard as? WidgetCardView ?: return
                TaskScheduler.post { StackTrack.trackCellCandidateMenuUserClickTopRemove(view.itemInfo) }
                // The stack is updated only when the shared container is a WidgetController2; any
                // other container leaves the click without effect.
                val container = AssistContentHolder.getInstance().container
                if (container is WidgetController2) {
                    container.updateStackByShortcut(topCard, view)
                }
            }

            else -> return
        }
    }

    /**
     * Opens the card's own edit intent when it has an edit URI. Otherwise, for a reconfigurable
     * app widget, it opens the config bridge; any other card gets nothing.
     */
    private fun openEditPage(widget: WidgetItem2) {
        try {
            // Called before either launch, so it also runs when no page ends up opened.
            widget.makeForceInvalidate()

            if (!TextUtils.isEmpty(widget.editUri)) {
                val editIntent = widget.editIntent ?: return
                editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                editIntent.putExtra("miuiWidgetId", widget.widgetId)
                context.startActivity(editIntent)
                return
            }

            val itemInfo = widget.itemInfo
            // Both launch paths add NEW_TASK and the miuiWidgetId extra; an exception from either
            // path is caught and logged.
            if (itemInfo is AppWidgetItemInfo && itemInfo.isReconfigurable) {
                val editIntent =
                    WidgetConfigBridgeActivity.createIntent(itemInfo.appWidgetId, context)
                editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                editIntent.putExtra("miuiWidgetId", widget.widgetId)
                context.startActivity(editIntent)
                return
            }
        } catch (e: Exception) {
            Log.e(TAG, "open edit page error", e)
        }
    }

    /**
     * Opens the menu for the long-pressed card if the overlay window exists, no menu is visible or
     * pending, and at least one item is visible.
     */
    fun showMenu(dragObject: DragObject) {
        val overlayWindow = AssistantOverlayWindow.getOverlayWindow() ?: return
        val decorView = overlayWindow.window?.decorView as? ViewGroup ?: return

        downX = 0f
        downY = 0f

        // This guard blocks a second menu while the previous chosen item is still waiting for its
        // dismiss callback.
        if (menuView.isMenuVisible() || pendingMenuItem != null) {
            return
        }

        val widgetItem = dragObject.view as? WidgetItem2 ?: return

        if (AicdClientHelper.isSupportedDevice() && AicdClientHelper.isAicdItem(widgetItem.itemInfo)) {
            return
        }

        // These fields are reset before configureVisibility so it can fill them in again for this
        // card only.
        stackHostView = null
        topStackCard = null
        dragInfo = dragObject
        isDismissRequested = false

        Trace.beginSection("PA#HM#inflate")
        // The inflate runs only on the first show; later shows reuse the cached menu.
        val menu = try {
            popupMenu ?: MenuBuilder(context).also { created ->
                TalvoMexInflater(context).apply { this.context = this@ShortcutWidgetMenu.context }
                    .inflate(R.menu.pa_widget_popup_menu, created)
                popupMenu = created
            }
        } finally {
            Trace.endSection()
        }

        Trace.beginSection("PA#HM#configureVis")
        try {
            configureVisibility(widgetItem, menu)
        } finally {
            Trace.endSection()
        }

        // If every item is hidden, no menu is shown at all.
        var hasVisibleItem = false
        for (i in 0 until menu.size()) {
            if (menu.getItem(i).isVisible) {
                hasVisibleItem = true
                break
            }
        }

        if (!hasVisibleItem) {
            return
        }

        menuView.accessibilityEnabled = true
        menuView.setMenu(menu)
        var isHandled = false
        isMenuHandled = false
        // Called with null for a cancel, and with the chosen item otherwise; in both cases the
        // pending item is kept so the dismiss callback can decide.
        menuView.setOnMenuItemHandled { item ->
            if (item == null) {
                isDismissPending = false
                dismissMenu(isHandled = false, clearPendingItem = false)
                isHandled = true
            } else {
                isMenuHandled = true
                isDismissPending = true
                pendingMenuItem = item
                dismissMenu(isHandled = true, clearPendingItem = false)
            }
        }
        // Runs when the dismiss animation ends: it restores the overlay, ends the drag on the
        // card's CellLayout, and then dispatches the pending item.
        menuView.setOnMenuDismissed {
            val dragViewRef = dragInfo?.view as? WidgetItem2
            // A dismissal that was neither item-handled nor requested from outside is treated as a
            // tap, but only if the card is still visible.
            if (!isMenuHandled && !isDismissRequested && (dragViewRef as? View)?.visibility == View.VISIBLE) {
                dragViewRef?.onClickDetected()
            }

            overlayWindow.optMAMLGradually(true, overlayWindow.checkMAMLGhostKeepAlive())
            dragInfo?.let { dragObj ->
                val cellLayout = dragObj.view?.parent as? CellLayout
                if (cellLayout != null) {
                    cellLayout.endItemDrag(dragObj.itemInfo)
                }
            }

            val pendingItem = pendingMenuItem
            if (pendingItem != null) {
                // On the main thread the item runs at once. Otherwise it is posted with the
                // handled flag captured first, because both fields are cleared on the next lines.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    onMenuItemClick(pendingItem)
                } else {
                    val handled = isMenuHandled
                    TaskScheduler.post {
                        if (handled) {
                            onMenuItemClick(pendingItem)
                        }
                    }
                }
                pendingMenuItem = null
                isMenuHandled = false
            }

            isDismissPending = false
            isDismissRequested = false
        }

        Trace.beginSection("PA#HM#bindAnchor")
        try {
            menuView.anchorView = dragObject.view
            menuView.anchorParent = decorView
        } finally {
            Trace.endSection()
        }

        // States 1 and 2 need no work; 3 restarts the show from a running dismiss, 0 shows from scratch
        val menuState = menuView.menuState.ordinal
        if (menuState != 1 && menuState != 2) {
            val menuCard = menuView.menuContainer
            when (menuState) {
                // Restart from a running dismiss: the animator and animation state are cancelled,
                // and the view is re-attached if needed. Visuals are reset before the show
                // animation starts.
                3 -> {
                    menuView.animator?.cancel()
                    menuView.animator = null
                    Folme.useAt(menuCard).state().cancel()
                    val container = menuView.anchorParent
                    if (menuView.parent == null && container != null) {
                        container.addView(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                    menuView.bringToFront()
                    menuView.resetVisuals()
                    menuView.menuState = HyperWidgetMenuView.MenuState.Showing
                    menuView.startShowAnim()
                    menuView.focusFirstItem()
                }

                // First show: the card is measured against the window before it is attached and
                // animated.
                0 -> {
                    val anchor = menuView.anchorView
                    val container = menuView.anchorParent
                    if (anchor != null && container != null) {
                        Trace.beginSection("PA#HWM#show")
                        Trace.beginSection("PA#HWM#measure")
                        val maxWidth = menuView.menuMaxWidth
                        // A container that has not been laid out yet reports width 0; in that case
                        // only menuMaxWidth limits the menu.
                        val availableWidth = if (container.width > 0) container.width else maxWidth
                        val widthLimit = minOf(maxWidth, availableWidth)
                        // The minimum width is capped by the available width, so the clamp below
                        // never gets a minimum larger than its maximum.
                        val minWidth = minOf(menuView.menuMinWidth, availableWidth)
                        // Items are measured AT_MOST the width limit; the widest one sets the menu
                        // width.
                        val childWidthSpec = View.MeasureSpec.makeMeasureSpec(widthLimit, View.MeasureSpec.AT_MOST)
                        val childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        val itemContainer = menuView.itemsLayout
                        var widestChild = 0
                        for (index in 0 until itemContainer.childCount) {
                            val child = itemContainer.getChildAt(index)
                            child.measure(childWidthSpec, childHeightSpec)
                            if (child.measuredWidth > widestChild) {
                                widestChild = child.measuredWidth
                            }
                        }
                        // For example, with a limit of 600 and a minimum of 300, a widest item of
                        // 250 gives 300, and one of 450 gives 450.
                        val menuWidth = MathUtils.clamp(widestChild, minWidth, widthLimit)
                        val layoutParams = menuCard.layoutParams
                        // The layout params are reassigned only when the width actually changes.
                        if (layoutParams.width != menuWidth) {
                            layoutParams.width = menuWidth
                            menuCard.layoutParams = layoutParams
                        }
                        val visibleFrame = Rect()
                        container.getWindowVisibleDisplayFrame(visibleFrame)
                        val visibleHeight = visibleFrame.height()
                        // Visible height is floored at 0, capped by menuMaxHeight, and reduced by
                        // two card margins. For example, a height of 2000 with a max of 800 and a
                        // margin of 20 gives 760; a negative result becomes 0.
                        val heightLimit = minOf(if (visibleHeight < 0) 0 else visibleHeight, menuView.menuMaxHeight) -
                                menuView.menuMarginCard * 2
                        val availableHeight = if (heightLimit < 0) 0 else heightLimit
                        menuCard.measure(
                            View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST)
                        )
                        // The measured card size is stored on the menu view before it is attached.
                        menuView.anchorWidth = menuCard.measuredWidth
                        menuView.menuHeight = menuCard.measuredHeight
                        Trace.endSection()
                        if (menuView.parent == null) {
                            container.addView(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        }
                        menuView.bringToFront()
                        menuView.menuState = HyperWidgetMenuView.MenuState.Showing
                        Trace.beginSection("PA#HWM#startShowAnim")
                        // The card is set to scale 0.3 and alpha 0 before the show animation, so
                        // the animation grows it from there.
                        Folme.useAt(menuCard).state().setTo(
                            AnimState()
                                .add(ViewProperty.SCALE_X, 0.3f)
                                .add(ViewProperty.SCALE_Y, 0.3f)
                                .add(ViewProperty.ALPHA, 0.0f)
                        )
                        menuView.startShowAnim()
                        Trace.endSection()
                        menuView.focusFirstItem()
                        Trace.endSection()
                    } else {
                        Log.w("HyperWidgetMenuView", "show aborted: anchor or decorView is null")
                    }
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }

        // A ServiceDeliveryWidgetCard reports the feedback-menu show with empty parameters; other
        // cards skip this step.
        Trace.beginSection("PA#HM#feedbackShow")
        try {
            val widgetItem = dragObject.view
            (widgetItem as?WidgetCardView)?.run {
                val widget = this@run.hostView as? ServiceDeliveryWidgetCard
                widget?.serviceDeliveryLayout?.layoutHost?.feedbackMenuShowTracker?.track(emptyMap())
            }
        } finally {
            Trace.endSection()
        }
    }
}
