/*
 * Runs one of five actions, picked by index, when posted: a pending ServiceDeliveryLayout action,
 * handing loaded sports clubs to a listener, refreshing an activity's options menu, showing a
 * bottom sheet with a spring slide-in and a fade, or finishing the permission proxy activity. As
 * with index, t must be the type each branch casts to, or ClassCastException is thrown. Index 4
 * and every other value outside 0 to 3 finish the activity.
 */
package com.miui.miuiwidget.servicedelivery.view

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.service.sports.page.model.OnClubLoadedListener
import com.miui.personalassistant.service.sports.page.model.SportsAllClubViewModel
import com.miui.personalassistant.utils.permission.RuntimePermissionProxyActivity
import java.lang.ref.Reference
import miuix.animation.Folme
import miuix.animation.FolmeEase
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.appcompat.app.AppCompatActivity
import miuix.bottomsheet.BottomSheetModal
import miuix.bottomsheet.h_2
import miuix.bottomsheet.i_2
import miuix.internal.util.ViewUtils

/**
 * Runnable that performs one of several posted actions on [t], chosen by [index].
 */
class DragObject(val t: Any, val index: Int) : Runnable {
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
                    // Reads the reference a second time, so if it is cleared between the check and
                    // this line the !! throws.
                    val onClubLoadedListener =
                        componentName.clubListener!!.get()!! as OnClubLoadedListener
                    val mSportsClubs: ArrayList<CategoryItem?> =
                        ArrayList<CategoryItem?>()
                    val map: Map<Any, CategoryItem?> =
                        componentName.clubsById
                    // Copies the map's values in key iteration order, one entry per key and null
                    // values included, so an empty map hands the listener an empty list.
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
                val callback = BottomSheetModal.b(mediaData)
                // Each of these early returns skips both the slide-in and the fade: when K0_2 is
                // set, or when either reference is missing or already cleared.
                if (behavior.K0_2) {
                    return
                }
                val weakReference2: Reference<*> = behavior.P ?: return
                val coordinatorLayout =
                    weakReference2.get() as CoordinatorLayout?
                        ?: return
                val weakReference3: Reference<*> = behavior.O ?: return
                val view = weakReference3.get() as View?
                        ?: return
                // The value of a0 picks the start offset: 0 starts the view a full container
                // height down, and any other value uses the offset computed below.
                if (behavior.a0 == 0) {
                    if (behavior.y0 == null) {
                        // The config is built only while the field is null and is reused on later
                        // runs.
                        behavior.y0 = AnimConfig()
                            .setEase(FolmeEase.spring(0.9f, 0.38f))
                    }
                    // The old listener is removed before the new one is added, so repeated runs
                    // leave this branch only one listener on the shared config.
                    if (behavior.A0 != null) {
                        behavior.y0.removeListeners(behavior.A0)
                    }
                    behavior.A0 = h_2(behavior, callback, view)
                    behavior.y0.addListeners(behavior.A0)
                    behavior.z0 = Folme.useAt(view).state().setTo(
                            ViewProperty.TRANSLATION_Y,
                            coordinatorLayout.height
                        )
                        .to(
                            AnimState().add(ViewProperty.TRANSLATION_Y, 0.0),
                            *arrayOf(behavior.y0)
                        )
                } else {
                    behavior.O(view)
                    if (behavior.B0 == null) {
                        behavior.B0 = AnimConfig()
                            .setEase(FolmeEase.spring(0.88f, 0.38f))
                    }
                    if (behavior.D0_2 != null) {
                        behavior.B0.removeListeners(behavior.D0_2)
                    }
                    behavior.D0_2 = i_2(behavior, callback)
                    behavior.B0.addListeners(behavior.D0_2)
                    // Half the container plus half the view, for example container 2000 and view
                    // 800 give 1000 + 400 = 1400, after which the spring brings TRANSLATION_Y to
                    // 0.
                    val y = (coordinatorLayout.height / 2.0f + view.height / 2.0f).toInt()
                    behavior.C0_2 = Folme.useAt(view).state().setTo(
                            ViewProperty.TRANSLATION_Y,
                            y
                        )
                        .to(
                            AnimState().add(ViewProperty.TRANSLATION_Y, 0.0),
                            *arrayOf(behavior.B0)
                        )
                }
                // The fade runs only when h is true, after the slide-in has been set up.
                if (!mediaData.h) return
                val alpha = ViewUtils.d(
                    mediaData
                        .f.context
                )
                // Fades f's alpha up from 0 to 0.6 when ViewUtils.d returns true, else to 0.3,
                // over 300 ms with a decelerating curve.
                val alphaAnimator = ObjectAnimator.ofFloat(
                    mediaData
                        .f, "alpha",
                    0.0f, (if (alpha) 0.6f else 0.3f)
                )
                alphaAnimator.interpolator = DecelerateInterpolator(1.5f)
                alphaAnimator.duration = 300L
                alphaAnimator.start()
            }
            else -> {
                val mediaData = t as RuntimePermissionProxyActivity
                mediaData.finish()
            }
        }
    }
}
