/*
 * Runnable that, when run, asks its owner strategy to refresh its count limit, passing true.
 */
package app.async;

public final class RefreshRunnable implements Runnable {
    public final CountLimitStrategy owner;

    public RefreshRunnable(CountLimitStrategy owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.refreshCountLimit(true);
    }
}
