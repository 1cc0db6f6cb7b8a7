// Stand-in for the AI voice engine SDK (outside code no registry serves): the capability the engine setup
// registers for the engine state of a client.
package com.xiaomi.ai.android.impl;

import com.xiaomi.ai.android.core.SpeechClient;

import capability.Capability;

public final class EngineStateHandler extends Capability {
    public final SpeechClient client;

    public EngineStateHandler(SpeechClient client) {
        this.client = client;
    }
}
