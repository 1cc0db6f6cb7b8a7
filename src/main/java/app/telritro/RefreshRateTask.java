/*
 * A Runnable that, when run, passes a refresh rate fixed at construction and its owning helper to
 * TelriTroManager.updateRefreshRate.
 */
package app.telritro;

import motionservice.TelriTroManager;

public final class RefreshRateTask implements Runnable {
    public final TelriTroHelper owner;
    public final int refreshRate;

    public RefreshRateTask(TelriTroHelper owner, int refreshRate) {
        this.owner = owner;
        this.refreshRate = refreshRate;
    }

    @Override
    public final void run() {
        TelriTroHelper helper = this.owner;
        TelriTroManager.getInstance();
        TelriTroManager.updateRefreshRate(this.refreshRate, helper);
    }
}
