/*
 * Bundles overlay open, system key and touch interception callbacks into one type that a drag host
 * implements.
 */
package com.miui.personalassistant.homepage.cell.drag;

import app.activity.guard.TouchInterceptor;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.utils.SystemKeyEventReceiver;

public interface DragHostCallbacks extends AssistantOverlayWindow.OverlayOpenListener, SystemKeyEventReceiver.SystemKeyListener, TouchInterceptor {
}
