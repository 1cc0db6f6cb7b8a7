/*
 * Delivers a successful result to the given OutcomeReceiver by calling onResult.
 */
package androidx.appfunctions;

import android.os.OutcomeReceiver;

public final class g0_2 {
    public static void a(OutcomeReceiver outcomeReceiver, Object obj) {
        outcomeReceiver.onResult(obj);
    }
}
