/*
 * Forwards download progress values to the fragment's action button, but only while the button
 * state is DOWNLOADING.
 */
package com.miui.personalassistant.backscreen.detail.view

import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel.ButtonState

class DownloadProgressListener(private val fragment: BackScreenDetailFragment) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        val viewModel = fragment.viewModel
        // Progress that arrives after a pause, or in any other state, is ignored, so the button
        // keeps its current look.
        if (viewModel.buttonState.value == ButtonState.DOWNLOADING) {
            val actionButton = fragment.getActionButton()
            actionButton.showProgress(progress)
        }
    }
}
