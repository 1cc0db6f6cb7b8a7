package widget;

import android.os.SystemClock;
import java.util.concurrent.atomic.AtomicInteger;

/** Hands out the service ids of service-delivery cards dropped from the launcher: each call a new one. */
public final class ServiceIdGenerator {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (SystemClock.elapsedRealtime() & 0x3fffffff));

    private ServiceIdGenerator() {
    }

    public static int next() {
        return NEXT.incrementAndGet() & 0x7fffffff;
    }
}
