/*
 * Keeps the blur, glass and bloom-stroke material of widget views in step with device blur support
 * and the secure material_style setting. Views register through addObserver or addViewObserver,
 * which hold them weakly in observers and make this object their attach listener. Attaching
 * applies the material through updateMaterialEffect, and detaching strips it through clearBlur. As
 * a ContentObserver bound to the holder's handler, onChange re-applies the material to every live
 * observer. Views whose card is tagged as reparenting are skipped by attach, detach and
 * addViewObserver until refreshMaterialAfterReparent is called.
 */
package com.miui.personalassistant.core.blur

import android.database.ContentObserver
import android.graphics.Point
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import app.task.BackgroundBlurTarget
import blur.MainThreadHolder
import app.async.MaterialPolicy
import app.async.MaterialStyleChecker
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.core.view.WidgetHostView
import com.miui.personalassistant.homepage.utils.BloomStrokeUtil
import com.miui.personalassistant.homepage.utils.GlassEffectUtil
import com.miui.personalassistant.homepage.utils.setBackgroundBlendColors
import com.miui.personalassistant.homepage.utils.setBackgroundBlurMode
import com.miui.personalassistant.homepage.utils.setBackgroundBlurRadius
import com.miui.personalassistant.homepage.utils.setPassWindowBlurEnabled
import com.miui.personalassistant.homepage.utils.setViewBlurMode
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ReflectUtils
import widget.WidgetItem2 as WidgetItem
import java.lang.ref.WeakReference
import miuix.core.util.m_2
import miuix.core.util.o_2
import miuix.core.util.s_2
import miuix.theme.token.MaterialToken

object BlurManager : ContentObserver(MainThreadHolder.handler), View.OnAttachStateChangeListener {
    private const val TAG = "WidgetBackgroundBlurManager"

    /**
     * Volatile, so a write from any thread is seen by the attach callback. While it is true,
     * onViewAttachedToWindow returns at once and applies no material, but detach still clears it.
     */
    @Volatile
    var invisible: Boolean = false

    /**
     * Targets are held weakly, so being registered does not keep a view alive. Entries whose
     * referent was collected stay until a removeObserver call prunes them, and onChange skips
     * them.
     */
    val observers = mutableSetOf<WeakReference<BackgroundBlurTarget>>()

    fun addObserver(observer: BackgroundBlurTarget) {
        // Off the main looper, the call reposts itself to the handler and returns. The looper
        // check runs again when the posted call executes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHolder.handler.post { addObserver(observer) }
            return
        }
        // 如果没有targetView 则不处理
        val targetBackgroundBlurView = observer.getTargetBackgroundBlurView() ?: return

        AppLogger.i(TAG, "addObserver")
        // The duplicate check uses equality against live referents, so adding the same target
        // twice creates no second entry. Removing the listener before adding it keeps at most one
        // copy of it on the view.
        if (!observers.any { it.get() == observer }) {
            observers.add(WeakReference(observer))
            targetBackgroundBlurView.removeOnAttachStateChangeListener(this)
            targetBackgroundBlurView.addOnAttachStateChangeListener(this)
        }
    }

    /**
     * Accepts either a target itself or a WidgetCardView whose host view is a target. Any other
     * view, or null, is ignored. A card tagged as reparenting does not get its host registered.
     */
    fun addViewObserver(v: View?) {
        when (v) {
            is BackgroundBlurTarget -> addObserver(v)
            is WidgetCardView -> {
                val hostView = v.getHostView()
                if (hostView is BackgroundBlurTarget) {
                    if (isReparenting(v)) {
                        AppLogger.i(TAG, "addViewObserver: skip addObserver, view is reparenting")
                        return
                    }
                    addObserver(hostView)
                }
            }
        }
    }

    /**
     * Undoes the two shapes that updateMaterialEffect applies. A container loses its blend colour,
     * blur mode, radius and window pass-through. Any other target loses its view blur mode and
     * blend colours, loses glass only when it is a WidgetHostView, and loses any bloom stroke.
     */
    private fun clearBlur(observer: BackgroundBlurTarget) {

        val targetBackgroundBlurView = observer.getTargetBackgroundBlurView() ?: return

        if (observer.isBlurContainer()) {
            // clearMiBackgroundBlendColor takes no arguments and is looked up on View by
            // reflection at run time.
            ReflectUtils.invokeCachedMethod<Any>(
                View::class.java,
                targetBackgroundBlurView,
                "clearMiBackgroundBlendColor",
                Void.TYPE,
                arrayOf<Class<*>>(),
                arrayOf<Any>()
            )
            targetBackgroundBlurView.setBackgroundBlurMode(0)
            targetBackgroundBlurView.setBackgroundBlurRadius(0)
            targetBackgroundBlurView.setPassWindowBlurEnabled(false)
        } else {
            targetBackgroundBlurView.setViewBlurMode(0)
            targetBackgroundBlurView.setBackgroundBlendColors(null)
            if (observer is WidgetHostView) {
                GlassEffectUtil.clearGlass(targetBackgroundBlurView)
            }
            BloomStrokeUtil.clearBloomStrokeIfApplied(targetBackgroundBlurView)
        }
    }

    fun removeObserver(observer: BackgroundBlurTarget) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHolder.handler.post { removeObserver(observer) }
            return
        }
        AppLogger.i(TAG, "removeObserver observer = $observer")
        // Drops the entry for this exact instance, compared by identity unlike the equality check
        // in addObserver. It also drops every entry whose referent was collected, so each call
        // prunes the set. The attach listener stays on the view.
        observers.removeIf { wr: WeakReference<BackgroundBlurTarget> ->
            // safety and dispose target view
            wr.get()?.let {
                observer === it
            } ?: true
        }
    }

    /**
     * Blur counts as on only when the device reports support and the launcher pane version is at
     * least 2. Every apply path checks this first.
     */
    private fun isBlurEnabled(): Boolean {
        return DeviceUtil2.isBlurSupported(PAApplication.instance) && LauncherPaneVersion.getVersion() >= 2
    }

    /**
     * Uses the same container recipe as the isBlurContainer branch of updateMaterialEffect:
     * background blur mode 1, view blur mode 0, window pass-through and radius 200. When blur is
     * off, the container is left untouched.
     */
    fun setWidgetContainerBlur(container: View) {
        if (isBlurEnabled().not()) {
            AppLogger.i(TAG, "setWidgetContainerBlur: blur switch off")
            return
        }
        AppLogger.i(
            TAG,
            "setWidgetContainerBlur: assistant is not support blur ,blur new container"
        )
        container.setBackgroundBlurMode(1)
        container.setViewBlurMode(0)
        s_2.r(110, 500, container)
        container.setPassWindowBlurEnabled(true)
        container.setBackgroundBlurRadius(200)
    }

    /**
     * Takes the same steps clearBlur takes for a container, but only while blur is enabled.
     */
    fun clearContainerBlur(container: View) {
        if (isBlurEnabled().not()) {
            AppLogger.i(TAG, "clearContainerBlur: blur switch off")
            return
        }
        AppLogger.i(
            TAG,
            "clearWidgetContainerBlur: assistant is not support blur ,clear new container blur"
        )
        ReflectUtils.invokeCachedMethod<Any>(
            View::class.java,
            container,
            "clearMiBackgroundBlendColor",
            Void.TYPE,
            arrayOf<Class<*>>(),
            arrayOf<Any>()
        )
        container.setBackgroundBlurMode(0)
        container.setBackgroundBlurRadius(0)
        container.setPassWindowBlurEnabled(false)
    }

    /**
     * Views that are not a BackgroundBlurTarget are ignored. With blur enabled and needed, a
     * container gets the fixed container recipe. A widget that supports background blur gets a
     * resolved material policy. Any other target, except MaMl hosts and present-draw views, may
     * get a bloom stroke. Every path that reaches the end hands the target view to
     * applyWidgetGlass.
     */
    fun updateMaterialEffect(v: View) {
        if (v !is BackgroundBlurTarget) {
            return
        }

        if (v is WidgetItem) {
            AppLogger.i(
                TAG,
                "updateMaterialEffect: v=${v.itemInfo?.title}, blurEnabled=${isBlurEnabled()}, needBgBlur=${v.needBackgroundBlur()}, supportBlur=${v.supportWidgetBackgroundBlur()}"
            )
        }

        if (isBlurEnabled()) {
            if (v.needBackgroundBlur()) {
                // With no target view there is nothing to style, and the trailing applyWidgetGlass
                // call is skipped too.
                val targetView = v.getTargetBackgroundBlurView() ?: return
                if (v.isBlurContainer()) {
                    targetView.setBackgroundBlurMode(1)
                    targetView.setViewBlurMode(0)
                    s_2.r(110, 500, targetView)
                    targetView.setPassWindowBlurEnabled(true)
                    targetView.setBackgroundBlurRadius(200)
                } else if (v.supportWidgetBackgroundBlur()) {
                    val tier = MaterialTierProvider.getTier()
                    val materialEnabled = MaterialStyleChecker.isMaterialStyleEnabled()
                    val blurEnabled = DeviceUtil2.isBackgroundBlurEnabled(PAApplication.instance)
                    // The policy comes from the tier, the material-style switch and the system
                    // background-blur setting. DEFAULT strips all material. Any other policy
                    // applies its blurBlend, glass and bloomStroke flags independently.
                    val policy = MaterialStyleResolver.resolveMaterial(
                        MaterialScene.WIDGET, tier, materialEnabled, blurEnabled
                    )
                    if (policy == MaterialPolicy.DEFAULT) {
                        targetView.setViewBlurMode(0)
                        targetView.setBackgroundBlendColors(null)
                        GlassEffectUtil.clearGlass(targetView)
                        BloomStrokeUtil.clearBloomStrokeIfApplied(targetView)
                    } else {
                        // Three blend layers are set. Each Point carries a resolved colour
                        // resource as x and its paired number as y.
                        if (policy.blurBlend) {
                            targetView.setViewBlurMode(1)
                            targetView.setBackgroundBlendColors(
                                arrayListOf(
                                    Point(
                                        ContextCompat.getColor(
                                            targetView.context,
                                            R.color.pa_widget_blur_color_linear_light
                                        ),
                                        100
                                    ),
                                    Point(
                                        ContextCompat.getColor(
                                            targetView.context,
                                            R.color.pa_widget_blur_color_lab
                                        ),
                                        106
                                    ),
                                    Point(
                                        ContextCompat.getColor(
                                            targetView.context,
                                            R.color.pa_widget_blur_color_src_over
                                        ),
                                        3
                                    )
                                )
                            )
                        }
                        // Any bloom stroke is removed before glass is applied, and MaMl host views
                        // never receive glass.
                        if (policy.glass) {
                            BloomStrokeUtil.clearBloomStrokeIfApplied(targetView)
                            if (targetView !is MaMlHostView) {
                                // Glass material is only applied where the device supports it
                                if (!m_2.f()) {
                                    AppLogger.i("GlassEffectUtil", "setMiGlass: device/version does not support glass")
                                } else {
                                    // Glass is applied, and the tag is set, only when the resolved
                                    // config and its f are both non-null. Otherwise the view keeps
                                    // what it already had.
                                    val token = GlassEffectUtil.getGlassToken()
                                    Log.i("GlassEffectUtil", "setMiGlass: token=$token")
                                    val tokenBuilder = MaterialToken.b_2(40)
                                    tokenBuilder.e(token)
                                    val glassConfig = o_2.a(tokenBuilder.a)
                                    if (glassConfig != null && glassConfig.f != null) {
                                        s_2.t(1, targetView)
                                        s_2.p(targetView, glassConfig.f.a)
                                        targetView.setTag(R.id.pa_tag_has_glass_applied, true)
                                    }
                                }
                            }
                        } else {
                            // The tag is read before clearGlass runs. A view glassed under an
                            // earlier policy gets clearGlass and then radius 100. A view never
                            // glassed keeps its current radius.
                            val hasGlassBefore = targetView.getTag(R.id.pa_tag_has_glass_applied) == true
                            GlassEffectUtil.clearGlass(targetView)
                            if (hasGlassBefore) {
                                targetView.setBackgroundBlurRadius(100)
                            }
                        }
                        // Present-draw views never keep a bloom stroke. For other views,
                        // CUSTOM_SHADER draws the stroke, NONE removes it, and any other value
                        // leaves the current stroke as it is.
                        if (targetView is BlurPresentDrawView) {
                            BloomStrokeUtil.clearBloomStrokeIfApplied(targetView)
                        } else {
                            when (policy.bloomStroke) {
                                BloomStrokeType.CUSTOM_SHADER ->
                                    BloomStrokeUtil.updateBloomStroke(targetView)
                                BloomStrokeType.NONE ->
                                    BloomStrokeUtil.clearBloomStrokeIfApplied(targetView)
                                else -> Unit
                            }
                        }
                    }
                } else if (v !is MaMlHostView && targetView !is BlurPresentDrawView) {
                    // Targets that need blur but are neither containers nor widget-blur capable
                    // get a bloom stroke only on T4_FLAGSHIP and T3_HIGH. Lower tiers are left
                    // unchanged.
                    val tier = MaterialTierProvider.getTier()
                    when (tier) {
                        MaterialTierProvider.Tier.T4_FLAGSHIP,
                        MaterialTierProvider.Tier.T3_HIGH -> BloomStrokeUtil.updateBloomStroke(targetView)
                        else -> Unit
                    }
                }
                GlassEffectUtil.applyWidgetGlass(targetView)
            } else {
                // When blur is not needed, the material is cleared first, and the target view
                // (possibly null) still goes to applyWidgetGlass.
                clearBlur(v)
                GlassEffectUtil.applyWidgetGlass(v.getTargetBackgroundBlurView())
            }
        } else {
            clearBlur(v)
            GlassEffectUtil.applyWidgetGlass(v.getTargetBackgroundBlurView())
        }
    }

    /**
     * Only views registered through addObserver carry this listener.
     */
    override fun onViewAttachedToWindow(v: View) {
        if (invisible) {
            return
        }
        if (v is WidgetItem) {
            AppLogger.i(TAG, "onViewAttachedToWindow: v=${v.itemInfo?.title}")
        }
        // A card in the middle of reparenting is skipped. refreshMaterialAfterReparent styles it
        // once the move is done.
        if (isReparenting(v)) {
            AppLogger.i(TAG, "onViewAttachedToWindow: skip updateBlur, view is reparenting")
            return
        }
        if (v is BackgroundBlurTarget) {
            // The post makes the update run after the current attach dispatch returns.
            MainThreadHolder.handler.post { updateMaterialEffect(v) }
        } else {
            updateMaterialEffect(v)
        }
        AppLogger.i(TAG, "onViewAttachedToWindow: v=${v::class.java.simpleName}, invisible=$invisible")
        updateMaterialEffect(v)
    }

    /**
     * Detach strips material from targets unless their card is reparenting, so a card moved
     * between parents keeps its effect through the move. Non-targets are ignored.
     */
    override fun onViewDetachedFromWindow(v: View) {
        if (v is BackgroundBlurTarget) {
            if (isReparenting(v)) {
                AppLogger.i(TAG, "onViewDetachedFromWindow: skip clearBlur, view is reparenting")
                return
            }
            clearBlur(v)
        }
    }

    override fun onChange(selfChange: Boolean) {
        // material_style defaults to -1 when it is unset and is read only for the log.
        val materialType = Settings.Secure.getInt(
            PAApplication.instance.contentResolver, "material_style", -1
        )
        AppLogger.i(
            TAG,
            "onChange: blurEnabled=${isBlurEnabled()}, materialType=$materialType"
        )
        StackBlurColorUtil.updateBlurSupported(isBlurEnabled())
        AssistantOverlayWindow.getOverlayWindow()?.deviceAdapter?.updateBlurState()
        // Targets that support widget blur are told the new blur state. updateMaterialEffect
        // receives the target view, not the observer, so it acts only when that view is itself a
        // BackgroundBlurTarget.
        observers.forEach { wr ->
            wr.get()?.apply {
                val target = getTargetBackgroundBlurView()
                if (target != null) {
                    if (supportWidgetBackgroundBlur()) {
                        backgroundBlurStateChanged(isBlurEnabled())
                    }
                    updateMaterialEffect(target)
                }
            }
        }
    }

    /** Whether the card container (WidgetCardView) of [v] is tagged as reparenting. */
    private fun isReparenting(v: View): Boolean {
        // A WidgetCardView is checked itself. Any other view is checked through its direct parent
        // only, so deeper descendants never count as reparenting.
        val container = when (v) {
            is WidgetCardView -> v
            else -> v.parent as? WidgetCardView
        }
        return container?.getTag(R.id.pa_tag_is_reparenting) == true
    }

    /** Refreshes the material effect of the card's host view after reparenting. */
    fun refreshMaterialAfterReparent(view: WidgetCardView) {
        // Restyles the host that attach and detach skipped during the move. A host that is not a
        // View, or not a target, is ignored.
        val host = view.getHostView() as? View ?: return
        if (host !is BackgroundBlurTarget) return
        AppLogger.i(TAG, "refreshMaterialAfterReparent: v=${view.getItemInfo()?.title}")
        updateMaterialEffect(host)
    }

}
