// Stand-in for com.xiaomi.ai.core.ChannelEvent of the AI voice engine SDK (outside code no registry
// serves): one event a client posts through its channel, with the tag (json) it was posted under.
package com.xiaomi.ai.core;

import com.xiaomi.ai.api.common.Event;

public class ChannelEvent {
    public final int type;
    public Event event;
    public String json;

    public ChannelEvent(int type) {
        this.type = type;
    }
}
