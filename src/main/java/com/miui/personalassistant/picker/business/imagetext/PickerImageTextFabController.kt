/*
 * Hides the share button while a list scrolls and shows it again once scrolling stops. It does
 * this as a RecyclerView scroll listener. Of its lifecycle hooks, only onDestroy does work,
 * clearing Folme animation state on the button. Nothing animates until the owner sets
 * isLoadComplete.
 */
package com.miui.personalassistant.picker.business.imagetext

import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import miuix.animation.Folme

import anim.FabAnimUtils

class PickerImageTextFabController(private val fab: View?) : RecyclerView.OnScrollListener(), DefaultLifecycleObserver {
    var isLoadComplete = false

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Folme.clean(fab)
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
    ) {
        if (!isLoadComplete) {
            return
        }
        // Posting runs the animation from the view's message queue instead of inside the scroll
        // callback.
        recyclerView.post(Runnable {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                // hide share fab
                FabAnimUtils.hide(fab, null)
            } else {
                // show share fab
                FabAnimUtils.show(fab, null)
            }
        })
    }
}
