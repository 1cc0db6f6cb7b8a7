/*
 * Kept data class that joins background-mode values with an element transform.
 */
package com.miui.maml.widget.edit

import androidx.annotation.Keep

/**
 * The name fields default to fixed keys and the transform to identity (offset 0, rotation 0, scale
 * 1), so callers supply only value, URIs and resType.
 */
@Keep
data class BackgroundModeSaveConfig(
        var name: String = "bgmode",
        var value: Int,
        var uriName: String = "imageUri",
        var uri: String,
        var videoName: String = "videoUri",
        var videoUri: String,
        var foregroundName: String = "foregroundUri",
        var foregroundUri: String,
        var resType: Int,
        var x: Double = 0.0,
        var y: Double = 0.0,
        var scaleX: Double = 1.0,
        var scaleY: Double = 1.0,
        var rotation: Double = 0.0,
        var displayScale: Double = 1.0
)
