/*
 * Handles taps on the detail screen's action button. It reads the view model's current button
 * state and runs the matching action: resume, pause, start a download, add to the back screen or
 * remove from it. Download, add and remove first run fragment checks and return early if any
 * fails. Add and remove also need the hosting activity and give the view model a handler built
 * from that activity and its application context. A null state or LOADING ignores the tap.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.util.Log
import android.view.View
import app.download.MtzDownloadManager
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel.ButtonState
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ToastUtils

class ActionButtonClickListener(private val fragment: BackScreenDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val viewModel = fragment.viewModel
        // With no state set yet, the tap is dropped before any click tracking.
        val state = viewModel.buttonState.value ?: return

        when (state) {
            ButtonState.PAUSED -> {
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                viewModel.resumeDownload()
            }
            ButtonState.DOWNLOADING -> {
                // The click is tracked before the resource id check, so it is recorded even when
                // nothing gets paused.
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                // Without a resource id the method returns here, so no task is flagged and PAUSED
                // is never passed to mutableButtonState.
                val resourceId = viewModel.resourceId ?: return
                // Flag the running download task as paused
                MtzDownloadManager.tasks[resourceId]?.paused = true
                viewModel.mutableButtonState.l(ButtonState.PAUSED)
            }
            ButtonState.DOWNLOAD -> {
                // The install and network checks run before tracking, so a tap that fails either
                // one is not recorded.
                if (!fragment.checkAppInstalled()) return
                if (!NetworkUtils2.isNetworkAvailable(fragment.requireContext())) {
                    ToastUtils.showToastById(R.string.pa_backscreen_network_unavailable, fragment.context)
                    return
                }
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                viewModel.startDownload()
            }
            ButtonState.ADD -> {
                if (!fragment.checkAppInstalled()) return
                if (!fragment.checkBindAppVersion()) return
                // The fragment can lack an activity, for example when it is detached; the tap is
                // then logged and dropped without tracking.
                val activity = fragment.activity
                if (activity == null) {
                    Log.w("BSDetailFragment", "onActionButtonClick: activity is null, state=$state")
                    return
                }
                val appContext = activity.applicationContext
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                // The handler receives both the activity and its application context.
                viewModel.addToBackScreen(ActionButtonClick1Handler(activity, appContext))
            }
            ButtonState.REMOVE -> {
                if (!fragment.checkAppInstalled()) return
                if (!fragment.checkBindAppVersion()) return
                val activity = fragment.activity
                if (activity == null) {
                    Log.w("BSDetailFragment", "onActionButtonClick: activity is null, state=$state")
                    return
                }
                val appContext = activity.applicationContext
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                // Same guards and order as ADD; only the view model call and the handler type
                // differ.
                viewModel.removeFromBackScreen(ActionButtonClick2Handler(activity, appContext))
            }
            ButtonState.LOADING -> return
        }
    }
}
