/*
 * Runs one of three jobs chosen by kind on a target whose runtime type must match that kind, or
 * the cast throws. Kind 0 hands the target to RenderVsyncUpdater.runPosted. Kind 1 delivers a
 * SportsFavClubViewModel's clubs to its loaded listener. Any other kind returns a StackHostView to
 * the shared StackHostViewPool.
 */
package com.miui.maml

import android.os.Trace
import android.util.Log
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.service.sports.page.model.OnClubLoadedListener
import com.miui.personalassistant.service.sports.page.model.SportsFavClubViewModel
import com.miui.personalassistant.utils.DebugLog
import stack.widget.StackHostViewPool

class MultiTaskRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> RenderVsyncUpdater.runPosted(target as RenderVsyncUpdater)
            1 -> {
                val viewModel = target as SportsFavClubViewModel
                // Nothing is delivered when the listener holder's get() returns null.
                if (viewModel.clubLoadedListener!!.get() != null) {
                    val listener = viewModel.clubLoadedListener!!.get()!! as OnClubLoadedListener
                    // Values are copied in the key set's iteration order, and any null map entries
                    // stay in the list.
                    val list = ArrayList<SportsFavClubViewModel.ClubInfo?>()
                    val clubsById = viewModel.clubsById!!
                    for (key in clubsById.keys) {
                        list.add(clubsById[key])
                    }
                    listener.onClubLoaded(list)
                }
            }
            else -> {
                val pool = StackHostViewPool.Holder.INSTANCE
                val view = target as StackHostView?
                if (view != null) {
                    Trace.beginSection("PA#Pool#release")
                    try {
                        val views = pool.mViews
                        // Three or more pooled views counts as full: at size 3 the view is
                        // detached and then dropped, while at size 2 it is offered and the pool
                        // grows to 3.
                        if (views.size >= 3) {
                            try {
                                view.detachForRecycle()
                            } catch (th: Throwable) {
                                Log.e("StackHostViewPool", "release: detachForRecycle failed", th)
                            }
                            DebugLog.debugLog("StackHostViewPool", "release: pool full, discard")
                        } else {
                            // Only a view whose detachForRecycle returned without throwing is
                            // offered, so the pool never holds a view whose detach failed.
                            var success = true
                            try {
                                view.detachForRecycle()
                            } catch (th2: Throwable) {
                                Log.e("StackHostViewPool", "release: detachForRecycle failed, discard view", th2)
                                success = false
                            }
                            if (success) {
                                views.offer(view)
                                DebugLog.debugLog("StackHostViewPool", "release: recycled, poolSize=${views.size}")
                            }
                        }
                    } finally {
                        // Placed in finally so every beginSection is closed, even when offer or
                        // logging throws.
                        Trace.endSection()
                    }
                }
            }
        }
    }
}
