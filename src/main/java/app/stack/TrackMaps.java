/*
 * Builds a new HashMap from two key-value pairs; if both keys are equal, the second value wins.
 */
package app.stack;

import java.util.HashMap;

public final class TrackMaps {
    public static final HashMap buildPairMap(String key1, String value1, String key2, String value2) {
        HashMap map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }
}
