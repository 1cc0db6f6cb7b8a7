/*
 * Keeps the fragment's action button in step with the download or add state from the detail view
 * model. It is called like a function with a ButtonState. DOWNLOAD and ADD hand their text to
 * bindText. REMOVE, PAUSED and LOADING set the view state, delete mode, enabled flag, alpha and
 * visibility directly. DOWNLOADING shows progress read from the view model.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.detail.view.BackScreenOperationButton.Companion.bindText
import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel

class ButtonStateObserver(private val fragment: BackScreenDetailFragment) :
    (BackScreenDetailViewModel.ButtonState) -> Unit {
    override fun invoke(state: BackScreenDetailViewModel.ButtonState) {
        // The button is fetched from the fragment on each call, so every state change acts on
        // whichever button the fragment returns now.
        val button = fragment.getActionButton()
        when (state) {
            BackScreenDetailViewModel.ButtonState.DOWNLOAD ->
                button.bindText(fragment.getString(R.string.pa_backscreen_btn_download))

            BackScreenDetailViewModel.ButtonState.ADD ->
                button.bindText(fragment.getString(R.string.pa_backscreen_btn_add))

            // REMOVE is the only branch that turns delete mode on. Each explicit branch resets
            // enabled, alpha and visibility, so a disabled look left over from LOADING does not
            // carry over.
            BackScreenDetailViewModel.ButtonState.REMOVE -> {
                val text = fragment.getString(R.string.pa_backscreen_btn_remove)
                button.switchViewState(BackScreenOperationButton.ViewState.TEXT)
                button.setDeleteMode(true)
                button.textView.text = text
                button.isEnabled = true
                button.alpha = 1.0f
                button.visibility = View.VISIBLE
            }

            // If progress has no value yet, the button shows 0.
            BackScreenDetailViewModel.ButtonState.DOWNLOADING ->
                button.showProgress(fragment.viewModel.progress.value ?: 0)

            BackScreenDetailViewModel.ButtonState.PAUSED -> {
                button.switchViewState(BackScreenOperationButton.ViewState.TEXT)
                button.setDeleteMode(false)
                button.textView.text = button.context.getString(R.string.pa_backscreen_btn_continue)
                button.isEnabled = true
                button.alpha = 1.0f
                button.visibility = View.VISIBLE
            }

            // Loading disables taps but keeps the button fully opaque and visible.
            BackScreenDetailViewModel.ButtonState.LOADING -> {
                button.switchViewState(BackScreenOperationButton.ViewState.LOADING)
                button.setDeleteMode(false)
                button.isEnabled = false
                button.alpha = 1.0f
                button.visibility = View.VISIBLE
            }
        }
    }
}
