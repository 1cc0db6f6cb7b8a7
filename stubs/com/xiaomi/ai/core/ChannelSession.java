// Stand-in for the AI voice engine SDK (outside code no registry serves): the connection a speech client talks
// through (WebSocket, XMD or the offline service). Holds its config, client info and auth; the concrete
// channels say their type and connect or disconnect.
package com.xiaomi.ai.core;

import com.xiaomi.ai.api.Settings;

import ai.KeepAlivePerfLog;
import auth.AuthProvider;

public abstract class ChannelSession {

    /** How the channel authenticates (the mode number the engine was set up with). */
    public static final class Auth {
        public int mode;

        public Auth(int mode) {
            this.mode = mode;
        }
    }

    public ConfigStore config;
    public Settings.ClientInfo clientInfo;
    public Auth auth = new Auth(0);
    public int channelMode;
    /** Gives the channel's requests their Authorization header. */
    public AuthProvider authProvider;
    /** Where the channel writes its perf logs (the client's keep-alive track info). */
    public KeepAlivePerfLog trackCallback;

    /** A new Settings.GlobalConfig event for this channel's connect. */
    public com.xiaomi.ai.api.common.Event buildGlobalConfig() {
        return com.xiaomi.ai.api.common.APIUtils.buildEvent(new Settings.GlobalConfig());
    }

    /** The channel's name for logs and tracking ("ws", "xmd", "offline"). */
    public abstract String channelType();

    /** The channel type number (1 XMD, 3 offline, other WebSocket). */
    public abstract int getType();

    public abstract boolean isConnected();

    public abstract void disconnect();
}
