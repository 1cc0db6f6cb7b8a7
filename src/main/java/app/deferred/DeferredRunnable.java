/*
 * Runnable whose run triggers WidgetUploader.syncWhenReset and nothing else.
 */
package app.deferred;

public final class DeferredRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        WidgetUploader.syncWhenReset();
    }
}
