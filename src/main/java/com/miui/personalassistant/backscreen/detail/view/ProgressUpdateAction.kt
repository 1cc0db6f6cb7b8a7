/*
 * Checks the view model's current button state before each progress update, so a late progress
 * value cannot overwrite the paused, add or remove label.
 */
package com.miui.personalassistant.backscreen.detail.view

import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel.ButtonState

/**
 * 下载进度更新回调：仅在 DOWNLOADING 状态下刷新按钮进度。
 */
internal class ProgressUpdateAction(
    fragment: BackScreenDetailFragment,
) : (Int?) -> Unit {
    private val fragment: BackScreenDetailFragment = fragment

    override fun invoke(progress: Int?) {
        val viewModel = fragment.viewModel
        if (viewModel.buttonState.value != ButtonState.DOWNLOADING) return
        // A null progress while downloading fails the !! assertion and throws.
        fragment.actionButton.showProgress(progress!!)
    }
}
