/*
 * Builds a keep-alive performance log entry for this tracker: under a lock it appends a new JSON
 * object typed as a keep-alive log to the payload's "data" array, then records network state read
 * through the attached SpeechClient. The client field must be set before any call.
 */
package ai;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.android.core.SpeechClient;
import com.xiaomi.ai.android.utils.NetworkUtils;
import com.xiaomi.ai.api.common.APIUtils;
import client.perf.PerfLog;
import client.perf.TrackInfo;
import json.JsonArray2;
import json.JsonObjectNode;

public final class KeepAlivePerfLog extends TrackInfo {
    /**
     * Read for its context on every call, so it must be non-null before createKeepAliveLog runs.
     */
    public SpeechClient client;

    public final PerfLog createKeepAliveLog() {
        PerfLog perfLog;
        // The lock keeps concurrent callers from each creating and attaching their own "data"
        // array, which would drop entries.
        synchronized (this) {
            // Reuse the existing "data" array, or create one and attach it to the payload
            JsonNode dataNode = this.payload.get("data");
            JsonArray2 jsonArray2 = dataNode instanceof JsonArray2 ? (JsonArray2) this.payload.get("data") : APIUtils.getObjectMapper().createArrayNode();
            if (!(dataNode instanceof JsonArray2)) {
                this.payload.set(jsonArray2, "data");
            }
            perfLog = new PerfLog();
            // Points the new log back at this tracker as its sink.
            perfLog.sink = this;
            JsonObjectNode node = APIUtils.getObjectMapper().createObjectNode();
            perfLog.payload = node;
            node.put("type", "client.perf.log.keep-alive");
            perfLog.closed = false;
            jsonArray2.add(node);
        }
        // Network fields are gathered outside the lock, after the entry is already in the array.
        SpeechClient speechClient = this.client;
        perfLog.putString("network.type", NetworkUtils.isNetworkConnected(speechClient.context, speechClient) ? "online" : "offline");
        String networkType = NetworkUtils.getNetworkType(this.client.context);
        perfLog.putString("network", networkType);
        // Only the exact value "WIFI" records a signal level; any other value, null included,
        // records a carrier type.
        if ("WIFI".equals(networkType)) {
            SpeechClient speechClient2 = this.client;
            perfLog.putInt("network.wifi.signal.level", NetworkUtils.getWifiSignalLevel(speechClient2.context));
        } else {
            SpeechClient speechClient3 = this.client;
            perfLog.putString("network.data.carrier.type", NetworkUtils.getCarrierType(speechClient3.context));
        }
        return perfLog;
    }
}
