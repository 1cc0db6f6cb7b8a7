/*
 * Maps each ButtonState onto the fragment's actionButton. DOWNLOAD, PAUSED, ADD and REMOVE show
 * text through bindText, DOWNLOADING shows the current percentage, and LOADING swaps in the
 * spinner. Every branch leaves the button visible and opaque, so hiding it has to be done outside
 * this renderer.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.detail.view.BackScreenOperationButton.Companion.bindText
import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel.ButtonState

/**
 * 按钮状态渲染：根据 ButtonState 更新操作按钮的文案、进度与样式，REMOVE 状态使用删除样式。
 */
internal class ButtonStateRenderer(
    private val fragment: BackScreenDetailFragment,
) : (ButtonState?) -> Unit {

    override fun invoke(state: ButtonState?) {
        // Expects a non-null state; the !! assertion throws on null.
        when (state!!) {
            ButtonState.DOWNLOAD -> {
                fragment.actionButton.bindText(fragment.getString(R.string.pa_backscreen_btn_download))
            }
            ButtonState.DOWNLOADING -> {
                // Reads progress directly from the view model and falls back to 0, so the label
                // reads "0%" until ProgressUpdateAction delivers a value.
                val progress = fragment.viewModel.progress.value ?: BackScreenOperationButton.DEFAULT_PROGRESS
                fragment.actionButton.showProgress(progress)
            }
            ButtonState.PAUSED -> {
                val button = fragment.actionButton
                button.bindText(button.context.getString(R.string.pa_backscreen_btn_continue))
            }
            ButtonState.ADD -> {
                fragment.actionButton.bindText(fragment.getString(R.string.pa_backscreen_btn_add))
            }
            ButtonState.REMOVE -> {
                // isDelete switches the button to the delete background and text color.
                fragment.actionButton.bindText(fragment.getString(R.string.pa_backscreen_btn_remove), isDelete = true)
            }
            ButtonState.LOADING -> {
                fragment.actionButton.apply {
                    // The spinner replaces the text and the button is disabled. showProgress or
                    // bindText re-enable it when the state moves on.
                    switchViewState(BackScreenOperationButton.ViewState.LOADING)
                    setDeleteMode(false)
                    isEnabled = false
                    alpha = 1f
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
