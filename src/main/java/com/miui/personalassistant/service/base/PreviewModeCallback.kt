package com.miui.personalassistant.service.base

import android.content.res.Configuration

/**
 * A page that lays itself out differently in the widget preview (the sheet over the home screen)
 * and in the normal full-screen mode; FragmentModeAnimator and the preview activities call it when
 * the mode is set up or switched.
 */
interface PreviewModeCallback {
    fun setupOnPreviewMode()

    fun setupOnNormalMode()

    fun fromPreviewToNormalMode(newConfig: Configuration)

    fun fromNormalToPreviewMode(newConfig: Configuration)
}
