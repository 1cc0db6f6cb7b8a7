package app.jsbridge;

import androidx.annotation.NonNull;

/**
 * release and onDetach are no-ops by default. getModuleName must not return null.
 */
public interface JsBridgeModule {
    default void release() {
    }

    default void onDetach() {
    }

    @NonNull
    String getModuleName();
}
