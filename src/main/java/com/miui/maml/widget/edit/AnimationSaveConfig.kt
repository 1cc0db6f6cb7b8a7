/*
 * Holds a named element's position, scale, rotation and display scale; @Keep stops shrinkers
 * renaming it.
 */
package com.miui.maml.widget.edit

import androidx.annotation.Keep

@Keep
data class AnimationSaveConfig(val name: String, var x: Double, var y: Double, var scaleX: Double,
                               var scaleY: Double, var rotation: Double, var displayScale: Double)
