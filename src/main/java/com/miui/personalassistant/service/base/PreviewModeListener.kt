/*
 * Fragment-side hooks for switching between preview and normal modes and setting up each.
 */
package com.miui.personalassistant.service.base

import android.content.res.Configuration

interface PreviewModeListener {

    fun fromNormalToPreviewMode(newConfig: Configuration)

    fun fromPreviewToNormalMode(newConfig: Configuration)

    fun setupOnPreviewMode()

    fun setupOnNormalMode()
}
