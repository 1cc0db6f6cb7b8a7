/*
 * Stores a target and an argument with a kind selector and, when run, casts both and forwards them
 * to one call. Kind 0 passes a View to PickerAnimHelper.onComplete, kind 1 passes an
 * EngineListener to FolmeEngine.b, and any other kind passes an Intent to
 * UpdateMaMlDownloadReceiver.dispatchReceive.
 */
package app.dispatch;

import android.content.Intent;
import android.view.View;

import com.miui.personalassistant.maml.update.download.UpdateMaMlDownloadReceiver;

import miuix.animation.internal.FolmeEngine;
import miuix.animation.listener.EngineListener;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // A target or argument of the wrong type for its kind fails here with ClassCastException.
        switch (this.kind) {
            default:
                UpdateMaMlDownloadReceiver.dispatchReceive((UpdateMaMlDownloadReceiver) this.target, (Intent) this.argument);
                return;
            case 0:
                ((PickerAnimHelper) this.target).onComplete((View) this.argument);
                return;
            case 1:
                FolmeEngine.b((FolmeEngine) this.target, (EngineListener) this.argument);
                return;
        }
    }
}
