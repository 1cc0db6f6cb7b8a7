/*
 * Listens for window insets on the dialog view and defers the keyboard check to an
 * InsetsCheckRunnable in mode 0 for the held controller.
 */
package miui.personalassistant.lib.dialog;

import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

    public final AlertController controller;

    public WindowInsetsListener(AlertController alertController) {
        super();
        this.controller = alertController;
    }

    @RequiresApi
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Posting runs the check later on the view's thread instead of inside insets dispatch.
        // Returning CONSUMED stops these insets from reaching child views.
        view.post(new InsetsCheckRunnable(0, this, windowInsets));
        return WindowInsets.CONSUMED;
    }
}
