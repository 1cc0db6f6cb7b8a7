package storeinit;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners that PAApplication runs, in order, once the key-value store has started.
 */
public class DataStoreInitRegistry {
    public static final List<DataStoreInitListener> listeners = new ArrayList<>();
}
