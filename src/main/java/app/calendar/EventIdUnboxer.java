/*
 * Unboxes each Long element for mapToLong; any non-Long element throws ClassCastException.
 */
package app.calendar;

import java.util.function.ToLongFunction;

public final class EventIdUnboxer implements ToLongFunction {
    @Override
    public final long applyAsLong(Object eventId) {
        return ((Long) eventId).longValue();
    }
}
