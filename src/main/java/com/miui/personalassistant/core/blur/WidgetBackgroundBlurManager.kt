/*
 * Keeps a main-thread registry of background-blur targets and sets or clears their system blur,
 * blend colours, glass and bloom strokes. Whether an effect applies depends on the device blur
 * switch, the OS version code, the device tier and the material style setting. Targets are held
 * only weakly and enter through addObserver, which also registers this object as the attach
 * listener of each target's view. Attach posts updateBlur and detach runs clearBlur, and as a
 * ContentObserver on the main handler onChange reapplies every live target. While a WidgetCardView
 * carries the reparenting tag, attach, detach and addViewObserver leave its material alone, and
 * refreshMaterialAfterReparent reapplies it afterwards.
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
import app.task.MaterialPolicy
import app.task.MaterialStyleUtil
import app.task.MainThreadHandler
import app.widget.HomeWidget

import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.blur.MaterialTierProvider.Tier
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.core.view.WidgetHostView
import com.miui.personalassistant.homepage.utils.BloomStrokeUtil
import com.miui.personalassistant.homepage.utils.GlassEffectUtil
import com.miui.personalassistant.homepage.utils.ViewBlurUtils
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ReflectUtils
import com.miui.personalassistant.utils.ZipUtils

import java.lang.ref.WeakReference

import miuix.core.util.m_2
import miuix.core.util.o_2
import miuix.core.util.r_2
import miuix.theme.token.MaterialToken

object WidgetBackgroundBlurManager : ContentObserver(MainThreadHandler.MAIN_HANDLER), View.OnAttachStateChangeListener {

    /**
     * Weak entries in insertion order. They are added and removed only on the main thread, where
     * onChange also iterates them, so the set has no lock. A target whose referent has been
     * collected is skipped when it is read.
     */
    val observers: MutableSet<WeakReference<BackgroundBlurTarget>> = LinkedHashSet()
    /**
     * When true, onViewAttachedToWindow returns at once and applies nothing. Volatile because it
     * may be written from a thread other than the main one.
     */
    @Volatile
    var invisible = false

    /**
     * Calls from other threads are posted to the main handler and re-enter this method there, so
     * the set and the view listeners are touched only on the main thread.
     */
    fun addObserver(observer: BackgroundBlurTarget) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.MAIN_HANDLER.post {
                addObserver(observer)
            }
            return
        }
        // A target with no view is not recorded at all, so it never gets attach callbacks or
        // onChange updates.
        val targetBackgroundBlurView = observer.getTargetBackgroundBlurView() ?: return
        Log.i("WidgetBackgroundBlurManager", "addObserver")
        // Duplicates are found by equals on the live referent, so adding the same target twice
        // keeps one entry.
        if (observers.isNotEmpty() && observers.any { it.get() == observer }) {
            return
        }
        observers.add(WeakReference(observer))
        // Removing before adding leaves this object registered on the view once, even if the view
        // was registered before. Removing a listener that is not registered does nothing.
        targetBackgroundBlurView.removeOnAttachStateChangeListener(this)
        targetBackgroundBlurView.addOnAttachStateChangeListener(this)
    }

    /**
     * A view that is itself a target is added directly. A WidgetCardView adds its host view when
     * that is a target. Null and every other type are ignored.
     */
    fun addViewObserver(view: View?) {
        when (view) {
            is BackgroundBlurTarget -> addObserver(view)
            is WidgetCardView -> {
                val hostView = view.hostView
                if (hostView is BackgroundBlurTarget) {
                    // A card being moved is not registered here. refreshMaterialAfterReparent
                    // reapplies its material once the move is done.
                    if (isReparenting(view)) {
                        Log.i("WidgetBackgroundBlurManager", "addViewObserver: skip addObserver, view is reparenting")
                        return
                    }
                    addObserver(hostView)
                }
            }
        }
    }

    /**
     * Undoes what setWidgetContainerBlur sets, and likewise does nothing while isBlurEnabled is
     * false.
     */
    fun clearContainerBlur(container : View) {
        if(!isBlurEnabled()) {
            Log.i("WidgetBackgroundBlurManager", "clearContainerBlur: blur switch off")
            return
        }
        Log.i("WidgetBackgroundBlurManager", "clearWidgetContainerBlur: assistant is not support blur ,clear new container blur")
        // Calls the View method by that name through ReflectUtils, with no arguments and a void
        // return type.
        ReflectUtils.invokeCachedMethod<Any?>(View::class.java, container, "clearMiBackgroundBlendColor", Void.TYPE, emptyArray<Class<*>>())
        ViewBlurUtils.setBackgroundBlurMode(0, container)
        ViewBlurUtils.setBackgroundBlurRadius(0, container)
        ViewBlurUtils.setPassWindowBlurEnabled(container, false)
    }

    /**
     * Containers get their background blur mode, radius, window blur pass and blend colour
     * cleared. Other targets lose view blur and blend colours, then glass for WidgetHostView only,
     * then any bloom stroke.
     */
    fun clearBlur(target: BackgroundBlurTarget) {
        val view = target.getTargetBackgroundBlurView() ?: return
        if (target.isBlurContainer()) {
            ReflectUtils.invokeCachedMethod<Any?>(View::class.java, view, "clearMiBackgroundBlendColor", Void.TYPE, emptyArray<Class<*>>())
            ViewBlurUtils.setBackgroundBlurMode(0, view)
            ViewBlurUtils.setBackgroundBlurRadius(0, view)
            ViewBlurUtils.setPassWindowBlurEnabled(view, false)
        } else {
            ViewBlurUtils.setViewBlurMode(view, 0)
            ViewBlurUtils.setBackgroundBlendColors(view, null)
            if (target is WidgetHostView) {
                GlassEffectUtil.clearGlass(view)
            }
            BloomStrokeUtil.clearBloomStrokeIfApplied(view)
        }
    }

    /**
     * Both conditions must hold. For example, with the device switch on but an OS version code of
     * 1, blur counts as disabled.
     */
    fun isBlurEnabled(): Boolean {
        val context = PAApplication.instance
        return DeviceUtils2.isBackgroundBlurEnabled(context) && ZipUtils.getOsVersionCode() >= 2
    }

    /**
     * Checks the view itself, or else its direct parent, for a WidgetCardView. Only a tag equal to
     * Boolean true counts, so a missing tag gives false.
     */
    fun isReparenting(view: View): Boolean {
        val widgetCardView =
        if (view is WidgetCardView) view else view.parent as? WidgetCardView
        if (widgetCardView == null) return false
        return widgetCardView.getTag(R.id.pa_tag_is_reparenting) == true
    }

    /**
     * Attach, detach and addViewObserver skip a card while it carries the reparenting tag. This
     * method reapplies the material of the card's host view afterwards, and does nothing for a
     * null card or a host view that is not a BackgroundBlurTarget.
     */
    fun refreshMaterialAfterReparent(view: WidgetCardView?) {
        val hostView = view?.hostView as? View ?: return
        if (hostView is BackgroundBlurTarget) {
            Log.i("WidgetBackgroundBlurManager", "refreshMaterialAfterReparent: v=${view?.itemInfo?.title}")
            updateBlur(hostView)
        }
    }

    fun removeObserver(observer: BackgroundBlurTarget) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.MAIN_HANDLER.post {
                removeObserver(observer)
            }
            return
        }
        Log.i("WidgetBackgroundBlurManager", "removeObserver observer = $observer")
        observers.removeIf { it.get() === observer }
    }

    /**
     * Applies the same steps that updateBlur uses for a target that reports isBlurContainer, but
     * on any view, and only while blur is enabled.
     */
    fun setWidgetContainerBlur(container: View) {
        if(!isBlurEnabled()) {
            Log.i("WidgetBackgroundBlurManager", "setWidgetContainerBlur: blur switch off")
            return
        }
        Log.i("WidgetBackgroundBlurManager", "setWidgetContainerBlur: assistant is not support blur ,blur new container")
        ViewBlurUtils.setBackgroundBlurMode(1, container)
        ViewBlurUtils.setViewBlurMode(container, 0)
        r_2.r(110, 500, container)
        ViewBlurUtils.setPassWindowBlurEnabled(container, true)
        ViewBlurUtils.setBackgroundBlurRadius(200, container)
    }

    /**
     * Does nothing unless the view is a BackgroundBlurTarget. With blur enabled and needed it
     * applies either the container steps or a material policy, otherwise it clears the blur. Both
     * paths end with GlassEffectUtil.applyWidgetGlass.
     */
    fun updateBlur(view: View) {
        if (view !is BackgroundBlurTarget) return
        if (view is HomeWidget) {
            Log.i(
                "WidgetBackgroundBlurManager",
                "updateMaterialEffect: v=${view.itemInfo?.title}" +
                    ", blurEnabled=${isBlurEnabled()}" +
                    ", needBgBlur=${view.needBackgroundBlur()}" +
                    ", supportBlur=${view.supportWidgetBackgroundBlur()}"
            )
        }
        if (isBlurEnabled() && view.needBackgroundBlur()) {
            val targetView = view.getTargetBackgroundBlurView() ?: return
            if (view.isBlurContainer()) {
                ViewBlurUtils.setBackgroundBlurMode(1, targetView)
                ViewBlurUtils.setViewBlurMode(targetView, 0)
                r_2.r(110, 500, targetView)
                ViewBlurUtils.setPassWindowBlurEnabled(targetView, true)
                ViewBlurUtils.setBackgroundBlurRadius(200, targetView)
            } else {
                if (view.supportWidgetBackgroundBlur()) {
                    // The scene is fixed to WIDGET here. On T4 or T3 the policy is glass with blur
                    // blend when material style is on, and otherwise blur blend with a
                    // CUSTOM_SHADER bloom stroke. On T2 it is MID_TIER, and on T1 it is ALL_OFF.
                    val tier = MaterialTierProvider.getTier()
                    val scene = MaterialScene.WIDGET
                    val materialStyle = MaterialStyleUtil.isMaterialStyle()
                    // Material policy by scene and device tier
                    val policy = when (scene) {
                        MaterialScene.WIDGET -> when (tier) {
                            Tier.T4_FLAGSHIP, Tier.T3_HIGH ->
                                if (materialStyle) MaterialPolicy(glass = true, blurBlend = true)
                                else MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.CUSTOM_SHADER)
                            Tier.T2_MID -> MaterialPolicy.MID_TIER
                            Tier.T1_LOW -> MaterialPolicy.ALL_OFF
                        }
                        MaterialScene.SEARCH_BAR -> when (tier) {
                            Tier.T4_FLAGSHIP, Tier.T3_HIGH ->
                                if (materialStyle) MaterialPolicy(glass = true, whiteMask = true)
                                else MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.MIUIX, whiteMask = true)
                            Tier.T2_MID -> MaterialPolicy(solidColor = true, whiteMask = true)
                            Tier.T1_LOW -> MaterialPolicy.ALL_OFF
                        }
                        MaterialScene.PICKER_ENTRY_BTN -> when (tier) {
                            Tier.T4_FLAGSHIP, Tier.T3_HIGH ->
                                if (materialStyle) MaterialPolicy(glass = true)
                                else MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.MIUIX)
                            Tier.T2_MID -> MaterialPolicy.MID_TIER
                            Tier.T1_LOW -> MaterialPolicy.ALL_OFF
                        }
                        MaterialScene.STACK_EXPAND_BTN -> when (tier) {
                            Tier.T4_FLAGSHIP, Tier.T3_HIGH ->
                                if (materialStyle) MaterialPolicy(glass = true, bloomStroke = BloomStrokeType.CUSTOM_SHADER)
                                else MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.CUSTOM_SHADER)
                            Tier.T2_MID -> MaterialPolicy.MID_TIER
                            Tier.T1_LOW -> MaterialPolicy.ALL_OFF
                        }
                        MaterialScene.PICKER_DRAWER -> when (tier) {
                            Tier.T4_FLAGSHIP, Tier.T3_HIGH -> MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.MIUIX)
                            Tier.T2_MID -> MaterialPolicy.MID_TIER
                            Tier.T1_LOW -> MaterialPolicy.ALL_OFF
                        }
                        MaterialScene.PICKER_SEARCH_BAR -> when (tier) {
                            Tier.T4_FLAGSHIP, Tier.T3_HIGH -> MaterialPolicy(blurBlend = true, bloomStroke = BloomStrokeType.MIUIX, diffuseShadow = true)
                            Tier.T2_MID -> MaterialPolicy(solidColor = true, diffuseShadow = true)
                            Tier.T1_LOW -> MaterialPolicy.ALL_OFF
                        }
                    }
                    // A policy with os3Compat set skips all of the steps below, though
                    // applyWidgetGlass still runs at the end.
                    if (!policy.os3Compat) {
                        // ALL_OFF clears view blur, blend colours, glass and bloom in one go,
                        // without checking the individual flags.
                        if (policy == MaterialPolicy.ALL_OFF) {
                            ViewBlurUtils.setViewBlurMode(targetView, 0)
                            ViewBlurUtils.setBackgroundBlendColors(targetView, null)
                            GlassEffectUtil.clearGlass(targetView)
                            BloomStrokeUtil.clearBloomStrokeIfApplied(targetView)
                        } else {
                            if (policy.blurBlend) {
                                ViewBlurUtils.setViewBlurMode(targetView, 1)
                                // Three blend entries, each packed into a Point as a colour from
                                // resources and an integer paired with it.
                                ViewBlurUtils.setBackgroundBlendColors(targetView, arrayListOf(
                                    Point(ContextCompat.getColor(targetView.context, R.color.pa_widget_blur_color_linear_light), 100),
                                    Point(ContextCompat.getColor(targetView.context, R.color.pa_widget_blur_color_lab), 106),
                                    Point(ContextCompat.getColor(targetView.context, R.color.pa_widget_blur_color_src_over), 3),
                                ))
                            }
                            if (policy.glass) {
                                // Any bloom stroke is removed before glass is set, so the two
                                // never show together.
                                BloomStrokeUtil.clearBloomStrokeIfApplied(targetView)
                                if (targetView !is MaMlHostView) {
                                    if (!m_2.e()) {
                                        Log.i("GlassEffectUtil", "setMiGlass: device/version does not support glass")
                                    } else {
                                        val glassToken = GlassEffectUtil.getGlassToken()
                                        Log.i("GlassEffectUtil", "setMiGlass: token=$glassToken")
                                        val tokenBuilder = MaterialToken.b_2(40)
                                        tokenBuilder.e(glassToken)
                                        val glassMaterial = o_2.a(tokenBuilder.a)
                                        // Glass is applied and tagged only when a material and its
                                        // f field are both present. Otherwise the view is left
                                        // unchanged.
                                        if (glassMaterial != null && glassMaterial.f != null) {
                                            r_2.t(1, targetView)
                                            r_2.p(targetView, glassMaterial.f.a)
                                            targetView.setTag(R.id.pa_tag_has_glass_applied, true)
                                        }
                                    }
                                }
                            } else {
                                // The tag is read before clearGlass runs. The blur radius is then
                                // set back only on a view that had glass applied earlier.
                                val hasGlass = targetView.getTag(R.id.pa_tag_has_glass_applied) == true
                                GlassEffectUtil.clearGlass(targetView)
                                if (hasGlass) {
                                    ViewBlurUtils.setBackgroundBlurRadius(100, targetView)
                                }
                            }
                            when {
                                targetView is BlurPresentDrawView -> BloomStrokeUtil.clearBloomStrokeIfApplied(targetView)
                                policy.bloomStroke == BloomStrokeType.CUSTOM_SHADER -> BloomStrokeUtil.updateBloomStroke(targetView)
                                policy.bloomStroke == BloomStrokeType.NONE -> BloomStrokeUtil.clearBloomStrokeIfApplied(targetView)
                            }
                        }
                    }
                } else if (view !is MaMlHostView && targetView !is BlurPresentDrawView) {
                    val tier = MaterialTierProvider.getTier()
                    when (tier) {
                        MaterialTierProvider.Tier.T4_FLAGSHIP,
                        MaterialTierProvider.Tier.T3_HIGH -> BloomStrokeUtil.updateBloomStroke(targetView)
                        else -> { }
                    }
                }
            }
            GlassEffectUtil.applyWidgetGlass(targetView)
        } else {
            clearBlur(view)
            // The target view may be null at this point, and it is passed on to applyWidgetGlass
            // as it is.
            GlassEffectUtil.applyWidgetGlass(view.getTargetBackgroundBlurView())
        }
    }


    /**
     * Runs on the main handler passed to the ContentObserver constructor. The material_style
     * secure setting is logged as -1 when it is absent.
     */
    override fun onChange(selfChange: Boolean) {
        Log.i(
            "WidgetBackgroundBlurManager",
            "onChange: blurEnabled=${isBlurEnabled()}, materialType=${
                Settings.Secure.getInt(
                    PAApplication.instance.contentResolver,
                    "material_style", -1
                )
            }"
        )
        // The stack colour helper is updated first, before any single target is reapplied.
        StackBlurColorUtil.updateBlurSupported(isBlurEnabled())
        observers.forEach {
            // Cleared weak references and targets without a view are skipped, and iteration goes
            // on to the next entry.
            val observer = it.get() ?: return@forEach
            val targetView = observer.getTargetBackgroundBlurView() ?: return@forEach
            val supportWidgetBlur = observer.supportWidgetBackgroundBlur()
            // Only targets that support widget blur are told the new enabled state. Every live
            // target is still passed to updateBlur.
            if (supportWidgetBlur) {
                observer.backgroundBlurStateChanged(isBlurEnabled())
            }
            // updateBlur acts only when the target view it is given is itself a
            // BackgroundBlurTarget.
            updateBlur(targetView)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        // Nothing is applied while the manager is marked invisible, not even to views that were
        // registered earlier.
        if (invisible) return
        if (v is HomeWidget) {
            Log.i("WidgetBackgroundBlurManager", "onViewAttachedToWindow: v=${v.itemInfo?.title}")
        }
        if (isReparenting(v)) {
            Log.i("WidgetBackgroundBlurManager", "onViewAttachedToWindow: skip updateBlur, view is reparenting")
            return
        }
        // For targets the update is posted, so it runs on a later pass of the main loop and not
        // inside the attach callback.
        if (v is BackgroundBlurTarget) {
            MainThreadHandler.MAIN_HANDLER.post { updateBlur(v) }
        } else {
            updateBlur(v)
        }
        Log.i(
            "WidgetBackgroundBlurManager",
            "onViewAttachedToWindow: v=${v.javaClass.simpleName}, invisible=$invisible"
        )
    }

    /**
     * Clears a target's blur when its view leaves the window. A card being reparented keeps its
     * material, so the move does not clear it.
     */
    override fun onViewDetachedFromWindow(v: View) {
        if (v is BackgroundBlurTarget) {
            if (isReparenting(v)) {
                Log.i("WidgetBackgroundBlurManager", "onViewDetachedFromWindow: skip clearBlur, view is reparenting")
                return
            }
            clearBlur(v)
        }
    }

}
