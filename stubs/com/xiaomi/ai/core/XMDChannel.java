// Stand-in for com.xiaomi.ai.core.XMDChannel of the AI voice engine SDK (outside code no registry
// serves): the UDP (XMD) channel (type 1) with its four retry timeouts (microseconds). There is no
// XMD transport here: prepare() only arms it, and it never connects.
package com.xiaomi.ai.core;

import com.xiaomi.ai.api.Settings;
import provider.ChannelOptions;

public class XMDChannel extends ChannelSession {
    public String tag = "XMDChannel";
    public int firstTimeout;
    public int secondTimeout;
    public int thirdTimeout;
    public int fourthTimeout;
    public long startTime;
    public boolean enabled;
    public boolean prepared;
    public final ChannelOptions options;
    public final ChannelListener listener;

    public XMDChannel(ConfigStore config, Settings.ClientInfo clientInfo, ChannelOptions options, ChannelListener listener) {
        this.config = config;
        this.clientInfo = clientInfo;
        this.options = options;
        this.listener = listener;
        this.auth = new Auth(options == null ? 0 : options.mode);
    }

    public XMDChannel(ConfigStore config, Settings.ClientInfo clientInfo, int mode, ChannelListener listener) {
        this.config = config;
        this.clientInfo = clientInfo;
        this.options = null;
        this.listener = listener;
        this.auth = new Auth(mode);
    }

    public void prepare() {
        prepared = enabled;
    }

    @Override
    public String channelType() {
        return "xmd";
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void disconnect() {
        prepared = false;
    }
}
