package com.miui.launcher.overlay.server.pane;

import java.util.HashMap;

/** Builds the parameter maps the trackers send. */
public final class MapUtils {
    private MapUtils() {
    }

    /**
     * A map of the given keys and values, which alternate: key, value, key, value. A key left
     * without its value is dropped.
     */
    public static HashMap<String, Object> createPairMap(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }
}
