/*
 * Connects to an on-device transport service by binding to it, then sends binary data and events
 * through a TransportClient. p() builds connection extras from config and binds under a random
 * appKey. It then blocks on this object's monitor until handleError() or disconnect() notifies it
 * or a configurable timeout passes. k(), l() and m() send only while transportClient is set and
 * connected is true, and they re-check the client under the same monitor. handleError() stores
 * and, when connected, remaps service errors, then either wakes p() or tears down through
 * disconnect(). initialize() must run before p(), because it supplies the application, the service
 * package and the DataTracker used later.
 */
package app.channel;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import ai.transport.TransportClient;
import app.ipc.TransportAidl;
import client.perf.PerfLog;
import clientlog.ClientLogger;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.miui.personalassistant.PAApplication;
import com.xiaomi.ai.android.utils.NetworkUtils;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Message;
import com.xiaomi.ai.core.ChannelListener;
import error.ErrorInfo;
import json.JsonObjectNode;
import log.Logger;
import provider.ChannelOptions;
import support.DataTracker;
import util.RuntimeConfig;
import support.StringUtils;
import util.TaskBase;

import java.util.UUID;

public final class OfflineChannel extends com.xiaomi.ai.core.ChannelSession {
    /**
     * Log tag for every message here; it is also passed to DisconnectTask and to the DataTracker
     * built in initialize().
     */
    public String tag;
    public PAApplication application;
    /**
     * Created in initialize(); records each payload in k() and l() and is flushed before events,
     * errors and disconnects.
     */
    public DataTracker dataTracker;
    /**
     * Holds the error stored by the latest handleError() call, already remapped if the channel was
     * connected then; read through d().
     */
    public ErrorInfo lastError;
    /**
     * Volatile so that reads outside the monitor, as in isConnected() and after the wait in p(), see the
     * latest value.
     */
    public volatile boolean connected;
    public com.xiaomi.ai.android.core.SpeechClient deviceInfo;
    /**
     * JSON record of the current connect attempt, non-null only while p() runs with track.enable
     * on; handleError() writes its msg here so the failure path can keep it.
     */
    public JsonObjectNode connectRecord;
    /**
     * Set by p() before binding and cleared by disconnect(); isConnected() needs it non-null as
     * well as connected true.
     */
    public TransportClient transportClient;
    /**
     * Package whose TransportService p() binds, read from config in initialize(), which rejects an
     * empty value.
     */
    public String servicePackage;
    /**
     * Receives the perf log when a tracked connect starts, and onChannelError when a connected
     * channel fails.
     */
    public ChannelListener listener;
    /** The perf log of the current connect attempt, while track.enable is on. */
    public PerfLog i;

    /**
     * Stops a client off the caller's thread. It holds its own reference because disconnect() clears
     * transportClient right after queueing this task.
     */
    public final class DisconnectTask extends TaskBase {
        public final TransportClient client;
        public DisconnectTask(TransportClient client) {
            super(OfflineChannel.this.tag);
            this.client = client;
        }

        @Override // util.TaskBase
        public final void runTask() {
            try {
                TransportClient client = this.client;
                if (client != null) {
                    client.stop();
                }
            } catch (Exception e) {
                // Stop failures are only logged, because the task runs on the executor and no
                // caller is waiting for a result.
                Logger.error(OfflineChannel.this.tag, Logger.stackTrace(e));
            }
        }
    }

    @Override // com.xiaomi.ai.core.ChannelSession
    public final String channelType() {
        return "offline";
    }

    /**
     * Returns whatever handleError() stored last.
     */
    public final ErrorInfo d() {
        return this.lastError;
    }

    public final int e() {
        return 0;
    }

    public final int f() {
        return 0;
    }

    @Override // com.xiaomi.ai.core.ChannelSession
    public final int getType() {
        return 3;
    }

    @Override // com.xiaomi.ai.core.ChannelSession
    public final boolean isConnected() {
        TransportClient transportClient = this.transportClient;
        // Both conditions matter: p() sets the client before binding, so a non-null client alone
        // may still be connecting.
        return transportClient != null && this.connected;
    }

    /**
     * Sends the whole array as one binary bundle stamped with the current time. Returns false when
     * not connected, when the client is gone, or when tracking or sending throws.
     */
    public final boolean k(byte[] data) {
        // Cheap unlocked check first. The null test under the lock repeats it because disconnect() may
        // clear the client in between.
        if (!isConnected()) {
            Logger.info(this.tag, "postData: is not connected");
            return false;
        }

        synchronized (this) {
            try {
                // The client vanished after isConnected() passed; disconnect() then only logs, since the client is
                // already null.
                if (this.transportClient == null) {
                    Logger.error(this.tag, "postData1: mTransportClient is null");
                    disconnect();
                    return false;
                }
                // The payload is recorded before sending, so it is counted even if sendBinary()
                // then throws.
                dataTracker.track(data);
                Bundle bundle = new Bundle();
                bundle.putLong("time", System.currentTimeMillis());
                bundle.putByteArray("binary", data);
                transportClient.sendBinary(bundle);
                return true;
            } catch (Exception e) {
                Logger.error(this.tag, Logger.stackTrace(e));
                return false;
            }
        }
    }

    /**
     * Like k(), but sends only the first length bytes, copied into a new array; for 640 bytes of
     * data and length 320, 320 bytes go out. A length above data.length, or below zero, throws
     * inside the try and yields false.
     */
    public final boolean l(byte[] data, int length) {
        if (!isConnected()) {
            Logger.info(this.tag, "postData2: is not connected");
            return false;
        }

        synchronized (this) {
            try {
                if (this.transportClient == null) {
                    Logger.error(this.tag, "postData2: mTransportClient is null");
                    disconnect();
                    return false;
                }
                // The tracker receives the full array, not the trimmed copy.
                dataTracker.track(data);
                byte[] copy = new byte[length];
                System.arraycopy(data, 0, copy, 0, length);
                Bundle bundle = new Bundle();
                bundle.putLong("time", System.currentTimeMillis());
                bundle.putByteArray("binary", copy);
                transportClient.sendBinary(bundle);
                return true;
            } catch (Exception e) {
                Logger.error(this.tag, Logger.stackTrace(e));
                return false;
            }
        }
    }

    /**
     * Sends one event as a string bundle over the service's AIDL; the name and id logged come from
     * the Event read from the argument.
     */
    public final boolean m(com.xiaomi.ai.core.c_2 event) {
        if (!isConnected()) {
            Logger.info(this.tag, "postEvent: is not connected");
            return false;
        }

        Event xiaoaiEvent = event.a;
        Logger.info(this.tag, "postEvent: " + xiaoaiEvent.getFullName() + "," + xiaoaiEvent.getId());
        // Pending tracked data is flushed before each event, as in disconnect() and handleError().
        dataTracker.flush();
        synchronized (this) {
            try {
                if (this.transportClient == null) {
                    Logger.error(this.tag, "postEvent: mTransportClient is null");
                    disconnect();
                    return false;
                }

                // Records the event with the tracker before dispatch, so a dispatch that then
                // fails is still recorded.
                s(xiaoaiEvent);
                Bundle bundle = new Bundle();
                bundle.putLong("time", System.currentTimeMillis());
                // The string taken from the argument goes under the "event" key, next to the send
                // time.
                bundle.putString("event", event.b);

                // Sent as message type 1 under the client's appKey. A null AIDL or a
                // RemoteException is logged, and the method returns false.
                TransportClient transportClient = this.transportClient;
                TransportAidl transportAidl = transportClient.transportAidl;
                if (transportAidl == null) {
                    ClientLogger.error("sendMessage: TransportAIDL is null");
                    return false;
                } else {
                    try {
                        transportAidl.dispatchEvent(1, transportClient.appKey, bundle);
                    } catch (RemoteException e) {
                        ClientLogger.error(ClientLogger.stackTrace(e));
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                Logger.error(this.tag, Logger.stackTrace(e));
                return false;
            }
        }
    }

    /**
     * Binds and then blocks the caller until woken by disconnect() or handleError(), or until the timeout
     * passes; returns whether the channel ended up connected.
     */
    public final boolean p(boolean force) {
        JsonObjectNode jsonObjectNode;
        boolean isBind;

        Logger.info(this.tag, "startConnect");
        // A call made while already connected returns true without rebinding or creating a new
        // client.
        if (isConnected()) {
            Logger.warn(this.tag, "startConnect: already start");
            return true;
        }

        // A fresh perf log and connect record are created only with track.enable on; the
        // record-writing steps below skip a null record.
        if (this.config.getBoolean("track.enable", false)) {
            PerfLog perfLog = new PerfLog(this.trackCallback);
            this.i = perfLog;
            this.listener.onPerfLog(perfLog);
            u("sdk.connect.start", System.currentTimeMillis());
            JsonObjectNode createObjectNode = APIUtils.getObjectMapper().createObjectNode();
            this.connectRecord = createObjectNode;
            createObjectNode.putString("type", "connect");
        }

        // These extras travel with the client to the service. Most values come from config with 0
        // or false defaults, and log.level is fixed at 2.
        Bundle extras = new Bundle();
        extras.putInt("aivs.env", this.config.getInt("aivs.env", 0));
        extras.putInt("auth.auth_type", this.auth.mode);
        extras.putString("connection.device_id", this.clientInfo.getDeviceId().a());
        extras.putString("connection.user_agent", this.config.getString("connection.user_agent"));
        extras.putString("auth.client_id", this.config.getString("auth.client_id"));
        extras.putBoolean("connection.speech_only_offline", this.config.getBoolean("connection.speech_only_offline", false));
        extras.putInt("capability.version", this.config.getInt("capability.version", 0));
        extras.putInt("log.level", 2);
        extras.putBoolean("enable.debug", this.config.getBoolean("enable.debug", false));
        Message miAuthGlobalConfig = buildGlobalConfig();

        String globalString = null;
        // A global config that fails to serialize is logged and left out of the extras; it does
        // not stop the connect.
        try {
            globalString = miAuthGlobalConfig.toJsonString();
        } catch (JsonProcessingException e) {
            Logger.error(this.tag, Logger.stackTrace(e));
        }
        if (globalString != null) {
            extras.putString("connection.global_config", globalString);
        }

        String engineMode = this.config.getString("connection.engine_mode");
        // engine_mode is added only when non-empty.
        if (!StringUtils.isEmpty(engineMode)) {
            extras.putString("connection.engine_mode", engineMode);
        }

        TransportClient transportClient = new TransportClient(this.application, this.servicePackage);
        this.transportClient = transportClient;
        // The client reports back to this channel as its responseSender.
        transportClient.responseSender = this;
        transportClient.extras = extras;
        final boolean bindServiceAsUser = this.config.getBoolean("connection.bind_service_as_user", false);

        final UUID uuid = UUID.randomUUID();
        // appKey joins both halves of a random UUID in hex without zero padding, so it can be
        // shorter than 32 characters. It also tags the bind intent and every event that m()
        // dispatches.
        transportClient.appKey = Long.toHexString(uuid.getMostSignificantBits()) + Long.toHexString(uuid.getLeastSignificantBits());
        transportClient.connecting.set(false);
        long timeStamp = System.currentTimeMillis();
        
        final Intent intent = new Intent();
        intent.putExtra("timestamp", timeStamp);
        intent.putExtra("tag", transportClient.appKey);
        intent.putExtra("packageName", transportClient.context.getPackageName());
        intent.setAction("xiaomi.intent.action.transport_service");

        ClientLogger.debug("start:" + transportClient.appKey + ", timestamp=" + timeStamp + ", packageName=" + transportClient.context.getPackageName());
        // The intent names an explicit component inside servicePackage, so the bind targets only
        // that package's TransportService.
        intent.setComponent(new ComponentName(transportClient.packageName, "com.xiaomi.ai.android.rpcserver.server.TransportService"));
        transportClient.serviceConnection = transportClient.new TransportServiceConnection();
        try {
            // Binding as another user is opt-in and needs Android 11 (API R) or later; otherwise a
            // plain bindService() is used.
            if (bindServiceAsUser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                UserHandle userHandle = ((UserManager) transportClient.context.getSystemService("user")).getUserForSerialNumber(0L);
                ClientLogger.debug("bindServiceAsUser");
                isBind = transportClient.context.bindServiceAsUser(intent, transportClient.serviceConnection, 1, userHandle);
            } else {
                ClientLogger.debug("bindService");
                isBind = transportClient.context.bindService(intent, transportClient.serviceConnection, 1);
            }
        } catch (Exception e) {
            ClientLogger.error(ClientLogger.stackTrace(e));
            isBind = false;
        }

        ClientLogger.debug("start connected:" + isBind);

        if (isBind) {
            synchronized (this) {
                // The timeout is in seconds: the default 3 becomes 3 * 1000L = 3000 ms, and the
                // long literal keeps large values from overflowing int.
                int timeout = this.config.getInt("connection.offline_connect_timeout", 3);
                long timeoutMs = timeout * 1000L;
                try {
                    // An interrupt ends the wait early and is only logged; the connected check
                    // below then decides the outcome.
                    wait(timeoutMs);
                } catch (InterruptedException e) {
                    Logger.error(this.tag, Logger.stackTrace(e));
                }
            }
            // On timeout the record gets result -1 and keeps any message handleError() stored,
            // else "connection time out"; disconnect() then releases the binding.
            if (!this.connected) {
                Logger.error(this.tag, "start failed");
                jsonObjectNode = this.connectRecord;
                if (jsonObjectNode != null) {
                    jsonObjectNode.putInt(-1, "result");
                    jsonObjectNode.putLong("timestamp", System.currentTimeMillis());
                    if (!jsonObjectNode.has("msg")) {
                        jsonObjectNode.putString("msg", "connection time out");
                    }
                    // An error message stored earlier by handleError() stays in the perf log; the
                    // timeout text is only a fallback.
                    PerfLog i = this.i;
                    if (i != null && !i.payload.has("sdk.connect.error.msg")) {
                        t("sdk.connect.error.msg", "connection time out");
                    }
                    a(jsonObjectNode);
                    t("sdk.connect.error.step", "connect");
                    u("sdk.disconnect", System.currentTimeMillis());
                    this.connectRecord = null;
                }
                disconnect();
            } else if (this.connectRecord != null) {
                u("sdk.connect.finish", System.currentTimeMillis());
                this.connectRecord.putInt(0, "result");
                this.connectRecord.putLong("timestamp", System.currentTimeMillis());
                a(this.connectRecord);
                this.connectRecord = null;
            }
        } else {
            // On bind failure the record gets result -1 with "bind service error"; disconnect() then
            // releases the binding and the client.
            jsonObjectNode = this.connectRecord;
            if (jsonObjectNode != null) {
                jsonObjectNode.putInt(-1, "result");
                jsonObjectNode.putLong("timestamp", System.currentTimeMillis());
                if (!jsonObjectNode.has("msg")) {
                    jsonObjectNode.putString("msg", "bind service error");
                }
                PerfLog i2 = this.i;
                if (i2 != null && !i2.payload.has("sdk.connect.error.msg")) {
                    t("sdk.connect.error.msg", "bind service error");
                }
                a(jsonObjectNode);
                t("sdk.connect.error.step", "connect");
                u("sdk.disconnect", System.currentTimeMillis());
                this.connectRecord = null;
            }
            disconnect();
            this.connected = false;
        }
        // The result and finish() run on every path past the early return; finish() is skipped
        // only when tracking never created a perf log.
        t("sdk.connect.result", this.connected ? "success" : "failed");
        PerfLog i3 = this.i;
        if (i3 != null) {
            i3.finish();
        }
        return this.connected;
    }

    /**
     * Once the client is null, later calls only log and return, so k(), l(), m(), p() and
     * handleError() can call this from any state.
     */
    @Override // com.xiaomi.ai.core.ChannelSession
    public final void disconnect() {
        Logger.info(this.tag, "stop");
        if (this.transportClient == null) {
            Logger.info(this.tag, "stop: mTransportClient is null");
            return;
        }
        
        // Pending tracked data is flushed before the client is handed off for stopping.
        dataTracker.flush();
        DisconnectTask disconnectTask = new DisconnectTask(this.transportClient);
        RuntimeConfig.executor.execute(disconnectTask);

        // While not connected, p() may be blocked in wait(). notify() wakes it, so it sees
        // connected false and fails now instead of at the timeout.
        if (!this.connected) {
            synchronized (this) {
                notify();
            }
        }
        // Cleared right after the task is queued, so isConnected() turns false for every sender
        // while the stop runs in the background.
        this.transportClient = null;
        this.connected = false;
    }

    /**
     * Must run before p(): it supplies the application context, the service package and the
     * DataTracker used by sending and teardown.
     */
    public final void initialize(PAApplication application) {
        this.application = application;
        this.servicePackage = this.config.getString("connection.offline_service_package");
        if (StringUtils.isEmpty(this.servicePackage)) {
            // Throws when connection.offline_service_package is missing or empty, so no channel is
            // set up without a target.
            throw new IllegalArgumentException("servicePackage is null!");
        }

        // Replaces the process-wide ClientLogger callback, so the channel initialized last decides
        // where transport logs go.
        ClientLogger.callback = new TransportLogger();
        this.dataTracker = new DataTracker(this.tag);
    }

    /**
     * Handles an error bundle from the service that carries an int "code" and a string "msg"; a
     * null bundle is only logged.
     */
    public final void handleError(Bundle data) {
        if (data == null) {
            Logger.error(this.tag, "onError: bundle is null");
            return;
        }
        this.dataTracker.flush();
        int errorCode = data.getInt("code");
        String errorMsg = data.getString("msg");
        // During a connect attempt the raw values become the record's msg, e.g. "code=801, msg=x",
        // which p()'s failure path then keeps.
        if (this.connectRecord != null) {
            StringBuilder sb = new StringBuilder("code=");
            sb.append(errorCode);
            sb.append(", msg=");
            sb.append(errorMsg);
            this.connectRecord.putString("msg", sb.toString());
        }
        if (this.i != null) {
            StringBuilder sb2 = new StringBuilder("code=");
            sb2.append(errorCode);
            sb2.append(", msg=");
            sb2.append(errorMsg);
            this.i.putString("sdk.connect.error.msg", sb2.toString());
        }
        StringBuilder sb3 = new StringBuilder("onError: code=");
        sb3.append(errorCode);
        sb3.append(", msg=");
        sb3.append(errorMsg);
        Logger.error(this.tag, sb3.toString());
        if (this.connected) {
            // While connected, connection errors are remapped depending on the network state
            switch (errorCode) {
                case 820:
                    if (NetworkUtils.isNetworkConnected(this.application, this.deviceInfo)) {
                        errorCode = 852;
                        break;
                    } else {
                        errorCode = 850;
                        break;
                    }
                case 801:
                case 802:
                case 803:
                    if (NetworkUtils.isNetworkConnected(this.application, this.deviceInfo)) {
                        errorCode = 851;
                        break;
                    } else {
                        errorCode = 850;
                        break;
                    }
                default:
                    break;
            }
            
            // Only a connected channel notifies the listener; during a connect attempt the error
            // is just stored for d().
            this.lastError = new ErrorInfo(errorCode, errorMsg);
            this.listener.onChannelError(this);
        } else {
            this.lastError = new ErrorInfo(errorCode, errorMsg);
        }
        
        // Before connecting, the thread waiting in p() is woken so it fails at once; after
        // connecting, the channel is torn down instead.
        if (!this.connected) {
            synchronized (this) {
                notifyAll();
            }
        } else {
            disconnect();
        }
    }

    /**
     * Stores config, client info and channel mode in inherited ChannelSession fields; initialize()
     * must still be called before connecting.
     */
    public OfflineChannel(com.xiaomi.ai.core.ConfigStore user, Settings.ClientInfo co, int i, ChannelListener listener) {
        this.config = user;
        this.clientInfo = co;
        this.channelMode = i;
        this.listener = listener;
    }

    /**
     * Same as the other constructor, except that options are not read and channelMode is left
     * unset.
     */
    public OfflineChannel(com.xiaomi.ai.core.ConfigStore user, Settings.ClientInfo co, ChannelOptions options, ChannelListener listener) {
        this.config = user;
        this.clientInfo = co;
        this.listener = listener;
    }

    /** Records a timestamp into the connect attempt's perf log, if one is open. */
    private void u(String key, long timestamp) {
        PerfLog perfLog = this.i;
        if (perfLog != null) {
            perfLog.putTimestamp(key, timestamp);
        }
    }

    /** Records a text value into the connect attempt's perf log, if one is open. */
    private void t(String key, String value) {
        PerfLog perfLog = this.i;
        if (perfLog != null) {
            perfLog.putString(key, value);
        }
    }

    /** Hands a finished connect record to the channel's tracking. */
    private void a(JsonObjectNode record) {
        // Only writes the record to the log as text under the channel tag.
        Logger.info(this.tag, "connect record: " + record);
    }

    /** Counts an event sent through the channel. */
    private void s(Event event) {
        // The event argument is not inspected; each call records one event with the tracker.
        this.dataTracker.recordEvent();
    }
}
