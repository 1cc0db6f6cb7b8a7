// Stand-in for the AI voice engine SDK (outside code no registry serves): what a channel tells its owner about its connection.
package com.xiaomi.ai.core;

public interface ChannelListener {
}
