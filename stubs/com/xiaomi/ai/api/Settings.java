// Stand-in for the AI engine API library's Settings namespace (outside code no registry serves): only
// ClientInfo, the client description the engine sends, with the members the app's engine setup and the
// speech client read and fill, and the GlobalConfig event a channel hands on when it connects.
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;

public class Settings {

    /** Who the client is: device and engine ids, time zone and network. Absent values are empty. */
    @SuppressWarnings("unchecked")
    public static class ClientInfo {
        private Optional<String> device_id = (Optional<String>) Optional.EMPTY;
        private Optional<String> engine_id = (Optional<String>) Optional.EMPTY;
        private Optional<String> miot_did = (Optional<String>) Optional.EMPTY;
        private Optional<String> time_zone = (Optional<String>) Optional.EMPTY;
        private Optional<String> network = (Optional<String>) Optional.EMPTY;

        public Optional<String> getDeviceId() {
            return device_id;
        }

        public ClientInfo setDeviceId(String deviceId) {
            this.device_id = Optional.ofNullable(deviceId);
            return this;
        }

        public Optional<String> getEngineId() {
            return engine_id;
        }

        public ClientInfo setEngineId(String engineId) {
            this.engine_id = Optional.ofNullable(engineId);
            return this;
        }

        public Optional<String> getMiotDid() {
            return miot_did;
        }

        public ClientInfo setMiotDid(String miotDid) {
            this.miot_did = Optional.ofNullable(miotDid);
            return this;
        }

        public Optional<String> getTimeZone() {
            return time_zone;
        }

        public ClientInfo setTimeZone(String timeZone) {
            this.time_zone = Optional.ofNullable(timeZone);
            return this;
        }

        public Optional<String> getNetwork() {
            return network;
        }

        public ClientInfo setNetwork(String network) {
            this.network = Optional.ofNullable(network);
            return this;
        }
    }

    /** The Settings.GlobalConfig event a channel hands on when it connects; it carries no fields here. */
    @com.xiaomi.ai.api.common.NamespaceName(namespace = "Settings", name = "GlobalConfig")
    public static class GlobalConfig implements com.xiaomi.ai.api.common.EventPayload {
    }
}
