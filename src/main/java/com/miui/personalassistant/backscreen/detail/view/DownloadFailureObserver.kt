/*
 * Shows a download-failed toast when the observed failure flag is true, then calls k with null on
 * the view model's mutableFailed.
 */
package com.miui.personalassistant.backscreen.detail.view

import com.miui.personalassistant.R
import com.miui.personalassistant.utils.ToastUtils

class DownloadFailureObserver(private val fragment: BackScreenDetailFragment) : (Boolean?) -> Unit {
    override fun invoke(failed: Boolean?) {
        // Both null and false return without any effect.
        if (failed != true) return
        ToastUtils.showToastById(R.string.pa_backscreen_download_failed, fragment.context)
        fragment.viewModel.mutableFailed.k(null)
    }
}
