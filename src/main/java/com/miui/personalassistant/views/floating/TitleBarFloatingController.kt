package com.miui.personalassistant.views.floating

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.personalassistant.travelservice.focusnotification.FocusTaskSupplier
import com.miui.personalassistant.utils.DeviceUtils
import app.floating.FloatingEffects
import app.floating2.FloatingScrollChangedListener
import miuix.core.util.m_2
import miuix.core.util.r_2

/**
 * Floating effect controller for the Portal top bar.
 *
 * Visibility is driven by scroll events of the source view; all listeners are
 * released when the lifecycle owner is destroyed.
 *
 * Mask-related logic lives in [TitleBarMaskController].
 */
object TitleBarFloatingController {

    class FloatingState(
        /** Scroll source: a RecyclerView, a NestedScrollView or any other view. */
        val scrollSource: View,
        /** The views to apply floating effect on, typically icons and text in the top bar. */
        val icons: MutableList<View>,
        /** Flag passed to the floating effect on every update. */
        val isEnabled: () -> Boolean,
        /** Callback when floating effect visibility changes: true for floating, false for normal. */
        val onVisibilityChanged: ((Boolean) -> Unit)?,
        /** Called when the user starts scrolling a RecyclerView source. */
        val onDismiss: (() -> Unit)?,
    ) {
        /** Current floating visibility. `null` before the first apply. */
        @Volatile
        var lastExpanded: Boolean? = null

        /**
         * Callbacks run only when the state flips. The first call always fires, because a null
         * lastExpanded never equals a Boolean.
         */
        fun applyVisibility(isFloating: Boolean) {
            val enabled = isEnabled.invoke()
            val context = scrollSource.context
            // This value is recomputed on every apply, so a configuration change that alters it is
            // picked up when ConfigChangeListener reapplies.
            val useFrost2 = m_2.e() && m_2.c(context) && LauncherPaneVersion.getVersion() >= 3

            icons.forEach { view ->
                FloatingEffects.updateFloatingState(view, isFloating, enabled, useFrost2)
                // Each view is updated first and then, on supporting devices, cleared again while
                // floating.
                if (isFloating && supportsAnimation) {
                    FloatingEffects.clearFloatingEffect(view)
                }
            }

            if (lastExpanded != isFloating) {
                onVisibilityChanged?.invoke(isFloating)
            }
            // This is stored after the callback, so the callback can still compare against the old
            // state through lastExpanded.
            lastExpanded = isFloating
        }

        var destroyed = false

        /** Whether the effect of each view is cleared again right after it is shown as floating. */
        private val supportsAnimation: Boolean = !DeviceUtils.isPadDisplay() && r_2.b

        /** Whether the content has been scrolled; RecyclerView sources are only re-checked after that. */
        var scrolled: Boolean = false
        // Configuration and scroll listeners.
        val configCallbacks: ConfigChangeListener = ConfigChangeListener(this)
        /**
         * This guards the unregister call, so sources attached without icons never unregister
         * callbacks they never registered.
         */
        var callbacksRegistered: Boolean = false

        val scrollListener: FloatingScrollListener = FloatingScrollListener(this)
        val scrollChangeListener: NestedScrollView.OnScrollChangeListener =
            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> checkScroll() }
        val scrollChangeListenerForView: app.floating2.FloatingScrollListener =
            app.floating2.FloatingScrollListener(this)
        val preDrawListener: FloatingScrollChangedListener =
            FloatingScrollChangedListener(this)
        // Parent of a RecyclerView source; its scroll offset also counts.
        var scrollParent: View? = null

        @JvmOverloads
        fun release(resetVisibility: Boolean) {
            // A second release returns early, because the lifecycle observer and callers may both
            // call it.
            if (destroyed) {
                return
            }
            destroyed = true
            when (scrollSource) {
                is RecyclerView -> {
                    scrollSource.removeOnScrollListener(scrollListener)
                    val observer = scrollSource.viewTreeObserver
                    // Removing a listener from a ViewTreeObserver that is no longer alive throws
                    // IllegalStateException.
                    if (observer.isAlive) {
                        observer.removeOnScrollChangedListener(preDrawListener)
                    }
                    scrollParent = null
                }

                is NestedScrollView -> {
                    // The null is cast to pick the NestedScrollView overload instead of
                    // View.setOnScrollChangeListener.
                    scrollSource.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
                }

                else -> {
                    scrollSource.setOnScrollChangeListener(null)
                }
            }
            if (callbacksRegistered) {
                // The callbacks were registered on the application context, so they must be
                // unregistered on the same one.
                scrollSource.context.applicationContext
                    .unregisterComponentCallbacks(configCallbacks)
                callbacksRegistered = false
            }

            // When false, every view's effect is cleared and listeners are told the state is
            // normal. lastExpanded is reset, so a later apply notifies again.
            if (!resetVisibility) {
                icons.forEach { view -> FloatingEffects.clearFloatingEffect(view) }
                onVisibilityChanged?.invoke(false)
                lastExpanded = null
            }
        }

        fun checkScroll() {
            if (destroyed) return
            val offset = scrollParent?.scrollY ?: 0
            // A RecyclerView source is only re-evaluated after a user scroll or while its parent
            // is offset. Other sources are always evaluated.
            if (scrollSource !is RecyclerView || scrolled || offset > 0) {
                // The bar floats while the content is off the top or the parent has scrolled by at
                // least one pixel.
                val expanded = isScrollable(scrollSource) || offset > 0
                // Skipping an unchanged state avoids reapplying effects on every scroll frame.
                if (lastExpanded != expanded) {
                    applyVisibility(expanded)
                }
            }
        }
    }

    /**
     * Attaches the floating effect to all views derived from the title bar.
     *
     * @param onVisibilityChanged called when visibility flips; true for floating, false for normal
     * @param onDismiss called once when the user starts scrolling
     */
    @JvmOverloads
    @JvmStatic
    fun attach(
        lifecycleOwner: LifecycleOwner,
        scrollSource: View,  /*!< RecyclerView, NestedScrollView or any other view */
        icons: List<View>, /*!< icons, buttons, and may also be some text */
        onVisibilityChanged: ((Boolean) -> Unit)? = null, /*!< notified when the floating state changes, optional */
        onDismiss: (() -> Unit)? = null
    ): FloatingState {
        // The icons are copied, so later changes to the caller's list do not reach this state.
        val state = FloatingState(
            scrollSource = scrollSource,
            icons = icons.toMutableList(),
            onVisibilityChanged = (onVisibilityChanged),
            onDismiss = (onDismiss),
            isEnabled = { FocusTaskSupplier(1).invoke() as Boolean }
        )

        // No views to update: only bind the release to the lifecycle.
        if (state.icons.isEmpty()) {
            // Release stays bound to the lifecycle even though no listeners are attached, so
            // onVisibilityChanged(false) still fires on destroy.
            lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    state.release(false)
                    owner.lifecycle.removeObserver(this)
                }
            })
            // An observer added to an already destroyed lifecycle never receives onDestroy, so
            // release is called directly.
            if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                state.release(false)
            }
            return state
        }

        if (scrollSource is RecyclerView) {
            scrollSource.addOnScrollListener(state.scrollListener)
            // The parent's scrollY is read in checkScroll, so scrolling an outer container also
            // counts.
            state.scrollParent = scrollSource.parent as? View
            scrollSource.viewTreeObserver.addOnScrollChangedListener(state.preDrawListener)
        } else if (scrollSource is NestedScrollView) {
            scrollSource.setOnScrollChangeListener(state.scrollChangeListener)
        } else {
            scrollSource.setOnScrollChangeListener(
                state.scrollChangeListenerForView
            )
        }

        // Reapply the current state on configuration changes.
        scrollSource.context.applicationContext
            .registerComponentCallbacks(state.configCallbacks)
        state.callbacksRegistered = true

        // If the content or its parent is already scrolled, show the floating state right away.
        if (!isScrollable(scrollSource)
            && (state.scrollParent?.scrollY
                ?: 0) > 0
        ) {
            state.applyVisibility(true)
            state.scrolled = true
        } else if (isScrollable(scrollSource)) {
            state.applyVisibility(true)
            state.scrolled = true
        }

        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                state.release(false)
                owner.lifecycle.removeObserver(this)
            }
        })
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            state.release(false)
        }
        return state
    }

    @JvmStatic
    fun isScrollable(view: View): Boolean {
        // A view can scroll up (-1) when it is not at the top. A positive scrollY also counts for
        // views that do not report this.
        return view.canScrollVertically(-1) || view.scrollY > 0
    }

    /**
     * Updates a single view's floating state.
     *
     * @param view the view to update; nothing happens when it is null
     * @param isFloating true for floating, false for normal
     */
    @JvmStatic
    fun updateVisibility(
        view: View?,
        isFloating: Boolean
    ) {
        // Dark mode is read before the null check. The effect is enabled only outside dark mode.
        val isDarkMode = DeviceUtils.isDarkMode()
        view ?: return
        val context = view.context
        FloatingEffects.updateFloatingState(
            view,
            isFloating,
            !isDarkMode,
            m_2.e() && m_2.c(context) && LauncherPaneVersion.getVersion() >= 3
        )
    }
}
