package com.miui.launcher.overlay.server.pane;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import app.widget.HomeWidget;

/**
 * The version of the home screen's sliding pane this overlay is attached to. The home screen hands
 * it over when it binds the overlay service (the "sv" parameter of the bind uri); 0 until then.
 * Version 2 and later panes blur behind the cards; 3 and later also take touch-view options.
 */
public final class LauncherPaneVersion {
    private static volatile int sVersion;

    private LauncherPaneVersion() {
    }

    public static void setVersion(int version) {
        sVersion = version;
    }

    public static int getVersion() {
        return sVersion;
    }

    public static int version() {
        return getVersion();
    }

    /**
     * The options the home screen reads when a widget's view starts an activity: the widget id
     * ("miuiWidgetId") and the view's bounds on screen. Null without touch bounds.
     */
    public static Bundle createTouchViewOptions(Rect touchBounds, View view) {
        if (touchBounds == null || view == null) {
            return null;
        }
        Bundle options = new Bundle();
        int widgetId = view instanceof HomeWidget ? ((HomeWidget) view).getWidgetId() : -1;
        options.putInt("miuiWidgetId", widgetId);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        options.putParcelable("miuiWidgetBounds",
                new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()));
        options.putParcelable("miuiTouchBounds", new Rect(touchBounds));
        return options;
    }
}
