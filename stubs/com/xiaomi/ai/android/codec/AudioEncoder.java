// Stand-in for the AI voice engine SDK (outside code no registry serves): the in-process audio encoder (OPUS,
// BV32). No native codec ships with this build, so init reports failure and the caller sends raw audio.
package com.xiaomi.ai.android.codec;

import com.xiaomi.ai.android.core.SpeechClient;

public final class AudioEncoder {
    public SpeechClient client;
    private boolean ready;

    public boolean init() {
        ready = false;
        return ready;
    }

    public void release() {
        ready = false;
    }
}
