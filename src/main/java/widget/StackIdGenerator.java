/*
 * Produces stack ids as the process uid times 1000 plus a counter that is restored from
 * preferences at class load and written back after each id.
 */
package widget;

import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

import app.privacy.PreferenceStore;

import torrolix.DataStoreWriter;

public final class StackIdGenerator {

    public static final AtomicInteger idFactor = new AtomicInteger(PreferenceStore.prefs.getInt("key_stack_id_factor", 0));
    public static final int uid = Process.myUid();

    public static int nextStackId() {
        // For example, uid 10123 with the counter at 4 gives 10123000 + 5 = 10123005, and the
        // counter becomes 5.
        int stackId = (uid * 1000) + idFactor.incrementAndGet();
        // The value stored is the counter just produced, so the next class load resumes from it.
        DataStoreWriter.putInt("key_stack_id_factor", stackId - (uid * 1000));
        return stackId;
    }
}
