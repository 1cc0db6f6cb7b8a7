/*
 * An ActivateServiceFuture tied to one helper that records which SIM slot the request targets.
 */
package com.xiaomi.accountsdk.activate;

public final class SimActivateFuture extends ActivateSdkHelper.ActivateServiceFuture {
    public final int simIndex;

    public SimActivateFuture(ActivateSdkHelper helper, int i) {
        helper.super();
        this.simIndex = i;
    }
}
