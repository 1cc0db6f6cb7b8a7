package app.jsbridge;

import androidx.annotation.NonNull;

/**
 * release, onDetach and onAdded are no-ops by default. getModuleName must not return null.
 */
public interface JsBridgeModule {
    default void release() {
    }

    default void onDetach() {
    }

    /** Called once the module is registered on the web view and listed in the bridge data. */
    default void onAdded() {
    }

    @NonNull
    String getModuleName();
}
