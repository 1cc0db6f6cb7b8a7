/*
 * Supplies a value chosen by tag a. Tag 0 builds a MainThreadExecutor from a main-Looper Handler
 * and false, and any other tag returns a new empty ArrayList.
 */
package androidx.appfunctions.internal;

import android.os.Handler;
import android.os.Looper;

import coroutines.MainHandlers;
import coroutines.MainThreadExecutor;

import java.util.ArrayList;

import functions.NoArgSupplier;

public final class t_2 implements NoArgSupplier {
    public final int a;

    public t_2(int i) {
        this.a = i;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.a) {
            case 0:
                // Looper.getMainLooper binds the handler to the main thread, whichever thread
                // invokes this supplier.
                Handler handler = new Handler(Looper.getMainLooper());
                int marker = MainHandlers.initMarker;
                return new MainThreadExecutor(handler, false);
            default:
                return new ArrayList();
        }
    }
}
