// Stand-in for the AI voice engine SDK (outside code no registry serves): what a channel tells its owner about its connection.
package com.xiaomi.ai.core;

public interface ChannelListener {
    /** A channel opened a perf log for its connect attempt. */
    default void onPerfLog(client.perf.PerfLog perfLog) {
    }

    /** A connected channel failed; its last error says why. */
    default void onChannelError(ChannelSession channel) {
    }
}
