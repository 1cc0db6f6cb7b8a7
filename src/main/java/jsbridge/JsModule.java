/*
 * Lifecycle hooks, empty by default, plus the bridge name every module must supply.
 */
package jsbridge;

import androidx.annotation.NonNull;

public interface JsModule {

    /**
     * 析构时回调
     */
    default void destroy() {
    }

    /**
     * 暂停时回调
     */
    default void stop() {
    }

    /**
     * @return JsBridge名称
     */
    @NonNull
    String getBridgeName();
}
