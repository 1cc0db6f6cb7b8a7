package store;

import androidx.lifecycle.ViewModelStore;

/**
 * Process-wide holder of one ViewModelStore, made on first get() and kept for the process.
 */
public final class StoreProvider {

    private static final StoreProvider INSTANCE = new StoreProvider();

    private ViewModelStore store;

    public static StoreProvider getInstance() {
        return INSTANCE;
    }

    public synchronized ViewModelStore get() {
        if (store == null) {
            store = new ViewModelStore();
        }
        return store;
    }
}
