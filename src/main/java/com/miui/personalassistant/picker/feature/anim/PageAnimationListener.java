/*
 * Marker interface with no methods, so implementing it adds no behavior.
 */
package com.miui.personalassistant.picker.feature.anim;

public interface PageAnimationListener {
}
