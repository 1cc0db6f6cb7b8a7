// Stand-in for the AI voice engine SDK (outside code no registry serves): an event queued for a channel (a: the event).
package com.xiaomi.ai.core;

import com.xiaomi.ai.api.common.Event;

public final class c_2 {
    public final Event a;

    public c_2(Event a) {
        this.a = a;
    }
}
