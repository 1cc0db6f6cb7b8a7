/*
 * A shared click listener whose kind selects the target. Kind 0 drives the detail page's action
 * button from the view model's current ButtonState. Any other kind forwards the clicked view's
 * ResolveInfo tag to a shortcut picker callback. For the action button, each state runs its own
 * guards and then hands off to the view model to start, pause, resume, add or remove. A failed
 * guard ends the click, and the network check shows a toast of its own.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.content.pm.ResolveInfo
import android.util.Log
import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel.ButtonState
import com.miui.personalassistant.service.shortcut.page.picker.ShortcutPickerAdapter
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import download.DownloadTaskManager

private const val TAG = "BSDetailFragment"

internal class OperationClickListener(
    private val owner: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> handleActionButtonClick(owner as BackScreenDetailFragment)
            else -> {
                // The view's tag must hold a ResolveInfo; any other tag, or null, makes the cast
                // throw.
                val info = v.tag as ResolveInfo
                (owner as ShortcutPickerAdapter.OnItemClickListener).onItemClick(info)
            }
        }
    }

    /** 操作按钮点击入口，根据当前按钮状态执行对应操作。 */
    private fun handleActionButtonClick(fragment: BackScreenDetailFragment) {
        val viewModel = fragment.viewModel
        // A click with no button state yet is ignored.
        val state = viewModel.buttonState.value ?: return
        when (state) {
            ButtonState.DOWNLOAD -> {
                // Download checks only that the bound app is installed, not the version
                // requirement that ADD and REMOVE also check.
                if (!fragment.isBindAppInstalled()) return
                if (!NetworkUtils.isNetworkConnected(fragment.requireContext())) {
                    ToastUtils.showToastRes(R.string.pa_backscreen_network_unavailable, fragment.context)
                    return
                }
                // Tracked after the guards, so only clicks that go on to start a download are
                // counted.
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                viewModel.startDownload()
            }
            ButtonState.DOWNLOADING -> {
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                // The click is tracked even when resourceId is null, and in that case nothing is
                // paused.
                val resourceId = viewModel.resourceId ?: return
                // 标记下载任务暂停
                DownloadTaskManager.tasks[resourceId]?.paused = true
                // The pause is only a flag on the task, and the state is set directly. A missing
                // task entry still flips the button to PAUSED, and the renderer then shows the
                // continue text.
                viewModel.mutableButtonState.value = ButtonState.PAUSED
            }
            ButtonState.PAUSED -> {
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                viewModel.resumeDownload()
            }
            ButtonState.ADD -> {
                if (!fragment.isBindAppInstalled() || !fragment.isBindAppVersionSatisfied()) return
                val activity = fragment.activity
                if (activity == null) {
                    Log.w(TAG, "onActionButtonClick: activity is null, state=$state")
                    return
                }
                val applicationContext = activity.applicationContext
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                // The result callback receives both the activity and its application context.
                viewModel.addToBackScreen(AddResultCallback(activity, applicationContext))
            }
            ButtonState.REMOVE -> {
                if (!fragment.isBindAppInstalled() || !fragment.isBindAppVersionSatisfied()) return
                val activity = fragment.activity
                if (activity == null) {
                    Log.w(TAG, "onActionButtonClick: activity is null, state=$state")
                    return
                }
                val applicationContext = activity.applicationContext
                fragment.trackClick(BackScreenDetailFragment.getButtonText(state))
                viewModel.removeFromBackScreen(RemoveResultCallback(activity, applicationContext))
            }
            ButtonState.LOADING -> { /* 加载中不响应 */ }
        }
    }
}
