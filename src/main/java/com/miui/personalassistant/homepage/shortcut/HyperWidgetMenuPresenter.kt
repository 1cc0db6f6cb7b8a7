/*
 * Shows a popup action menu over a widget cell in the active overlay window and carries out the
 * chosen action. showMenu inflates the menu once and caches it. It then lets
 * configureMenuItemVisibility decide which items apply to the pressed widget and record any stack
 * host and its top card. Finally it measures, attaches and animates the menu view according to the
 * view's current state. Clicks reach handleMenuItemClick, which sends a tracking event for
 * ordinary widgets and then opens the edit or replace page, removes the cell, or changes the
 * stack. currentCell, stackHostView and stackTopCard are set during showMenu and read by the click
 * handler, so showMenu must run first.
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
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.cell.drag.DragSession
import com.miui.personalassistant.homepage.cell.view.CellLayout
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryWidgetCard
import com.miui.personalassistant.service.servicedelivery.getAppId
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.widget.WidgetConfigBridgeActivity
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.widget.HomeWidget
import app.track2.TrackReporter
import app.track2.WidgetTracker
import app.assist.AssistViewHolder
import executor.TaskExecutor
import app.animation.haptic.BoomAnimations
import app.talvomex.TalvoMexInflater
import aicd.AicdClientHelper
import androidx.core.math.MathUtils
import widget.WidgetController2
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import miuix.animation.Folme
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.appcompat.internal.view.menu.MenuBuilder

class HyperWidgetMenuPresenter(private val context: Context) {
    /**
     * The cell the menu was last opened for; set by showMenu and read by handleMenuItemClick,
     * which does nothing while it is null.
     */
    var currentCell: DragSession? = null
    private var downX = 0f
    private var downY = 0f
    /**
     * Filled by configureMenuItemVisibility when the pressed widget hosts a stack, and reset to
     * null at the start of each showMenu; the top-card stack items act on these rather than on
     * currentCell.
     */
    var stackHostView: StackHostView? = null
    var stackTopCard: HomeWidget? = null
    private var isMenuPending = false
    private val disappearThreshold: Int

    private var popupMenu: MenuBuilder? = null
    var isMenuAnimating = false
    /**
     * An item waiting to be run; while it is non-null showMenu refuses to open a new menu, and the
     * dismiss callback takes it, clears it and runs it.
     */
    var selectedMenuItem: MenuItem? = null
    var isMenuHideRequested = false
    var isMenuFromTouch = false

    val menuView: HyperWidgetMenuView = HyperWidgetMenuView(context)

    init {
        // A cancel request from the view starts a dismiss with isHideRequested true and leaves any
        // pending selection in place.
        menuView.setOnMenuCancelRequested { hideMenu(true) }
        disappearThreshold = context.resources.getDimensionPixelOffset(
            R.dimen.pa_widget_menu_disappear_threshold
        )
        // The idle handler is registered only when the presenter is built on the main thread,
        // because Looper.myQueue() returns the queue of the calling thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(IdleMenuHandler(menuView))
        }
    }

    /**
     * Starts the dismiss animation unless one is already running. During a running dismiss, the
     * call only has an effect with clearSelection true, which drops the pending item and resets
     * both request flags. Otherwise the flags are recorded for this dismiss, and the selection is
     * kept unless clearSelection asks to drop it.
     */
    fun hideMenu(isHideRequested: Boolean, clearSelection: Boolean = false, isFromTouch: Boolean = false) {
        // Avoid re-triggering hide if dismiss is already in progress
        if (menuView.isDismissing) {
            if (clearSelection) {
                selectedMenuItem = null
                isMenuHideRequested = false
                isMenuFromTouch = false
            }
            return
        }
        isMenuHideRequested = isHideRequested
        isMenuFromTouch = isFromTouch
        if (clearSelection) {
            selectedMenuItem = null
        }
        menuView.startDismissAnim()
    }

    /**
     * Sends a click event and then dispatches on the item id; nothing happens without a current
     * cell. The top-card stack items use stackHostView and stackTopCard from the last
     * configureMenuItemVisibility call, while the other cases read the view held by currentCell.
     */
    fun handleMenuItemClick(item: MenuItem) {
        val holder = currentCell ?: return

        val itemInfo = holder.getItemInfo()

        // Only cards that have item info and are not stacks are tracked here; stack items send
        // their own events from the branches below.
        if (itemInfo != null && itemInfo !is StackItemInfo) {
            // Tracking always reports the Chinese title of the menu item
            val menuItemUserClickScene =
                menuTitles[item.itemId]
                    ?: run {
                        // For ids outside menuTitles, a copy of the configuration set to the
                        // Chinese locale yields a context whose resources resolve the string whose
                        // resource id equals the item id.
                        val configuration = Configuration(context.resources.configuration)
                        configuration.setLocale(Locale.CHINESE)
                        context.createConfigurationContext(configuration).resources.getString(item.itemId)
                    }

            // Params are built from the item info plus the default source and screen location.
            // grid_x_location and grid_y_location are removed so the event carries no grid
            // position, and the clicked title is attached as click_element_text.
            val params = WidgetTracker.buildBaseParams(itemInfo)
                .also { WidgetTracker.putDefaultSource(it, itemInfo) }
                .also { WidgetTracker.putScreenLocation(it) }
                .also {
                    it.remove("grid_x_location")
                    it.remove("grid_y_location")
                }
                .also { it["click_element_text"] = menuItemUserClickScene }

            AppLog2.debug("CommonTracker", "trackShortCutClickOnWidget params:$params")
            @Suppress("UNCHECKED_CAST")
            TrackReporter.trackClick("603.1.14.1.16468", params as Map<String, Any>)
        }

        when (item.itemId) {
            // Only service-delivery cards react; they forward the click to their feedback
            // listener, and any other card ignores it.
            R.id.pa_menu_dislike -> {
                val widgetCardView = holder.view as? WidgetCardView
                val hostView = widgetCardView?.hostView
                if (hostView is ServiceDeliveryWidgetCard) {
                    hostView.serviceDeliveryLayout?.layoutHost?.feedbackMenuClickListener
                        ?.onFeedbackClicked()
                }
            }
            R.id.pa_menu_replace -> {
                // A null item info here, or a view that is not a HomeWidget in the edit case, ends
                // the handler with no action.
                openReplacePage(holder.getItemInfo() ?: return)
            }
            R.id.pa_menu_edit -> {
                openEditPage(holder.view as? HomeWidget ?: return)
            }
            R.id.pa_menu_remove -> {
                (holder.animationState ?: CellRemoveTask(holder)).onComplete()
            }
            R.id.pa_menu_stack_expand -> {
                (holder.view as? WidgetCardView)?.let { widgetCardView ->
                    (widgetCardView.hostView as? StackHostView)?.let { stackHostView ->
                        val itemInfo = widgetCardView.itemInfo
                        if (itemInfo is StackItemInfo) {
                            // Tracking runs on TaskExecutor, off the caller's thread. The stack
                            // change below does not wait for it.
                            TaskExecutor.execute {
                                StackTrack.trackCellCandidateMenuUserClickCollapse(itemInfo)
                            }
                        }
                        // Passes false, where the stack-edit item below passes true.
                        StackExpandController.getInstance().setExpanded(
                            stackHostView, false, "负一屏shoutcut"
                        )
                    }
                }
            }
            R.id.pa_menu_stack_edit_top -> {
                // Relies on the stack recorded during configureMenuItemVisibility; nothing happens
                // unless that host's info is a StackItemInfo and a top card was recorded.
                val stackHostView = stackHostView
                val itemInfo = stackHostView?.itemInfo
                val topCard = stackTopCard
                if (itemInfo is StackItemInfo && topCard != null) {
                    TaskExecutor.execute {
                        StackTrack.trackCellCandidateMenuUserClickEdit(itemInfo)
                    }
                    openEditPage(topCard)
                }
            }
            // This item opens the stack in edit mode (true): the stack's edit page.
            R.id.pa_menu_stack_edit -> {
                val widgetCardView = holder.view as? WidgetCardView ?: return
                val stackHostView = widgetCardView.hostView as? StackHostView ?: return
                val itemInfo = widgetCardView.itemInfo
                if (itemInfo is StackItemInfo) {
                    TaskExecutor.execute {
                        StackTrack.trackCellCandidateMenuUserClickEdit(itemInfo)
                    }
                }
                StackExpandController.getInstance()
                    .setExpanded(stackHostView, true, "负一屏shoutcut")
            }
            R.id.pa_menu_stack_remove -> {
                val widgetCardView = holder.view as? WidgetCardView ?: return
                val stackHostView = widgetCardView.hostView as? StackHostView ?: return
                val itemInfo = widgetCardView.itemInfo
                if (itemInfo is StackItemInfo) {
                    TaskExecutor.execute { StackTrack.trackCellCandidateMenuUserClickRemove(itemInfo) }
                }

                // If the cell already has an animation state, that state is completed and the boom
                // animation is skipped.
                holder.animationState?.let { animationState ->
                    animationState.onComplete()
                    return
                }

                val parent = widgetCardView.parent as? CellLayout ?: return
                // Touch on the parent layout is turned off before the boom animation starts. A
                // delegate built from the cell and the stack host is passed as the animation's
                // last argument.
                parent.setTouchable(false)
                BoomAnimations.startBoomAnimation(
                    parent,
                    widgetCardView,
                    null,
                    LargePreviewAnimDelegate(holder, stackHostView)
                )
            }
            R.id.pa_menu_stack_remove_top -> {
                val stackHostView = stackHostView ?: return
                val topCard = stackTopCard
                // The top card must be a WidgetCardView; if there is no top card, or it is only a
                // HomeWidget, the branch ends.
                val topWidgetCard = topCard as? WidgetCardView ?: return

                TaskExecutor.execute {
                    StackTrack.trackCellCandidateMenuUserClickTopRemove(stackHostView.itemInfo)
                }

                // The stack is updated only when the assist widget container is a
                // WidgetController2; otherwise this item only sends its tracking event.
                val widgetContainer = AssistViewHolder.getInstance().widgetContainer
                (widgetContainer as? WidgetController2)?.updateStackByShortcut(topWidgetCard, stackHostView)
            }
        }
    }

    /**
     * Opens the replace page through a VIEW intent. Its data is the fixed replace URI plus the
     * widget's id, item type, implementation code, package and spans as query parameters. For
     * example, a 2x2 widget with id 12 gets miuiWidgetId=12, spanX=2 and spanY=2 appended. A
     * failure to start the activity is logged and swallowed.
     */
    private fun openReplacePage(itemInfo: ItemInfo) {
        val uriBuilder = replaceUri.buildUpon().apply {
            appendQueryParameter("miuiWidgetId", itemInfo.widgetId.toString())
            appendQueryParameter("itemType", itemInfo.itemType.toString())
            appendQueryParameter("implUniqueCode", itemInfo.implUniqueCode)
            appendQueryParameter("packageName", itemInfo.appPackageName)
            appendQueryParameter("spanX", itemInfo.spanX.toString())
            appendQueryParameter("spanY", itemInfo.spanY.toString())
        }
        val intent = Intent("android.intent.action.VIEW").apply {
            data = uriBuilder.build()
        }
        Log.i("HyperWidgetMenu", "open replace page: ${intent.dataString}")
        try {
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (error: Exception) {
            Log.e("h2", "startActivityNewTask", error)
        }
    }

    /**
     * Opens the widget's editor by one of the two routes that also decide whether the edit item is
     * shown. A non-empty editUri uses the widget's own edit intent; otherwise a reconfigurable app
     * widget goes through WidgetConfigBridgeActivity. Both intents carry miuiWidgetId, and any
     * exception is logged rather than thrown.
     */
    private fun openEditPage(widget: HomeWidget) {
        try {
            widget.makeForceInvalidate()
            val editUri = widget.editUri
            val appContext = context
            if (!TextUtils.isEmpty(editUri)) {
                // With an edit URI but no edit intent, the method returns without trying the
                // reconfigure route.
                val editIntent = widget.editIntent ?: return
                editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                editIntent.putExtra("miuiWidgetId", widget.widgetId)
                appContext.startActivity(editIntent)
                return
            }
            val itemInfo = widget.itemInfo
            if (itemInfo is AppWidgetItemInfo && itemInfo.isReconfigurable) {
                val intent = WidgetConfigBridgeActivity.createIntent(itemInfo.appWidgetId, appContext)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("miuiWidgetId", widget.widgetId)
                appContext.startActivity(intent)
            }
        } catch (error: Exception) {
            Log.e("HyperWidgetMenu", "open edit page error", error)
        }
    }

    /**
     * Returns early when there is no active window or decor view, or when a menu is visible or an
     * item is pending. It also returns for a view that is not a HomeWidget and for an Aicd item on
     * a supported device. A menu with no visible items also returns, but only after currentCell
     * has been set.
     */
    fun showMenu(cell: DragSession) {
        val window = AssistantOverlayWindow.getActiveWindow() ?: return
        val decorView = window.window?.decorView as? ViewGroup ?: return

        // Reset the recorded touch position for the new menu
        downX = 0f
        downY = 0f

        // Ignore new requests while the menu is visible or a selected item is still pending
        if (menuView.isMenuVisible() || selectedMenuItem != null) return

        val widget = cell.view as? HomeWidget ?: return

        if (AicdClientHelper.isSupportedDevice() && AicdClientHelper.isAicdItem(widget.itemInfo)) {
            return
        }

        // These resets come before configureMenuItemVisibility, which refills the stack fields
        // only for stack hosts, so a previous stack never carries over into a plain widget's menu.
        stackHostView = null
        stackTopCard = null
        currentCell = cell
        isMenuFromTouch = false

        Trace.beginSection("PA#HM#inflate")
        val menu = try {
            // The menu is inflated once and cached in popupMenu; later calls reuse it and only
            // change item visibility and titles.
            popupMenu ?: MenuBuilder(context).also { talvoMex ->
                val inflater = TalvoMexInflater(context)
                inflater.context = context
                inflater.inflate(R.menu.pa_widget_popup_menu, talvoMex)
                popupMenu = talvoMex
            }
        } finally {
            // Closing each Trace section in finally keeps begin and end paired here even if
            // inflation throws.
            Trace.endSection()
        }

        Trace.beginSection("PA#HM#configureVis")
        try {
            configureMenuItemVisibility(widget, menu)
        } finally {
            Trace.endSection()
        }

        var hasVisibleItems = false
        for (i in 0 until menu.size()) {
            if (menu.getItem(i).isVisible) {
                hasVisibleItems = true
                break
            }
        }
        if (!hasVisibleItems) return

        menuView.accessibilityEnabled = true
        menuView.setMenu(menu)

        val isItemSelected = Ref.BooleanRef()

        isMenuHideRequested = false
        // An item reported as handled by the view is run right away through handleMenuItemClick.
        menuView.setOnMenuItemHandled { selection ->
            isItemSelected.element = true
            handleMenuItemClick(selection)
        }
        // On dismiss, the pending item is taken and cleared first, so the next showMenu is no
        // longer blocked. The view is removed only from the decor view of the window the menu was
        // opened in. Only after that is the taken item run.
        menuView.setOnMenuDismissed {
            val handledItem = selectedMenuItem
            selectedMenuItem = null
            isMenuHideRequested = false

            // Detach the menu from the overlay window it was shown in
            val overlayDecorView = window.window?.decorView as? ViewGroup
            if (overlayDecorView != null && menuView.parent === overlayDecorView) {
                overlayDecorView.removeView(menuView)
            }

            if (handledItem != null) {
                handleMenuItemClick(handledItem)
            }
        }

        // parentView is the overlay container the menu view is added to
        Trace.beginSection("PA#HM#bindAnchor")
        try {
            menuView.anchorView = cell.view
            menuView.anchorParent = decorView
        } finally {
            Trace.endSection()
        }

        // The branch depends on the view's current state, so a call made during a running dismiss
        // reverses it instead of adding the view twice.
        when (menuView.menuState) {
            // Already showing or shown: nothing to do.
            HyperWidgetMenuView.MenuState.Showing,
            HyperWidgetMenuView.MenuState.Shown -> { }

            // Dismissing: stop the dismiss animation and show the menu again
            HyperWidgetMenuView.MenuState.Dismissing -> {
                val menuContainer = menuView.menuContainer
                // Cancelling both the animator and the container's animation state stops the
                // dismiss from finishing. If the dismiss already detached the view, it is re-added
                // with MATCH_PARENT (-1) size, then reset and animated in again.
                menuView.animator?.cancel()
                menuView.animator = null
                Folme.useAt(menuContainer).state().cancel()
                val parent = menuView.anchorParent
                if (menuView.parent == null && parent != null) {
                    parent.addView(menuView, -1, -1)
                }
                menuView.bringToFront()
                menuView.resetVisuals()
                menuView.menuState = HyperWidgetMenuView.MenuState.Showing
                menuView.startShowAnim()
                menuView.requestAccessibilityFocus()
            }

            // Idle: first time show (content layer transparent + scale out)
            HyperWidgetMenuView.MenuState.Hidden -> {
                val anchor = menuView.anchorView
                val parent = menuView.anchorParent
                val menuContainer = menuView.menuContainer

                if (anchor != null && parent != null) {
                    Trace.beginSection("PA#HWM#show")

                    // 1. Measure the menu within the available width and height
                    Trace.beginSection("PA#HWM#measure")
                    // Example: menuMaxWidth 600, a parent 500 wide and menuMinWidth 200 give
                    // maxWidth 500 and minWidth 200. A widest child of 320 yields a final width of
                    // 320, while a child wanting 700 is held to 500 by the AT_MOST spec. A parent
                    // not yet laid out (width 0) falls back to menuMaxWidth.
                    val parentViewWidth = parent.width
                    val maxAvailableWidth = if (parentViewWidth > 0) parentViewWidth else menuView.menuMaxWidth
                    val maxWidth = min(menuView.menuMaxWidth, maxAvailableWidth)
                    val minWidth = min(menuView.menuMinWidth, maxAvailableWidth)

                    val widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
                    val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    val menuLayout = menuView.itemsLayout

                    var requiredWidth = 0
                    for (j in 0 until menuLayout.childCount) {
                        val child = menuLayout.getChildAt(j)
                        child.measure(widthSpec, heightSpec)
                        if (child.measuredWidth > requiredWidth) {
                            requiredWidth = child.measuredWidth
                        }
                    }

                    // The width follows the content, limited to the allowed range
                    val finalWidth = MathUtils.clamp(requiredWidth, minWidth, maxWidth)

                    // Update container layout params for the final width
                    val containerParams = menuContainer.layoutParams
                    // Layout params are reassigned only when the width changes, since assigning
                    // them requests a new layout.
                    if (containerParams.width != finalWidth) {
                        containerParams.width = finalWidth
                        menuContainer.layoutParams = containerParams
                    }

                    // Height Measurement
                    val rect = Rect()
                    // Example: a visible frame 2000 tall, menuMaxHeight 1200 and menuMarginCard 24
                    // give 1200 - 48 = 1152 as the AT_MOST height. A frame shorter than two
                    // margins clamps the height to 0.
                    parent.getWindowVisibleDisplayFrame(rect)

                    val availableWindowHeight = max(0, rect.height())
                    val maxContainerHeight = menuView.menuMaxHeight
                    val targetHostHeight = min(availableWindowHeight, maxContainerHeight)
                    val menuAvailableHeight = max(0, targetHostHeight - (menuView.menuMarginCard * 2))

                    val finalWidthSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY)
                    val finalHeightSpec = MeasureSpec.makeMeasureSpec(menuAvailableHeight, MeasureSpec.AT_MOST)

                    menuContainer.measure(finalWidthSpec, finalHeightSpec)

                    menuView.anchorWidth = menuContainer.measuredWidth
                    menuView.menuHeight = menuContainer.measuredHeight
                    Trace.endSection()

                    // 2. Add to Window & Bring to Front
                    if (menuView.parent == null) {
                        // The view is added with MATCH_PARENT (-1) in both dimensions only if it
                        // is not already attached, then raised above the decor view's other
                        // children.
                        parent.addView(menuView, -1, -1)
                    }
                    menuView.bringToFront()

                    // The state becomes Showing before the animation starts, so a repeat call that
                    // reaches the state switch takes the no-op branch.
                    menuView.menuState = HyperWidgetMenuView.MenuState.Showing

                    // 3. Start Show Animation
                    Trace.beginSection("PA#HWM#startShowAnim")
                    // Start from the hidden state to prevent an initial pop.
                    Folme.useAt(menuContainer).state().setTo(
                        AnimState()
                            .add(ViewProperty.SCALE_X, 0.3f)
                            .add(ViewProperty.SCALE_Y, 0.3f)
                            .add(ViewProperty.ALPHA, 0f)
                    )
                    menuView.startShowAnim()
                    Trace.endSection()

                    menuView.requestAccessibilityFocus()
                    Trace.endSection()
                } else {
                    // The show is abandoned, but the feedback tracker below still runs.
                    Log.w("HyperWidgetMenuView", "show aborted: anchor or decorView is null")
                }
            }
        }

        Trace.beginSection("PA#HM#feedbackShow")
        try {
            // Feedback Tracker: menu shown
            val widgetCardView = cell.view as? WidgetCardView
            val ad = widgetCardView?.hostView
            if (ad is ServiceDeliveryWidgetCard) {
                ad.serviceDeliveryLayout?.layoutHost?.feedbackMenuShowTracker?.track(emptyMap())
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Sets each item's visibility for the given widget on the shared cached menu, so every item is
     * set on each call. As a side effect it records the stack host and its top card for the
     * top-card actions. resumed is true only when an active overlay window exists and reports
     * itself resumed.
     */
    private fun configureMenuItemVisibility(widget: HomeWidget, menu: MenuBuilder) {
        val itemInfo = widget.itemInfo
        val stackItem = itemInfo is StackItemInfo
        val resumed = AssistantOverlayWindow.getActiveWindow()?.isResumed == true

        menu.findItem(R.id.pa_menu_dislike)?.let { item ->
            item.isVisible = if (widget is WidgetCardView) {
                val hostView = widget.hostView
                if (hostView is ServiceDeliveryWidgetCard) {
                    // A service-delivery card whose current MaMl host has a product id equal to
                    // getAppId() never shows dislike. Otherwise both the layout host's menu switch
                    // and the current card's feedback flag must be true, and a missing layout
                    // counts as false.
                    val isCurrentMaMlAppSuggestCard = hostView.getCurrentMaMlHostView()?.let { maMlHost ->
                        val maMlItemInfo = maMlHost.itemInfo as? MaMlItemInfo
                        maMlItemInfo != null && maMlItemInfo.productId == getAppId()
                    } ?: false
                    if (isCurrentMaMlAppSuggestCard) {
                        Log.i("ServiceDeliveryWidgetCard", "isFeedbackMenuEnabled: current card is app suggest maml, disable")
                        false
                    } else {
                        val delivery = hostView.serviceDeliveryLayout
                        val isFeedbackMenuEnabled = delivery?.layoutHost?.isFeedbackMenuEnabled() ?: false
                        val isFeedBackEnabledForCurrentCard = hostView.serviceDeliveryLayout?.isFeedBackEnabledForCurrentCard() ?: false
                        Log.i(
                            "ServiceDeliveryWidgetCard",
                            "isFeedbackMenuEnabled isFeedbackMenuEnabled = $isFeedbackMenuEnabled  && isFeedBackEnabledForCurrentCard = $isFeedBackEnabledForCurrentCard"
                        )
                        isFeedbackMenuEnabled && isFeedBackEnabledForCurrentCard
                    }
                } else {
                    false
                }
            } else {
                false
            }
        }

        menu.findItem(R.id.pa_menu_edit)?.let { item ->
            item.isVisible = if (stackItem) {
                false
            } else {
                (itemInfo !is ServiceDeliveryItemInfo || ServiceDeliveryCapability.isSupportServiceDelivery()) &&
                (!TextUtils.isEmpty(widget.editUri) || (itemInfo is AppWidgetItemInfo && itemInfo.isReconfigurable))
            }
        }

        menu.findItem(R.id.pa_menu_replace)?.let { item ->
            item.isVisible = !DeviceUtils2.isSupportFlag &&
                !widget.isPlaceHolder &&
                widget.isCellCard &&
                itemInfo != null &&
                itemInfo.itemType != 4 &&
                !TextUtils.isEmpty(itemInfo.implUniqueCode) &&
                (itemInfo.spanX != 1 || itemInfo.spanY != 1) &&
                (itemInfo !is ServiceDeliveryItemInfo || ServiceDeliveryCapability.isSupportServiceDelivery()) &&
                itemInfo.status == 1
        }

        menu.findItem(R.id.pa_menu_remove)?.let { item ->
            item.isVisible = !DeviceUtils2.isSupportFlag &&
                widget.widgetType != 9 &&
                (!AicdClientHelper.isSupportedDevice() || !AicdClientHelper.isAicdItem(widget.itemInfo))
        }

        var hasTopCard = false
        // hasTopCard becomes true for any non-null top card, and stackTopCard holds that card only
        // when it is a HomeWidget.
        val hostView = (widget as? WidgetCardView)?.hostView
        if (hostView is StackHostView) {
            stackHostView = hostView
            val topCard = hostView.stackController.topCard
            if (topCard != null) {
                stackTopCard = topCard as? HomeWidget
                hasTopCard = true
            }
        }

        menu.findItem(R.id.pa_menu_stack_edit_top)?.let { item ->
            item.isVisible = hasTopCard && !TextUtils.isEmpty(stackTopCard?.editUri)
        }

        menu.findItem(R.id.pa_menu_stack_remove_top)?.let { item ->
            item.isVisible = hasTopCard
        }

        menu.findItem(R.id.pa_menu_stack_expand)?.let { item ->
            item.isVisible = stackItem && resumed
        }

        menu.findItem(R.id.pa_menu_stack_edit)?.let { item ->
            item.isVisible = stackItem && resumed
        }

        menu.findItem(R.id.pa_menu_stack_remove)?.let { item ->
            item.isVisible = stackItem
        }

        // The two top-card items get their in-stack titles again on every call.
        menu.findItem(R.id.pa_menu_stack_edit_top)?.setTitle(R.string.pa_widget_menu_edit_card_in_stack)
        menu.findItem(R.id.pa_menu_stack_remove_top)?.setTitle(R.string.pa_widget_menu_remove_card_in_stack)
    }

    private companion object {
        /**
         * The base URI for the replace page; openReplacePage appends the widget's details to it as
         * query parameters.
         */
        private val replaceUri: Uri = Uri.parse("widget://filter/replace?openSource=1&pickerTipSource=20")
        /**
         * Fixed tracking titles for four plain items; any other item id falls back to the
         * Chinese-locale resource lookup in handleMenuItemClick.
         */
        private val menuTitles = mapOf(
            R.id.pa_menu_dislike to "不喜欢",
            R.id.pa_menu_edit to "编辑",
            R.id.pa_menu_replace to "更换",
            R.id.pa_menu_remove to "移除"
        )
    }
}
