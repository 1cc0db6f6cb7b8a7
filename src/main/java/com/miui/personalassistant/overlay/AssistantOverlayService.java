/*
 * Launcher overlay service whose controller creates each overlay window through
 * AssistantOverlayWindow.create, using a context derived from the supplied configuration when one
 * is given.
 */
package com.miui.personalassistant.overlay;

import android.content.Context;
import android.content.res.Configuration;

import com.miui.launcher.overlay.server.LauncherOverlayController;
import com.miui.launcher.overlay.server.LauncherOverlayService;
import com.miui.launcher.overlay.server.LauncherOverlayWindow;

public class AssistantOverlayService extends LauncherOverlayService {

    @Override
    public LauncherOverlayController createOverlayController() {
        return new LauncherOverlayController(this) {
            @Override
            public LauncherOverlayWindow createOverlayWindow(Configuration configuration, int i, int i2) {
                Context context = AssistantOverlayService.this;
                if (configuration != null) {
                    // Changes the passed configuration object itself, clearing all uiMode bits
                    // before the window context is derived from it.
                    configuration.uiMode = 0;
                    context = context.createConfigurationContext(configuration);
                }
                return AssistantOverlayWindow.create(context);
            }
        };
    }
}
