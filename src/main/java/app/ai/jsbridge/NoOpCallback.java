/*
 * A BaseJsCallback that ignores both results and errors, for bridge calls whose outcome the caller
 * does not need.
 */
package app.ai.jsbridge;

import jsbridge.JsBridgeProxy.BaseJsCallback;

public final class NoOpCallback extends BaseJsCallback {
    @Override
    public final void onResultReceived(Object... results) {
        // no-op
    }

    @Override
    public final void onErrorReceived(String error) {
        // no-op
    }
}
