/*
 * Listens on a platform CancellationSignal. When the signal is cancelled, onCancel calls a(null)
 * on the c2_2 passed to the constructor.
 */
package androidx.appfunctions;

import android.os.CancellationSignal;

import kotlinx.coroutines.c2_2;

public final class r0_2 implements CancellationSignal.OnCancelListener {
    public final c2_2 a;

    public r0_2(c2_2 cancellable) {
        this.a = cancellable;
    }

    @Override
    public final void onCancel() {
        ExtensionsAppFunctionService.Companion companion = ExtensionsAppFunctionService.Companion;
        this.a.a(null);
    }
}
