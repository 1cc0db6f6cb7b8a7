/*
 * Runnable whose type picks its action on the stored view: 0 asks the shared blur manager to
 * update that view's blur, and any other value hands the view to Spinner.c.
 */
package app.task;

import android.view.View;

import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager;

import miuix.appcompat.widget.Spinner;

public final class ViewTask implements Runnable {
    public final int type;
    public final View view;

    public ViewTask(View view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                WidgetBackgroundBlurManager manager = WidgetBackgroundBlurManager.INSTANCE;
                View target = this.view;
                // getClass throws NullPointerException if the manager instance is null.
                manager.getClass();
                WidgetBackgroundBlurManager.INSTANCE.updateBlur(target);
                break;
            default:
                // Nonzero types need the view to be a Spinner, or this cast throws
                // ClassCastException.
                Spinner.c((Spinner) this.view);
                break;
        }
    }
}
