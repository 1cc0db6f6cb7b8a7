/*
 * Fetches the activation Bundle for one SIM slot by binding to a separate activation service and
 * blocking until it answers through a SimActivateFuture. blockingGetActivateInfo tries two bind
 * intents aimed at one package, and the future's connection callbacks send the request and receive
 * the reply. A failure to bind or to get a reply gives a null result rather than an exception.
 */
package com.xiaomi.accountsdk.activate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public final class ActivateManager {
    /**
     * Must hold a helper whose context is set before blockingGetActivateInfo runs; get and
     * ActivateStatusReceiver.updateActivateInfo both fill it.
     */
    public ActivateSdkHelper helper;

    public static class InvalidCredentialsException extends Exception {
    }

    /** A manager bound to the application's context (the setup the activation receiver does). */
    public static ActivateManager get(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("context should not be null!");
        }
        ActivateManager activateManager = new ActivateManager();
        activateManager.helper = new ActivateSdkHelper();
        activateManager.helper.context = applicationContext;
        return activateManager;
    }

    public final Bundle blockingGetActivateInfo(int i) {
        ActivateSdkHelper activateSdkHelper = this.helper;
        SimActivateFuture simActivateFuture = new SimActivateFuture(activateSdkHelper, i);
        Intent intent = new Intent("com.xiaomi.simactivate.service.action.BIND");
        intent.setPackage("com.xiaomi.simactivate.service");
        Context context = activateSdkHelper.context;
        // The future itself is the ServiceConnection, so a successful bind leads to its
        // onServiceConnected, which sends the request on a pooled thread.
        if (!context.bindService(intent, simActivateFuture, 1)) {
            // fall back to the second bind action before giving up
            Intent intent2 = new Intent("android.intent.action.XIAOMI_ACTIVATE_PHONE");
            intent2.setPackage("com.xiaomi.simactivate.service");
            if (!context.bindService(intent2, simActivateFuture, 1)) {
                // With both binds failed, no connection callback will come, so the future is
                // completed here and internalGetResult returns at once instead of blocking.
                simActivateFuture.setException(new CloudServiceFailureException("bind service failed"));
            }
        }
        try {
            return simActivateFuture.internalGetResult();
        } catch (IOException e) {
            Log.w("ActivateManager", "blockingGetActivateInfo error and return null:", e);
            return null;
        } catch (CloudServiceFailureException e) {
            Log.w("ActivateManager", "blockingGetActivateInfo error and return null:", e);
            return null;
        } catch (OperationCancelledException e) {
            Log.w("ActivateManager", "blockingGetActivateInfo error and return null:", e);
            return null;
        }
    }
}
