// Stand-in for the AI voice engine SDK (outside code no registry serves): an event queued for a channel (a: the event).
package com.xiaomi.ai.core;

import com.xiaomi.ai.api.common.Event;

public final class c_2 {
    public final Event a;

    /** The event as JSON text, as the channel sends it. */
    public String b;

    public c_2(Event a) {
        this.a = a;
    }

    public c_2(Event a, String b) {
        this.a = a;
        this.b = b;
    }
}
