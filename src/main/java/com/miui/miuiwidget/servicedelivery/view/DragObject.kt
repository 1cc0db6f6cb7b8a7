package com.miui.miuiwidget.servicedelivery.view

import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import com.miui.personalassistant.service.sports.page.model.OnClubLoadedListener
import com.miui.personalassistant.service.sports.page.model.SportsAllClubViewModel
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.utils.permission.RuntimePermissionProxyActivity
import miuix.appcompat.app.AppCompatActivity
import miuix.bottomsheet.BottomSheetBehavior
import miuix.bottomsheet.BottomSheetModal
import miuix.internal.util.ViewUtils

/**
 * Runnable that performs one of several posted actions on [t], chosen by [index].
 */
class DragObject(val t: Any, val index: Int) : Runnable {
    /**
     * Each index casts t to a different type. A mismatched pairing throws ClassCastException when
     * the runnable runs.
     */
    override fun run() {
        when (index) {
            0 -> {
                ServiceDeliveryLayout.runPendingAction(t as ServiceDeliveryLayout)
            }
            1 -> {
                val componentName = t as SportsAllClubViewModel
                val onClubLoadedListenerWeakReference = componentName.clubListener
                // clubListener itself must be non-null or the !! throws. Only a cleared
                // reference is skipped.
                if (onClubLoadedListenerWeakReference!!.get() != null) {
                    val onClubLoadedListener =
                        componentName.clubListener!!.get()!! as OnClubLoadedListener
                    val mSportsClubs: ArrayList<CategoryItem?> =
                        ArrayList<CategoryItem?>()
                    val map: Map<Any, CategoryItem?> =
                        componentName.clubsById
                    // Values are copied in the map's key order, and a null value stays as a null
                    // entry.
                    for (value in map.keys) {
                        mSportsClubs.add(map[value])
                    }
                    onClubLoadedListener.onClubLoaded(mSportsClubs)
                }
            }
            2 -> {
                val mediaData = t as AppCompatActivity
                mediaData.invalidateOptionsMenu()
            }
            3 -> {
                val mediaData = t as BottomSheetModal
                val behavior = mediaData.c
                // The sheet slides up from below its own height; the modal's show listener runs
                // once it has settled. Before the sheet is laid out nothing slides and the action
                // ends silently, dim fade included.
                val sliding = behavior.startAnimation(object : BottomSheetBehavior.AnimationListener {
                    override fun onAnimationStart() {}

                    override fun onAnimationEnd() {
                        mediaData.k?.onShow()
                    }
                }, false)
                if (!sliding) return
                // The fade runs only when h is set. Its target alpha is 0.6 when ViewUtils.d
                // returns true, otherwise 0.3.
                if (!mediaData.h) return
                val alpha = ViewUtils.d(
                    mediaData
                        .d.context
                )
                val alphaAnimator = ObjectAnimator.ofFloat(
                    mediaData
                        .d, "alpha",
                    0.0f, (if (alpha) 0.6f else 0.3f)
                )
                alphaAnimator.interpolator = DecelerateInterpolator(1.5f)
                alphaAnimator.duration = 300L
                alphaAnimator.start()
            }
            else -> {
                // Every index other than 0 to 3 lands here and finishes the activity.
                val mediaData = t as RuntimePermissionProxyActivity
                mediaData.finish()
            }
        }
    }
}
