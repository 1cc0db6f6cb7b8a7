/*
 * Stand-in for com.xiaomi.ai.api.Sys of the AI engine's API library (not served by any registry):
 * the "System" namespace's payloads the client handles: the engine's Ping, the client's Ack of an
 * instruction and the client's own ClientPing.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

public class Sys {

    @NamespaceName(name = "Ping", namespace = "System")
    public static class Ping implements InstructionPayload {
        private String type;
        private String id;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }

    @NamespaceName(name = "Ack", namespace = "System")
    public static class Ack implements EventPayload {
        private String type;
        private String id;

        public Ack setType(String type) {
            this.type = type;
            return this;
        }

        public String getType() {
            return type;
        }

        public Ack setId(String id) {
            this.id = id;
            return this;
        }

        public String getId() {
            return id;
        }
    }

    @NamespaceName(name = "ClientPing", namespace = "System")
    public static class ClientPing implements EventPayload {
    }
}
