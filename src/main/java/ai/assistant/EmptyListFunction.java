package ai.assistant;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Returns a new empty list for any key. */
public final class EmptyListFunction implements Function<String, List<Object>> {
    @Override
    public final List<Object> apply(String key) {
        // A fresh list on each call, so callers never share one instance.
        return new ArrayList<>();
    }
}
