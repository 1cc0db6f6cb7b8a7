// Stand-in for miui.contentcatcher.sdk.ContentCatcherManager: the catcher service's client registry and per-client switches (no catcher runs here).
package miui.contentcatcher.sdk;

import java.util.HashMap;
import java.util.Map;

import miui.contentcatcher.sdk.listener.IContentListenerCallback;

public class ContentCatcherManager {
    private static ContentCatcherManager sInstance;
    private final Map<String, IContentListenerCallback> mListeners = new HashMap<>();
    private final Map<String, Boolean> mConfig = new HashMap<>();

    public static synchronized ContentCatcherManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContentCatcherManager();
        }
        return sInstance;
    }

    public synchronized void registerContentListener(ClientToken token, IContentListenerCallback callback) {
        mListeners.put(token.packageName, callback);
    }

    public synchronized void unregisterContentListener(ClientToken token) {
        mListeners.remove(token.packageName);
    }

    /** Switches catching of one card type on or off for a client. */
    public synchronized void updateClientConfig(String packageName, String cardType, boolean enabled) {
        mConfig.put(packageName + "/" + cardType, enabled);
    }
}
