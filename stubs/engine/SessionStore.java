// Stand-in for the AI voice engine SDK (outside code no registry serves): the client's session state:
// which speech-synthesis events belong to a session, the session type, the client it serves, the
// session's values by key (e.g. "link_mode", "xmd_ws_expire_at"), its log suffix and the optional guard
// that holds channel re-checks while the session is inactive.
package engine;

import com.xiaomi.ai.android.core.SpeechClient;

import logging.Logger;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionStore implements com.xiaomi.ai.core.ChannelListener {
    public String tag;
    public int type;
    public Set<String> events;
    public SpeechClient client;

    /** Appended to channel log tags. */
    public static final class Info {
        public String suffix = "";
    }

    /** While not active, the client does not re-evaluate its channel type. */
    public static final class ConnectionGuard {
        /** Milliseconds a guarded check may wait. */
        public static final int DEFAULT_TIMEOUT = 3000;
        public boolean active = true;
    }

    public final Info info = new Info();
    public ConnectionGuard guard;
    private final Map<String, String> values = new ConcurrentHashMap<>();

    /** Builds the client's channel afresh for the type now chosen; after an error restart its track info is flushed too. */
    public void reconnect(boolean afterError) {
        Logger.i(tag, "reconnect: afterError=" + afterError);
        client.changeChannel(client.getChannelType(), afterError);
    }

    /** The network validated: with no wait-for-network message pending, a channel that is down is rebuilt at once. */
    public void onNetworkAvailable(boolean noWaitPending) {
        if (noWaitPending && client.channel != null && !client.channel.isConnected()) {
            reconnect(false);
        }
    }

    public String getString(String key) {
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void setActive(boolean active) {
        ConnectionGuard g = guard;
        if (g != null) {
            synchronized (g) {
                g.active = active;
            }
        }
    }
}
