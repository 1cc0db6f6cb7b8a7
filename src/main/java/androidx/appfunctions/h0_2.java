/*
 * Reports a failure to the given OutcomeReceiver by passing the throwable to onError.
 */
package androidx.appfunctions;

import android.os.OutcomeReceiver;

public final class h0_2 {
    public static void a(OutcomeReceiver outcomeReceiver, Throwable th) {
        outcomeReceiver.onError(th);
    }
}
