// Stand-in for the AI voice engine SDK (outside code no registry serves): the capability the engine setup
// registers for connection events of a client, with the session flags and environment it connects with.
package com.xiaomi.ai.android.impl;

import com.xiaomi.ai.android.core.SpeechClient;

import capability.Capability;

public final class ConnectionHandler extends Capability {
    public final SpeechClient client;
    public final int sessionFlags;
    public final int env;

    public ConnectionHandler(SpeechClient client, int sessionFlags, int env) {
        this.client = client;
        this.sessionFlags = sessionFlags;
        this.env = env;
    }
}
