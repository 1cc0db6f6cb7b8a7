/*
 * Turns a miuix transition into progress updates on an item holder. On each frame, the
 * TRANSLATION_Y value becomes a progress number that is passed to the holder. When the transition
 * completes or is cancelled, the holder's animation state is released and reset, and the listener
 * removes itself from the transition cache. The setters return the listener so it can be set up in
 * a chain before the animation starts. The holder is held weakly, so every holder call is skipped
 * once it has been collected.
 */
package com.miui.personalassistant.picker.feature.anim

import core.shared.app.picker.business.common.widget.view.holder.AnimHolder
import core.shared.app.picker.feature.anim.AnimStateCleaner
import core.shared.app.picker.feature.anim.TransitionCache

import core.shared.app.util.Logger

import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.property.ViewProperty

import java.lang.ref.WeakReference

class AnimStateTransitionListener : TransitionListener() {
    private var flag: String? = null
    private var holder: WeakReference<AnimHolder<*>>? = null
    private var transitionCache: TransitionCache? = null


    fun getHolder() = holder?.get()

    fun setHolder(value: AnimHolder<*>): AnimStateTransitionListener {
        holder = WeakReference(value)
        return this
    }

    fun setFlag(value: String?): AnimStateTransitionListener {
        flag = value
        return this
    }

    fun setTransitionCache(transitionCache: TransitionCache): AnimStateTransitionListener {
        this.transitionCache = transitionCache
        return this
    }

    override fun onUpdate(toTag: Any?, updateList: Collection<UpdateInfo?>?) {
        // The -1 sentinel stays when no TRANSLATION_Y update arrives. For example, a translation
        // of 150 gives (300 - 150) / 300 = 0.5.
        var progress = -1f
        if (!updateList.isNullOrEmpty()) {
            val info = UpdateInfo.findByName(updateList, ViewProperty.TRANSLATION_Y.name)
            if (info != null) {
                // progress grows from 0 to 1 while the translation goes from 300 to 0
                progress = (300f - info.floatValue) / 300f
            }
        }

        // Negative progress comes from a missing update or a translation above 300, and the holder
        // is then left untouched.
        if (progress < 0) {
            return
        }

        getHolder()?.setProgress(progress)
    }

    override fun onComplete(toTag: Any?) {
        Logger.d("PickerListAnimation.mamlWidgetSdk", "ItemAnimation # onComplete # flag: $flag")
        resetAnimState()
    }

    override fun onCancel(toTag: Any?) {
        Logger.d("PickerListAnimation.mamlWidgetSdk", "ItemAnimation # onCancel # flag: $flag")
        resetAnimState()
    }

    /**
     * Reached from both onComplete and onCancel. The holder ends with state 0 and progress 1,
     * shown as fully arrived, before this listener is dropped from the cache.
     */
    fun resetAnimState() {
        getHolder()?.let { AnimStateCleaner.release(it) }
        getHolder()?.animState = 0
        getHolder()?.setProgress(1f)
        transitionCache?.remove(this)
    }
}
