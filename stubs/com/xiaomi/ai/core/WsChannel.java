// Stand-in for com.xiaomi.ai.core.WsChannel of the AI voice engine SDK (outside code no registry
// serves): the WebSocket channel (type 0). prepare() picks the secure (wss) transport; the client
// then gives it a connector to its url.
package com.xiaomi.ai.core;

import com.xiaomi.ai.api.Settings;
import connection.ChannelConnector;
import provider.ChannelOptions;

public class WsChannel extends ChannelSession {
    public String tag = "WsChannel";
    public boolean secure;
    public ChannelConnector connector;
    public final ChannelOptions options;
    public final ChannelListener listener;

    public WsChannel(ConfigStore config, Settings.ClientInfo clientInfo, ChannelOptions options, ChannelListener listener) {
        this.config = config;
        this.clientInfo = clientInfo;
        this.options = options;
        this.listener = listener;
        this.auth = new Auth(options == null ? 0 : options.mode);
    }

    public WsChannel(ConfigStore config, Settings.ClientInfo clientInfo, int mode, ChannelListener listener) {
        this.config = config;
        this.clientInfo = clientInfo;
        this.options = null;
        this.listener = listener;
        this.auth = new Auth(mode);
    }

    public void prepare() {
        secure = true;
    }

    @Override
    public String channelType() {
        return "ws";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isConnected() {
        return connector != null && connector.connected;
    }

    @Override
    public void disconnect() {
        if (connector != null) {
            connector.close();
        }
    }
}
