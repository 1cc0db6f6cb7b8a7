/*
 * Mutable transform of a named element, leaving title and map null and group 0.
 */
package com.miui.maml.widget.edit

class AnimationVarConfig(name: String, var x: Double, var y: Double, var scaleX: Double,
                         var scaleY: Double, var rotation: Double, var displayScale: Double
): BaseConfig(name)
