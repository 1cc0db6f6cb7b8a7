/*
 * Unboxes each Long to a long; any other type throws ClassCastException, and null throws
 * NullPointerException.
 */
package calendar.bridge;

import java.util.function.ToLongFunction;

public final class LongValueMapper implements ToLongFunction {
    @Override
    public final long applyAsLong(Object value) {
        return ((Long) value).longValue();
    }
}
