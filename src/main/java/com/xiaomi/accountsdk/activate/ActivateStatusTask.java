/*
 * Carries one status broadcast's values from the receiver to a background thread and back.
 * doInBackground refreshes the stored activation info through blocking service calls, and
 * onPostExecute, on the main thread, then writes the event values into the refreshed Bundles and
 * notifies listeners. A simIndex of -1 applies both steps to slots 0 and 1.
 */
package com.xiaomi.accountsdk.activate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

public final class ActivateStatusTask extends AsyncTask<Void, Void, Bundle[]> {
    public final int simIndex;
    public final Context context;
    public final ActivateStatusReceiver.Event event;
    public final int featureIndices;
    public final int method;
    public final int errCode;
    public final long timeStamp;

    public ActivateStatusTask(int i, Context context, ActivateStatusReceiver.Event event, int featureIndices, int method, int errCode, long timeStamp) {
        this.simIndex = i;
        this.context = context;
        this.event = event;
        this.featureIndices = featureIndices;
        this.method = method;
        this.errCode = errCode;
        this.timeStamp = timeStamp;
    }

    @Override
    public final Bundle[] doInBackground(Void[] voidArr) {
        Bundle[] bundleArr = new Bundle[2];
        Context context = this.context;
        // For index -1 the two slots are updated one after the other, each waiting for its own
        // service reply.
        if (this.simIndex != -1) {
            ActivateStatusReceiver.updateActivateInfo(this.simIndex, context);
        } else {
            ActivateStatusReceiver.updateActivateInfo(0, context);
            ActivateStatusReceiver.updateActivateInfo(1, context);
        }
        return bundleArr;
    }

    @Override
    public final void onPostExecute(Bundle[] bundleArr) {
        // Notification runs only after doInBackground has finished, so listeners see the refreshed
        // Bundle.
        if (this.simIndex != -1) {
            ActivateStatusReceiver.notifyActivateStatus(this.simIndex, this.event, this.featureIndices, this.method, this.errCode, this.timeStamp);
            return;
        }
        ActivateStatusReceiver.notifyActivateStatus(0, this.event, this.featureIndices, this.method, this.errCode, this.timeStamp);
        ActivateStatusReceiver.notifyActivateStatus(1, this.event, this.featureIndices, this.method, this.errCode, this.timeStamp);
    }
}
