// Stand-in for the AI voice engine SDK's connection.ChannelConnector (outside code no registry
// serves): the WebSocket connection of a channel to its speech server url. There is no speech
// server here, so it only keeps the url and whether it was closed; it never reports connected.
package connection;

import com.xiaomi.ai.core.ChannelSession;

public class ChannelConnector {
    public final ChannelSession channel;
    public final String url;
    public volatile boolean connected;
    public volatile boolean closed;

    public ChannelConnector(ChannelSession channel, String url) {
        this.channel = channel;
        this.url = url;
    }

    public void close() {
        connected = false;
        closed = true;
    }
}
