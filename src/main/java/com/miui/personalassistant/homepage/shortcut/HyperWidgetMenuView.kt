/*
 * Builds an overlay that shows a scrollable popup menu beside an anchor view, as wide as the
 * anchor and clamped into the visible window. setMenu fills the item list from a MenuBuilder and
 * reuses old item views by type. Once anchorView, anchorWidth and menuHeight are set, onLayout
 * places the rounded container above or below the anchor. menuState ties the parts together: the
 * show animation moves Showing to Shown, startDismissAnim moves to Dismissing, and detaching
 * resets to Hidden and fires the dismissed callback. The container is styled as blurred or plain
 * once per attach, and with touch exploration on the anchor parent's other children are hidden
 * from accessibility while attached.
 */
package com.miui.personalassistant.homepage.shortcut

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Trace
import android.provider.Settings
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.widget.NestedScrollView

import app.cell.CellConfig
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.picker.util.CardStatusHelper
import com.miui.personalassistant.utils.CornerRadiusDrawable
import com.miui.personalassistant.utils.DeviceUtil2

import app.talvomex.HyperPopupMenuDataAdapter

import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import miuix.appcompat.internal.view.menu.MenuBuilder
import miuix.appcompat.internal.view.menu.d_2
import miuix.core.util.l_2
import miuix.core.util.q_2
import miuix.core.util.r_2
import miuix.core.util.s_2
import miuix.popupwidget.widget.PopupView
import miuix.smooth.SmoothContainerDrawable2
import miuix.smooth.SmoothFrameLayout2
import miuix.springback.view.SpringBackLayout

import shadow.ShadowConfig
import theme.AttrResolver

class HyperWidgetMenuView(context: Context) : SmoothFrameLayout2(context) {

    companion object {
        const val DEFAULT_MODE = 0

        fun applyBlurStyle(view: SmoothFrameLayout2) {
            // The background is made fully transparent here, and applyPlainStyle sets it back to
            // 255.
            view.background?.alpha = 0
            // Any mode other than night-yes counts as light, including an undefined night mode.
            val isLightTheme = (view.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES

            // If either style lookup yields null, the method stops here and none of the later
            // calls run.
            val blurStyle = q_2.a(PopupView.I) ?: return
            val blurParams = blurStyle.b(isLightTheme) ?: return
            val density = view.context.resources.displayMetrics.density
            s_2.v(view, true)
            blurParams.c?.let { container ->
                val diff = container.d
                // The value is scaled by display density and rounded to the nearest pixel, e.g. 4
                // × 2.75 = 11.0, plus 0.5 gives 11.5, which truncates to 11; zero or negative
                // values skip the call.
                if (diff > 0) {
                    s_2.n((diff * density + 0.5f).toInt(), view)
                }
            }
            s_2.y(1, view)
            blurParams.a?.let { mask ->
                s_2.h(view, mask.a, mask.b)
            }
            blurParams.e?.let { border ->
                l_2.c(view, border)
            }
            blurParams.d?.let { shadow ->
                r_2.e(view, shadow)
            }
        }

        fun applyPlainStyle(view: SmoothFrameLayout2) {
            s_2.v(view, false)
            s_2.c(view)
            s_2.y(DEFAULT_MODE, view)
            s_2.b(view)
            with(ShadowConfig.DEFAULT) {
                r_2.b(view, color, DEFAULT_MODE, offsetY, radius)
            }
            // Undoes the alpha 0 that applyBlurStyle sets, so switching styles leaves the
            // background visible.
            view.background?.alpha = 255
        }
    }

    /**
     * Nothing in this class assigns Showing; it has to arrive through the public menuState before
     * startShowAnim can move it to Shown.
     */
    enum class MenuState {
        Hidden,
        Showing,
        Shown,
        Dismissing
    }

    var onMenuDismissedCallback: (() -> Unit)? = null
    private var onMenuCancelRequestedCallback: (() -> Unit)? = null
    private var onMenuItemHandledCallback: ((MenuItem) -> Unit)? = null
    var accessibilityEnabled = false
    private var firstFocusableItem: View? = null
    private val startSentinel: A11ySentinelView
    private val endSentinel: A11ySentinelView
    private val accessibilityManager: AccessibilityManager? by lazy {
        context.getSystemService(AccessibilityManager::class.java)
    }
    /**
     * Holds each sibling's accessibility importance from before it was hidden, so
     * onDetachedFromWindow can put it back. Insertion order follows the parent's child order.
     */
    private val hiddenSiblingImportance = LinkedHashMap<View, Int>()
    /**
     * Keeps the hiding from being applied twice, and keeps restoration from running when nothing
     * was hidden.
     */
    private var accessibilityHidingApplied = false

    /**
     * True once applyGlass has styled the container. Detaching clears it, so the next attach
     * styles the container again.
     */
    var applied: Boolean = false
    private val themedContext = ContextThemeWrapper(context, R.style.Theme_DayNight)
    var anchorView: View? = null
    var anchorParent: ViewGroup? = null
    val menuContainer: SmoothFrameLayout2
    val menuMarginCard = context.resources.getDimensionPixelSize(R.dimen.pa_widget_menu_margin_card)
    val menuMinWidth = context.resources.getDimensionPixelSize(R.dimen.miuix_popup_window_min_width)
    val menuMaxWidth = context.resources.getDimensionPixelSize(R.dimen.miuix_popup_window_max_width)
    val menuMaxHeight = context.resources.getDimensionPixelSize(R.dimen.miuix_popup_window_max_height)
    private val menuRadius = context.resources.getDimensionPixelSize(R.dimen.pa_widget_menu_radius)
    val itemsLayout: LinearLayout
    private val springBackLayout: SpringBackLayout
    private val scrollView: NestedScrollView
    var anchorWidth = 0
    /**
     * Must be positive, like anchorWidth, before onLayout will position anything. onLayout may
     * lower it to the height that fits on screen.
     */
    var menuHeight = 0
    var menuState: MenuState = MenuState.Hidden
    var animator: ObjectAnimator? = null
    var animating: Boolean = false
    /**
     * The container's last laid-out bounds, in window coordinates.
     */
    val menuBounds = Rect()

    init {
        // 1x1 focus sentinels placed before and after the items for touch exploration
        startSentinel = createSentinel { HyperWidgetMenuAccessibilityDelegate(this, true) }
        endSentinel = createSentinel { HyperWidgetMenuAccessibilityDelegate(this, false) }

        // The overlay itself stays out of the accessibility tree; only the items and sentinels are
        // exposed.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        menuContainer = SmoothFrameLayout2(themedContext)

        val verticalPadding = context.resources.getDimensionPixelSize(R.dimen.miuix_popup_window_vertical_padding)
        itemsLayout = LinearLayout(themedContext).apply {
            orientation = LinearLayout.VERTICAL
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        scrollView = NestedScrollView(themedContext).apply {
            overScrollMode = OVER_SCROLL_NEVER
            isFillViewport = false
            setPadding(0, verticalPadding, 0, verticalPadding)
            clipToPadding = false
            addView(itemsLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        springBackLayout = SpringBackLayout(themedContext).apply {
            setScrollOrientation(2)
            addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTarget(scrollView)
        }
        menuContainer.addView(springBackLayout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        // Starts at the maximum width; onLayout later measures and lays the container out at
        // anchorWidth.
        addView(menuContainer, menuMaxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        menuContainer.outlineProvider = CornerRadiusDrawable(menuRadius.toFloat())
        menuContainer.clipToOutline = true
        // If the theme attribute cannot be resolved, or resolving throws, a light immersion
        // background drawable is used instead.
        val backgroundDrawable = runCatching { AttrResolver.resolveDrawable(R.attr.immersionWindowBackground, themedContext) }.getOrNull()
            ?: ContextCompat.getDrawable(themedContext, R.drawable.miuix_appcompat_immersion_window_bg_light)
        (backgroundDrawable as? SmoothContainerDrawable2)?.d(menuRadius)
        backgroundDrawable?.let(menuContainer::setBackground)

        // Taps that reach the overlay rather than a menu item only ask for cancellation, and only
        // while the menu is Showing or Shown.
        setOnClickListener {
            if (menuState == MenuState.Showing || menuState == MenuState.Shown) {
                onMenuCancelRequestedCallback?.invoke()
            }
        }

        Trace.beginSection("PA#HWM#preloadMaterial")
        val ctx = menuContainer.context
        // This is the same check applyGlass runs. It does not set applied, so the applyGlass call
        // in onAttachedToWindow styles the container a second time.
        val useBlur = DeviceUtil2.isBlurSupported(ctx) && LauncherPaneVersion.getVersion() >= 2 &&
            Settings.Secure.getInt(ctx.contentResolver, "material_style", -1) == 1
        if (useBlur) applyBlurStyle(menuContainer) else applyPlainStyle(menuContainer)
        Trace.endSection()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only done when accessibility is enabled, touch exploration is on and anchorParent is
        // set. Every other child of that parent gets NO_HIDE_DESCENDANTS, so exploration cannot
        // leave the menu.
        if (accessibilityEnabled && !accessibilityHidingApplied) {
            val manager = accessibilityManager
            if (manager?.isTouchExplorationEnabled == true) {
                val parent = anchorParent
                if (parent != null) {
                    hiddenSiblingImportance.clear()
                    for (i in 0 until parent.childCount) {
                        val child = parent.getChildAt(i) ?: continue
                        if (child !== this) {
                            hiddenSiblingImportance[child] = child.importantForAccessibility
                            child.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                        }
                    }
                    accessibilityHidingApplied = true
                }
            }
        }
        Trace.beginSection("PA#HWM#onAttached")
        s_2.q(menuContainer)
        applyGlass()
        Trace.endSection()
    }

    override fun onDetachedFromWindow() {
        // Restoration runs before super, while the siblings are still reachable.
        if (accessibilityHidingApplied) {
            for ((view, oldImportance) in hiddenSiblingImportance) {
                // A sibling whose importance was changed by something else while the menu was up
                // keeps that newer value.
                if (view.importantForAccessibility == IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS) {
                    view.importantForAccessibility = oldImportance
                }
            }
            hiddenSiblingImportance.clear()
            accessibilityHidingApplied = false
        }
        super.onDetachedFromWindow()
        // Read before the state is reset, so the dismissed callback fires only when the menu was
        // not already Hidden.
        val wasVisible = menuState != MenuState.Hidden
        animator?.cancel()
        animator = null
        Folme.useAt(menuContainer).state().cancel()
        if (wasVisible) {
            onMenuDismissedCallback?.invoke()
        }
        // Returns the background to full opacity after a blur style, ready for the next styling
        // pass.
        menuContainer.background?.alpha = 255
        menuState = MenuState.Hidden
        applied = false
        anchorView = null
        anchorParent = null
        firstFocusableItem = null
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Layout of the menu is skipped until an anchor is set, both sizes are positive and the
        // anchor has a visible rectangle on screen.
        val anchor = anchorView ?: return
        if (anchorWidth <= 0 || menuHeight <= 0) return
        val anchorRect = Rect()
        if (!anchor.getGlobalVisibleRect(anchorRect)) return
        val overlayLocation = IntArray(2).also { getLocationOnScreen(it) }

        val menuWidth = anchorWidth
        val padding = CellConfig.cellPadding
        val originX = overlayLocation[0]
        val windowRect = Rect()
        anchorParent?.getWindowVisibleDisplayFrame(windowRect)
        // All horizontal values here are relative to the overlay's left edge on screen.
        val minLeft = windowRect.left - originX
        val maxLeft = windowRect.right - originX
        val anchorStartUsable = anchorRect.left + padding - originX
        val anchorEndUsable = anchorRect.right - padding - originX

        // Widgets in the right half align the menu to their end edge
        val widgetInfo = (anchor as? WidgetCardView)?.itemInfo
        // The menu aligns to the anchor's end edge when the widget's cellX is 2 or more, and a
        // non-widget anchor counts as cellX 0. Example: with the window spanning 0 to 1080, the
        // anchor spanning 600 to 1040, padding 20 and width 500, the right-aligned menu gets left
        // 520. A start-aligned menu wants 620 to 1120, which is clamped to 580 to 1080.
        val rightAligned = (widgetInfo?.cellX ?: 0) >= 2
        val desiredLeft = if (rightAligned) anchorEndUsable - menuWidth else anchorStartUsable
        val desiredRight = desiredLeft + menuWidth
        val clampedRight = if (desiredRight > maxLeft) maxLeft else desiredRight
        // The right edge is clamped first and the left edge second, so when the menu is wider than
        // the window it sticks to the left edge.
        val clampedLeft = if (clampedRight - menuWidth < minLeft) minLeft else clampedRight - menuWidth
        val menuRight = clampedLeft + menuWidth

        val originY = overlayLocation[1]
        val windowVisibleFrame = Rect().also { anchorParent?.getWindowVisibleDisplayFrame(it) }
        val viewBottom = originY + height
        // The referenced view's screen top is used only while that view is shown; otherwise -1
        // marks it as absent.
        val pageBottomRef = (CardStatusHelper.ref?.get() as View?)?.let { view ->
            if (view.isShown) IntArray(2).also { view.getLocationOnScreen(it) }[1] else -1
        } ?: -1
        // The reference view bounds the menu only when its top lies inside the overlay, from 1 up
        // to the overlay's bottom. Otherwise the menu is bounded by the lower of the visible
        // frame's bottom and the overlay's bottom.
        val hasPageBottomRef = 1 <= pageBottomRef && pageBottomRef < viewBottom
        val boundedBottom = if (hasPageBottomRef) pageBottomRef else minOf(windowVisibleFrame.bottom, viewBottom)

        val minTop = windowVisibleFrame.top - originY
        val maxBottom = boundedBottom - originY
        val anchorTopUsable = anchorRect.top - originY + padding
        val anchorBottomUsable = anchorRect.bottom - originY - padding

        val spaceAbove = (anchorTopUsable - minTop - menuMarginCard).coerceAtLeast(0)
        val spaceBelowRaw = (maxBottom - anchorBottomUsable - menuMarginCard).coerceAtLeast(0)
        var menuHeight = this.menuHeight
        // The menu goes above the anchor only when the space below is both too small for it and
        // smaller than the space above. Example: a height of 600 with 300 below and 900 above goes
        // above at 600, while 300 below and 200 above stays below and is cut to 300.
        val below = !(spaceBelowRaw < menuHeight && spaceBelowRaw < spaceAbove)
        val preferredHeight = if (below) spaceBelowRaw else spaceAbove
        val clampedHeight = minOf(menuHeight, preferredHeight)

        // A shrunk height is applied by measuring the container exactly at that size, and the
        // result is stored back into the field. A zero clamp leaves the earlier measurement in
        // place.
        if (clampedHeight != menuHeight && clampedHeight > 0) {
            menuContainer.measure(
                MeasureSpec.makeMeasureSpec(anchorWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(clampedHeight, MeasureSpec.EXACTLY)
            )
            menuHeight = menuContainer.measuredHeight
            this.menuHeight = menuHeight
        }

        val menuTop = if (below) {
            // The pivot sits on the edge next to the anchor, so the scale animations grow from or
            // shrink toward the card.
            menuContainer.pivotY = 0f
            anchorBottomUsable + menuMarginCard
        } else {
            menuContainer.pivotY = clampedHeight.toFloat()
            anchorTopUsable - clampedHeight - menuMarginCard
        }
        val menuBottom = menuTop + this.menuHeight
        // The unsigned shift halves the width, e.g. 500 gives a pivot of 250.
        menuContainer.pivotX = (menuWidth ushr 1).toFloat()

        menuContainer.layout(clampedLeft, menuTop, menuRight, menuBottom)
        val contentHeight = itemsLayout.measuredHeight
        val viewportHeight = scrollView.let { it.height - it.paddingTop - it.paddingBottom }
        // Spring-back overscroll is enabled only when the items are taller than the scroll view's
        // space inside its padding, measured after the container has been laid out.
        springBackLayout.isEnabled = contentHeight > viewportHeight

        // The overlay's position in the window turns the local menu edges into window coordinates.
        val windowLocation = IntArray(2).also { getLocationInWindow(it) }
        menuBounds.set(
            clampedLeft + windowLocation[0],
            menuTop + windowLocation[1],
            menuRight + windowLocation[0],
            menuBottom + windowLocation[1]
        )
    }

    private fun createSentinel(delegateFactory: () -> HyperWidgetMenuAccessibilityDelegate) = A11ySentinelView(context).apply {
        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        // The factory runs once per sentinel. The start sentinel is built with true and the end
        // sentinel with false.
        accessibilityDelegate = delegateFactory()
    }

    fun setMenu(menuBuilder: MenuBuilder) {
        Trace.beginSection("PA#HWM#setMenu")
        val adapter = HyperPopupMenuDataAdapter(themedContext, false).apply { rebuildEntries(d_2.a(menuBuilder)) }
        firstFocusableItem = null
        // Old item views are grouped by the view type tag set below. Untagged children, such as
        // the sentinels, are not reused.
        val recycledItems = hashMapOf<Int, ArrayDeque<View>>()

        // Collect existing item views by view type so they can be reused
        for (index in itemsLayout.childCount - 1 downTo 0) {
            val child = itemsLayout.getChildAt(index)
            (child.getTag(R.id.pa_tag_menu_item_view_type) as? Int)?.let { viewType ->
                recycledItems.getOrPut(viewType) { ArrayDeque() }.addLast(child)
            }
        }
        itemsLayout.removeAllViews()

        // Counts for view types 0 to 2, reported in the log as items, dividers and group titles.
        // Other types are added but not counted.
        val typeCount = IntArray(3) { 0 }

        for (position in 0 until adapter.count) {
            val viewType = adapter.getItemViewType(position)
            val recycledView = recycledItems[viewType]?.let { views ->
                if (views.isEmpty()) null else views.removeFirst()
            }
            // The recycled view, or null when none of this type is left, is handed to the adapter,
            // which may rebind it or build a new one.
            val itemView = adapter.getView(position, recycledView, itemsLayout)
            itemView.setTag(R.id.pa_tag_menu_item_view_type, viewType)
            // Only type 0 views get click handling and accessibility focus. A click forwards the
            // adapter's MenuItem through handleMenuItemClick.
            if (viewType == 0) {
                if (accessibilityEnabled) {
                    itemView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
                    itemView.isFocusable = true
                }
                val item = adapter.getItem(position)
                if (item != null) {
                    itemView.setOnClickListener { handleMenuItemClick(item) }
                }
                // Remembers the first clickable, enabled item for focusFirstItem. This happens
                // only with accessibility enabled.
                if (accessibilityEnabled && firstFocusableItem == null && itemView.isClickable && itemView.isEnabled) {
                    firstFocusableItem = itemView
                }
            }
            if (viewType in 0..2) {
                typeCount[viewType] = typeCount[viewType] + 1
            }
            itemsLayout.addView(itemView)
        }

        // Sentinels are added only under touch exploration, at index 0 and at the end. Each is
        // first detached from any parent, because addView rejects a view that already has one.
        if (accessibilityEnabled && accessibilityManager?.isTouchExplorationEnabled == true) {
            (startSentinel.parent as? ViewGroup)?.removeView(startSentinel)
            (endSentinel.parent as? ViewGroup)?.removeView(endSentinel)
            itemsLayout.addView(startSentinel, 0, LinearLayout.LayoutParams(1, 1))
            itemsLayout.addView(endSentinel, LinearLayout.LayoutParams(1, 1))
        }

        Log.i(
            "HyperWidgetMenuView",
            "setMenu: count=${adapter.count}, item=${typeCount[0]}, divider=${typeCount[1]}, groupTitle=${typeCount[2]}"
        )
        Trace.endSection()
    }

    fun isMenuVisible(): Boolean = menuState == MenuState.Showing || menuState == MenuState.Shown

    val isDismissing: Boolean
        get() = menuState == MenuState.Dismissing

    fun setOnMenuDismissed(callback: () -> Unit) {
        onMenuDismissedCallback = callback
    }

    fun setOnMenuCancelRequested(callback: () -> Unit) {
        onMenuCancelRequestedCallback = callback
    }

    fun setOnMenuItemHandled(callback: (MenuItem) -> Unit) {
        onMenuItemHandledCallback = callback
    }

    fun startShowAnim() {
        Folme.useAt(menuContainer).state().to(
            AnimState().add(ViewProperty.SCALE_X, 1f).add(ViewProperty.SCALE_Y, 1f).add(ViewProperty.ALPHA, 1f),
            AnimConfig()
                .setEase(EaseManager.getStyle(-2, *floatArrayOf(0.8f, 0.25f)))
                .addListeners(object : TransitionListener() {
                    override fun onComplete(toStyle: Any?) {
                        // The state moves only from Showing, so a dismiss started mid-animation
                        // keeps Dismissing.
                        if (menuState == MenuState.Showing) menuState = MenuState.Shown
                    }
                })
        )
    }

    fun startDismissAnim() {
        // Starts the dismiss only from Showing or Shown; further calls while Dismissing or Hidden
        // do nothing.
        when (menuState) {
            MenuState.Shown, MenuState.Showing -> {
                // The running show animation is cancelled so it does not fight the scale-down.
                Folme.useAt(menuContainer).state().cancel()
                menuState = MenuState.Dismissing
                Trace.beginSection("PA#HWM#startDismissAnim")
                animating = false
                // Fades from the current alpha, so a half-shown menu does not jump to full
                // opacity; completion is handled by HyperWidgetMenuDismissListener.
                val dismissAnimator = ObjectAnimator.ofFloat(menuContainer, View.ALPHA, menuContainer.alpha, 0f).apply {
                    // The fade lasts 200 ms while the Folme animation shrinks the container to 30%
                    // scale at the same time.
                    duration = 200
                    interpolator = DecelerateInterpolator()
                    addListener(HyperWidgetMenuDismissListener(this@HyperWidgetMenuView))
                }
                animator = dismissAnimator
                dismissAnimator.start()
                Folme.useAt(menuContainer).state().to(
                    AnimState().add(ViewProperty.SCALE_X, 0.3f).add(ViewProperty.SCALE_Y, 0.3f),
                    AnimConfig().setEase(EaseManager.getStyle(-2, *floatArrayOf(0.95f, 0.35f)))
                )
                Trace.endSection()
            }
            MenuState.Dismissing -> Unit
            MenuState.Hidden -> Unit
        }
    }

    /**
     * Drops what a dismiss that is being undone left running, so a reshow starts from the card as
     * it stands.
     */
    fun resetVisuals() {
        // menuState and the container's scale and alpha are left as they are.
        animator?.cancel()
        animator = null
        animating = false
    }

    fun applyGlass() {
        // Styling runs once per attach; onDetachedFromWindow clears applied.
        if (applied) return
        Trace.beginSection("PA#HWM#applyGlass")
        val ctx = menuContainer.context
        val useBlur = DeviceUtil2.isBlurSupported(ctx) && LauncherPaneVersion.getVersion() >= 2 &&
            Settings.Secure.getInt(ctx.contentResolver, "material_style", -1) == 1
        if (useBlur) applyBlurStyle(menuContainer) else applyPlainStyle(menuContainer)
        applied = true
        Trace.endSection()
    }

    fun focusFirstItem() {
        if (!accessibilityEnabled) return
        val manager = accessibilityManager?.takeIf { it.isTouchExplorationEnabled } ?: return
        val target = firstFocusableItem ?: return
        // Focus is requested just before the next draw, so the item has been laid out by then.
        OneShotPreDrawListener.add(this) {
            if (menuState != MenuState.Showing && menuState != MenuState.Shown) return@add
            // Skips the request if setMenu has since swapped in another first item, if the target
            // is no longer shown, or if the menu has left Showing and Shown.
            if (target !== firstFocusableItem || !target.isShown) return@add
            target.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }
    }

    private fun handleMenuItemClick(menuItem: MenuItem) {
        // Only forwards the item; the menu state is not changed here.
        onMenuItemHandledCallback?.invoke(menuItem)
    }
}
