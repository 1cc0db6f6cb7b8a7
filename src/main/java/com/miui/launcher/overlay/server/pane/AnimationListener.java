/*
 * Animation start, progress and end hooks; each defaults to nothing.
 */
package com.miui.launcher.overlay.server.pane;

interface AnimationListener {

    default void onStart() {}

    default void onUpdate(float progress) {}

    default void onEnd() {}
}
