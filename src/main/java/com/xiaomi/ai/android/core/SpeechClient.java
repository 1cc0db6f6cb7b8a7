/*
 * Runs one speech client that keeps a single active ChannelSession, decides which kind of channel
 * to open, and feeds events and audio frames to it through a MessageHandler. The channel type
 * comes from an explicit config value first. Failing that, it comes from offline-engine checks
 * when mix engine is on, and otherwise from a cloud-control link mode with a configured default as
 * fallback. An XMD choice turns into WebSocket while a stored expiry still lies in the future.
 * Each posted event is cached, timed in a per-request PerfLog when tracking is enabled, and queued
 * on the handler; if the channel is not connected, the type is re-evaluated and the channel
 * replaced when it differs. Capabilities registered by interface class supply error reporting and
 * the mix-engine state these checks use.
 */
package com.xiaomi.ai.android.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.appfunctions.x_2;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.miui.personalassistant.PAApplication;
import com.xiaomi.ai.android.capability.MIXEngineCapability;
import com.xiaomi.ai.android.utils.NetworkUtils;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.core.ChannelEvent;
import com.xiaomi.ai.core.ChannelSession;
import com.xiaomi.ai.core.ConfigStore;
import com.xiaomi.ai.core.WsChannel;
import com.xiaomi.ai.core.XMDChannel;
import com.xiaomi.common.Optional;

import app.channel.AivsNativeBase;
import engine.EventCache;
import app.channel.InstructionHandler;
import engine.InstructionManager;
import engine.MessageHandler;
import app.channel.NetworkChangeCallback;
import app.channel.OfflineChannel;
import app.channel.PingManager;
import engine.SessionStore;
import app.channel.SettingsObserver;
import engine.TrackManager;

import app.util.DigestUtil;
import app.util.HttpClientUtil;
import app.util.PrefsUtil;

import client.perf.PerfLog;

import error.ErrorInfo;
import logging.Logger;
import auth.AuthProvider;
import connection.ChannelConnector;
import support.DataTracker;
import support.StringUtils;
import provider.ChannelOptions;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import capability.AudioPlayerCapability;
import capability.Capability;
import capability.ClientPingCapability;
import capability.ContextCapability;
import capability.ErrorCapability;
import capability.InstructionCapability;
import capability.LargeModelCapability;
import capability.ResourceProvider;
import capability.SettingsCapability;
import capability.SpeechCapability;

/**
 * Fields are public and read directly by collaborators; TrackManager, for example, reaches config
 * through its client field, and a null channel or messageHandler is how the posting methods detect
 * a released or disconnected client.
 */
public final class SpeechClient extends AivsNativeBase {

    /**
     * Copied onto every new channel; modes 5 and 6 make changeChannel build ChannelOptions with
     * the AA-TOKEN-V1 or DAA-TOKEN-V1 token type, and mode 1 is the only one in which
     * getMiotDidKey can return a non-empty key.
     */
    public int channelMode;
    /**
     * Read for nearly every decision here, and also written: resolveChannelType and
     * checkWsExpireInXmd store connection.enable_lite_crypt, so choosing a channel type changes
     * that flag for whatever reads it next.
     */
    public ConfigStore config;
    /**
     * Holds posted events by id, except excluded names, plus the id of the last trackable event,
     * which postData uses to find the PerfLog for audio frames.
     */
    public EventCache eventCache;
    public DataTracker performanceMonitor;
    public String logTag;
    public InstructionManager instructionManager;
    public PAApplication context;
    /**
     * The current channel; changeChannel disconnects the previous one before replacing it, and a
     * null value makes describe, postData and dispatchEvent bail out.
     */
    public ChannelSession channel;
    public InstructionHandler listener;
    public long lastActiveTime;
    public CallbackDispatcher stateMachine;
    public Settings.ClientInfo clientInfo;
    /**
     * Cleared at the start of checkOffline and set once the service-package checks pass or are
     * skipped for car devices, so it tells whether the last check got past that stage, whatever
     * link was finally chosen.
     */
    public boolean offlineChecked;
    /** Whether the network was last seen validated (set by NetworkChangeCallback). */
    public volatile boolean networkAvailable;
    /** When a timbre-ready settings change last reconnected the channel (elapsed realtime ms). */
    public long timbreReconnectTime;
    public HandlerThread callbackThread;
    public SessionStore sessionStore;
    /**
     * Set by start after the version line is logged; volatile so other threads see the change
     * without locking.
     */
    public volatile boolean initialized;
    public PingManager pingManager;
    public SettingsObserver eventFilter;
    public HandlerThread workerThread;
    public MessageHandler messageHandler;
    public NetworkChangeCallback requestTracker;
    public TrackManager trackManager;
    /**
     * Keyed by capability interface class, as registerCapability chooses it; a lookup for an
     * unregistered class yields null, and each caller in this class tests for that.
     */
    public HashMap capabilities;
    /**
     * Appended to the offline channel's log tag in changeChannel.
     */
    public String sessionId;

    @Override
    public final String describe() {
        ChannelSession channelSession = channel;
        String tag = logTag;
        if (channelSession == null) {
            Logger.e(tag, "getAuthorization: " + "AuthProvider not set");
            return null;
        }
        AuthProvider authProvider = channelSession.authProvider;
        if (authProvider == null) {
            Logger.e(tag, "getAuthorization: " + "AuthProvider not set");
            return null;
        }
        String authHeader = authProvider.getAuthHeader(false, false, null);
        if (!TextUtils.isEmpty(authHeader)) {
            return authHeader;
        }
        Logger.e(tag, "getAuthorization: failed to getAuthHeader");
        return null;
    }

    /**
     * Decides whether the mix engine may serve a request offline. Checks run in a fixed order, and
     * the first failure returns an ONLINE decision with a reason string. The order is: capability
     * registered, service package configured, package installed with a positive version code
     * (skipped on car devices), engine healthy, TTS shortcut, model ready, capability version in
     * range, edge switch not off, resident state ready while connected, and enough free memory.
     * Only the TTS shortcut and passing every check return OFFLINE.
     */
    public final MIXEngineCapability.EngineDecision checkOffline() {
        // Cleared first so that any of the early returns below leaves it false.
        this.offlineChecked = false;
        MIXEngineCapability mixEngineCapability = (MIXEngineCapability) getCapability(
                MIXEngineCapability.class);
        String currentTag = this.logTag;

        if (mixEngineCapability == null) {
            Logger.i(currentTag, "checkOffline: " + "MIXEngineCapability is null");
            MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
            MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
            return new MIXEngineCapability.EngineDecision(link, "no_mix_capability");
        }

        ConfigStore configStore = this.config;
        // An empty or missing connection.offline_service_package keeps requests online before any
        // device or settings check runs.
        String servicePackageName = configStore.getString("connection.offline_service_package");

        if (TextUtils.isEmpty(servicePackageName)) {
            Logger.i(currentTag, "checkOffline: " + "servicePackage is null");
            MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
            MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
            return new MIXEngineCapability.EngineDecision(link, "xaee_service_pkg_empty");
        }

        // Car devices skip the installed-package and version lookups and go straight to the health
        // check.
        boolean isCarDevice = configStore.getBoolean("connection.car_device", false);
        Logger.i(currentTag, "checkOffline: " + "is car:" + isCarDevice);

        Context context = this.context;
        if (!isCarDevice) {
            PackageManager packageManager = context.getPackageManager();

            try {
                // Throws NameNotFoundException when the package is absent, which the outer catch
                // turns into xaee_not_installed.
                packageManager.getPackageInfo(servicePackageName, 0);
                // Stays -1 if the second lookup throws, so a package that disappears between the
                // two lookups is treated like a mock version.
                int versionCode = -1;

                try {
                    if (!TextUtils.isEmpty(servicePackageName)) {
                        versionCode = context.getPackageManager().getPackageInfo(
                                servicePackageName, 0).versionCode;
                    } else {
                        versionCode = 0;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }

                // A version code of zero or less, including the -1 from a failed lookup, routes
                // the request online.
                if (versionCode <= 0) {
                    Logger.i(currentTag, "checkOffline: " + "version is mock");
                    MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
                    MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
                    return new MIXEngineCapability.EngineDecision(link, "xaee_mock_version");
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.i(currentTag, "checkOffline: " + "servicePackage is not installed");
                MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
                MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
                return new MIXEngineCapability.EngineDecision(link, "xaee_not_installed");
            }
        }

        // Reached only after the package checks passed or were skipped; every later return leaves
        // the flag true.
        this.offlineChecked = true;

        if (!mixEngineCapability.isHealthy()) {
            Logger.i(currentTag, "checkOffline: " + "xaee process is bad health");
            MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
            MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
            return new MIXEngineCapability.EngineDecision(link, "xaee_app_crashed");
        }

        // The engine mode only matters for the TTS shortcut that follows; the other checks ignore
        // it.
        String engineMode = configStore.getString("connection.engine_mode");

        // Only the two TTS engine modes read timbre_ready, with a default of 0 for a missing key.
        // A value of 1 selects offline at once, skipping the model, version, edge switch, network
        // and memory checks below.
        if ("connection.mode_tts".equals(engineMode) || "connection.mode_emergency_tts".equals(engineMode)) {
            int ttsModeStatus;
            try {
                ttsModeStatus = android.provider.Settings.Global.getInt(context.getContentResolver(),
                        "timbre_ready", 0);
                Logger.i(currentTag, "isTtsModeAllowed: ttsModeReady=" + ttsModeStatus);

                if (ttsModeStatus == 1) {
                    Logger.i(currentTag, "checkOffline: " + "allowed by tts mode");
                    MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.OFFLINE;
                    MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
                    return new MIXEngineCapability.EngineDecision(link, "is_tts_mode_allowed");
                }
            } catch (Exception e) {
                // A failure reading the setting is only logged, and the checks continue as if TTS
                // mode were not allowed.
                Logger.i(currentTag, "isTtsModeAllowed: " + "key not found");
            }
        }

        try {
            // getInt without a default throws when model_ready is missing, and that path also
            // returns xaee_model_invalid, so a missing key counts the same as any value other than
            // 1.
            int modelStatus = android.provider.Settings.Global.getInt(context.getContentResolver(), "model_ready");
            Logger.i(currentTag, "checkOffline: " + "xaee model is " + modelStatus);

            if (modelStatus != 1) {
                Logger.i(currentTag, "checkOffline: " + "xaee model is disable");
                MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
                MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
                return new MIXEngineCapability.EngineDecision(link, "xaee_model_invalid");
            }
        } catch (Exception e) {
            Logger.e(currentTag, "get model error " + e.getMessage());
            MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
            MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
            return new MIXEngineCapability.EngineDecision(link, "xaee_model_invalid");
        }

        // speech_capability is expected as "min:max", both inclusive. With "3:7", a
        // capability.version of 5 passes, while 2 or 8 returns xaee_version_incompatible. An empty
        // value, or one that does not split into exactly two parts, skips this check.
        String capabilityVersion = android.provider.Settings.Global.getString(context.getContentResolver(),
                "speech_capability");

        if (!TextUtils.isEmpty(capabilityVersion)) {
            String[] versionRange = capabilityVersion.split(":");

            if (versionRange != null && versionRange.length == 2) {
                int minVersion = Integer.parseInt(versionRange[0]);
                int maxVersion = Integer.parseInt(versionRange[1]);
                int currentVersion = configStore.getInt("capability.version", 0);

                if (currentVersion < minVersion || currentVersion > maxVersion) {
                    Logger.i(currentTag, "checkOffline: " + "capability is not match");
                    MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
                    MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
                    return new MIXEngineCapability.EngineDecision(link, "xaee_version_incompatible");
                }
            }
        }

        try {
            // Only an explicit 0 closes the cloud switch; a missing key throws, is logged below,
            // and is treated as open.
            int cloudStatus = android.provider.Settings.Global.getInt(context.getContentResolver(), "edge_switch_enable");
            Logger.i(currentTag, "checkOffline: " + "cloud " + cloudStatus);

            if (cloudStatus == 0) {
                Logger.i(currentTag, "checkOffline: " + "cloud close");
                MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
                MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
                return new MIXEngineCapability.EngineDecision(link, "xaee_cloud_closed");
            }
        } catch (Exception e) {
            Logger.e(currentTag, "get cloud error " + e.getMessage());
        }

        // The resident-state check runs only while a network is connected; without network this
        // step is skipped and the decision falls to the memory check.
        if (NetworkUtils.isNetworkConnected(context, this)) {
            MIXEngineCapability.EngineDecision residentDecision = checkResidentState(
                    mixEngineCapability, servicePackageName, isCarDevice);
            if (residentDecision != null) {
                return residentDecision;
            }
        }

        // Free memory below connection.offline_low_memory_standard keeps the request online: with
        // availMem 300000000 against a standard of 400000000 the result is xaee_low_memory.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        if (memoryInfo.availMem < configStore.getLong("connection.offline_low_memory_standard")) {
            Logger.i(currentTag, "checkOffline: " + "low memory");
            MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
            MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
            return new MIXEngineCapability.EngineDecision(link, "xaee_low_memory");
        }

        // Every check passed, so the offline engine is chosen.
        Logger.i(currentTag, "checkOffline: " + "use offline");
        MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.OFFLINE;
        MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
        return new MIXEngineCapability.EngineDecision(link, "use_offline");
    }

    /**
     * Returns null when speech_resident_state is 1, meaning the caller should carry on with its
     * remaining checks. Any other value yields an ONLINE decision with xaee_resident_init_failed,
     * and so does a missing key, because getInt without a default throws.
     */
    public final MIXEngineCapability.EngineDecision checkResidentState(
            MIXEngineCapability mixEngineCapability, String servicePackageName, boolean isCarDevice) {
        Logger.i(logTag, "checkOffline: " + "package=" + servicePackageName + ", is car="
                + isCarDevice);

        try {
            int residentStatus = android.provider.Settings.Global.getInt(context.getContentResolver(),
                    "speech_resident_state");

            if (residentStatus != 1) {
                Logger.i(logTag, "checkOffline: " + "speech resident init is not ready:"
                        + residentStatus);
                MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
                MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
                return new MIXEngineCapability.EngineDecision(link, "xaee_resident_init_failed");
            }

            Logger.i(logTag, "checkOffline: " + "speech resident state flag is ok");
        } catch (Exception e) {
            Logger.e(logTag, "get speech resident init error " + e.getMessage());
            MIXEngineCapability.EngineLink link = MIXEngineCapability.EngineLink.ONLINE;
            MIXEngineCapability.ReasonCategory reasonCategory = MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED;
            return new MIXEngineCapability.EngineDecision(link, "xaee_resident_init_failed");
        }

        Logger.i(logTag, "checkOffline: " + "xaee check ok.");
        return null;
    }

    /**
     * Lookup is by exact key, so the argument must be the interface class that registerCapability
     * used, not an implementation class; any other class returns null.
     */
    public final Capability getCapability(Class<?> clazz) {
        return (Capability) this.capabilities.get(clazz);
    }

    /**
     * Tears down the current channel and builds a fresh one of the given type: 1 gives XMDChannel,
     * 3 gives OfflineChannel and any other value gives WsChannel. In modes 5 and 6 the channel is
     * built from ChannelOptions carrying anonymous-auth data; otherwise it is built from the raw
     * channelMode. With needTrackInfo, tracking is flushed first and, when track.enable is on,
     * re-armed on the new channel afterwards.
     */
    public final void changeChannel(int channelType, boolean needTrackInfo) {
        OfflineChannel offlineChannel;
        WsChannel wsChannel;
        XMDChannel xmdChannel;

        Logger.i(this.logTag, "changeChannel: channelType=" + channelType + ", isNeedTrackInfo="
                + needTrackInfo);

        // The old channel is disconnected before its replacement exists; if construction below
        // throws, this.channel still refers to the disconnected old channel.
        if (this.channel != null) {
            this.channel.disconnect();
        }
        if (needTrackInfo) {
            this.trackManager.flush(false);
        }
        ChannelSession newChannel;
        if (this.channelMode == 5 || this.channelMode == 6) {
            ChannelOptions options = new ChannelOptions();
            options.mode = this.channelMode;
            options.client = this;
            if (this.channelMode == 5) {
                options.tokenType = "AA-TOKEN-V1";
            } else if (this.channelMode == 6) {
                options.tokenType = "DAA-TOKEN-V1";
            }
            OkHttpClient.Builder builder = createHttpConfig();
            // Each build wraps a fresh builder from createHttpConfig in its own OkHttpClient.
            options.httpClient = new OkHttpClient(builder);
            // With auth.enable_splice_auth (default true), each anonymous-auth input is required
            // and a missing one logs and throws IllegalArgumentException, checked in this order:
            // context, aivs.env, auth.client_id, auth.anonymous.api_key,
            // auth.anonymous.sign_secret. With the flag off, the options carry only mode, client,
            // token type and HTTP client.
            if (this.config.getBoolean("auth.enable_splice_auth", true)) {
                Context context = this.context;
                if (context == null) {
                    Logger.e("AnonymousProvider", "initProvider: failed, context is not set");
                    throw new IllegalArgumentException("context is not set");
                } else {
                    options.deviceId = (String) this.clientInfo.getDeviceId().get();
                    if (this.config.getInt("aivs.env", -1) == -1) {
                        Logger.e("AnonymousProvider", "initProvider: failed, KEY_ENV is not set");
                        throw new IllegalArgumentException("KEY_ENV is not set");
                    } else {
                        String str = this.config.getString("auth.client_id");
                        options.clientId = str;
                        if (TextUtils.isEmpty(str)) {
                            Logger.e("AnonymousProvider", "initProvider: failed, CLIENT_ID is not set");
                            throw new IllegalArgumentException("CLIENT_ID is not set");
                        } else {
                            String str2 = this.config.getString("auth.anonymous.api_key");
                            options.apiKey = str2;
                            if (TextUtils.isEmpty(str2)) {
                                Logger.e("AnonymousProvider", "initProvider: failed, API_KEY is not set");
                                throw new IllegalArgumentException("API_KEY is not set");
                            } else {
                                String str3 = this.config.getString("auth.anonymous.sign_secret");
                                options.signSecret = str3;
                                if (TextUtils.isEmpty(str3)) {
                                    Logger.e("AnonymousProvider", "initProvider: failed, SIGN_SECRET is not set");
                                    throw new IllegalArgumentException("SIGN_SECRET is not set");
                                } else {
                                    String packageName = context.getPackageName();
                                    PackageManager packageManager = context.getPackageManager();
                                    // 64 is PackageManager.GET_SIGNATURES; only the first
                                    // signature in the array is digested.
                                    byte[] signature = null;
                                    try {
                                        PackageInfo packageInfo = packageManager.getPackageInfo(
                                                packageName, 64);
                                        Signature[] signatures = packageInfo.signatures;
                                        if (signatures.length != 0) {
                                            signature = signatures[0].toByteArray();
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        Logger.e("PackageUtils", Log.getStackTraceString(e));
                                    }
                                    // A missing signature is logged but does not throw, which
                                    // leaves the two digests and deviceName unset in the options.
                                    if (signature == null) {
                                        Logger.e("AnonymousProvider", "initProvider: get signature failed");
                                    } else {
                                        options.md5Signature = DigestUtil.digestHex("MD5", signature);
                                        options.sha256Signature = DigestUtil.digestHex("SHA256", signature);
                                        // Mode 5 always names the device by package name; mode 6
                                        // uses auth.anonymous.device_name and falls back to the
                                        // package name when that is empty.
                                        if (options.mode == 5) {
                                            options.deviceName = context.getPackageName();
                                        } else {
                                            String deviceName = this.config.getString("auth.anonymous.device_name");
                                            options.deviceName = deviceName;
                                            if (TextUtils.isEmpty(deviceName)) {
                                                options.deviceName = context.getPackageName();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The tag is assigned twice, and the second value adds the session store's suffix; the
            // four timeouts, startTime and enabled are all set before prepare runs.
            if (channelType == 1) {
                xmdChannel = new XMDChannel(this.config, this.clientInfo, options, this.sessionStore);
                xmdChannel.tag = "XMDChannel";
                xmdChannel.firstTimeout = 1000000;
                xmdChannel.secondTimeout = 3000000;
                xmdChannel.thirdTimeout = 5000000;
                xmdChannel.fourthTimeout = 7000000;
                xmdChannel.startTime = 0;
                xmdChannel.enabled = true;
                xmdChannel.tag = "XMDChannel" + this.sessionStore.info.suffix;
                xmdChannel.prepare();
                newChannel = xmdChannel;
            } else if (channelType == 3) {
                offlineChannel = new OfflineChannel(this.config, this.clientInfo, options,
                        this.sessionStore);
                offlineChannel.tag = "OfflineChannel";
                // An offline channel starts with a network-disconnected ErrorInfo as its last
                // error and this client as deviceInfo, and initialize receives the application
                // context.
                offlineChannel.lastError = new ErrorInfo(40010008, "Network disconnected");
                offlineChannel.deviceInfo = this;
                offlineChannel.tag = offlineChannel.tag + this.sessionId;
                offlineChannel.initialize(this.context);
                newChannel = offlineChannel;
            } else {
                // secure is read after prepare and picks between the wss and ws sets of URLs.
                wsChannel = new WsChannel(this.config, this.clientInfo, options, this.sessionStore);
                wsChannel.prepare();
                if (wsChannel.secure) {
                    String url = "wss://speech.assistant.example/speech/v1.0/longaccess";
                    // URL precedence: connection.external_connect_url whenever that key is
                    // present, whatever its value; then aivs.env 2, 1 or 3; then the abroad flag;
                    // otherwise the production default. For example, env 1 with no external URL
                    // picks the preview URL regardless of the abroad flag.
                    if (this.config.values.containsKey("connection.external_connect_url")) {
                        url = this.config.getString("connection.external_connect_url");
                    } else {
                        int env = this.config.getInt("aivs.env", 0);
                        if (env == 2) {
                            url = "ws://speech-staging.assistant.example/speech/v1.0/longaccess";
                        } else if (env == 1) {
                            url = "wss://speech-preview.assistant.example/speech/v1.0/longaccess";
                        } else if (env == 3) {
                            url = "wss://preview4test-access-speech.assistant.example/speech/v1.0/longaccess";
                        } else if (this.config.getBoolean("connection.enable_abroad_url", false)) {
                            url = "wss://tw.speech.assistant.example/speech/v1.0/longaccess";
                        }
                    }
                    wsChannel.connector = new ChannelConnector(wsChannel, url);
                } else {
                    String url = "ws://access.speech.assistant.example/speech/v1.0/longaccess";
                    if (this.config.values.containsKey("connection.external_connect_url")) {
                        url = this.config.getString("connection.external_connect_url");
                    } else {
                        int env = this.config.getInt("aivs.env", 0);
                        if (env == 2) {
                            url = "ws://staging.access.speech.assistant.example/speech/v1.0/longaccess";
                        } else if (env == 1) {
                            url = "ws://preview.access.speech.assistant.example/speech/v1.0/longaccess";
                        } else if (env == 3) {
                            url = "ws://preview4test.access.speech.assistant.example/speech/v1.0/longaccess";
                        } else if (this.config.getBoolean("connection.enable_abroad_url", false)) {
                            url = "ws://tw.access.speech.assistant.example/speech/v1.0/longaccess";
                        }
                    }
                    wsChannel.connector = new ChannelConnector(wsChannel, url);
                }
                newChannel = wsChannel;
            }
            // The options object receives the channel it configured.
            options.channel = newChannel;
        } else if (channelType == 1) {
            // Same XMD setup as the options path, but constructed from channelMode without
            // ChannelOptions.
            xmdChannel = new XMDChannel(this.config, this.clientInfo, this.channelMode,
                    this.sessionStore);
            xmdChannel.tag = "XMDChannel";
            xmdChannel.firstTimeout = 1000000;
            xmdChannel.secondTimeout = 3000000;
            xmdChannel.thirdTimeout = 5000000;
            xmdChannel.fourthTimeout = 7000000;
            xmdChannel.startTime = 0;
            xmdChannel.enabled = true;
            xmdChannel.tag = "XMDChannel" + this.sessionStore.info.suffix;
            xmdChannel.prepare();
            newChannel = xmdChannel;
        } else if (channelType == 3) {
            // Same offline setup as the options path, built from channelMode.
            offlineChannel = new OfflineChannel(this.config, this.clientInfo,
                    this.channelMode, this.sessionStore);
            offlineChannel.tag = "OfflineChannel";
            offlineChannel.lastError = new ErrorInfo(40010008, "Network disconnected");
            offlineChannel.deviceInfo = this;
            offlineChannel.tag = offlineChannel.tag + this.sessionId;
            offlineChannel.initialize(this.context);
            newChannel = offlineChannel;
        } else {
            // Same WebSocket setup and URL precedence as the options path, built from channelMode.
            wsChannel = new WsChannel(this.config, this.clientInfo, this.channelMode,
                    this.sessionStore);
            wsChannel.prepare();
            if (wsChannel.secure) {
                String url = "wss://speech.assistant.example/speech/v1.0/longaccess";
                if (this.config.values.containsKey("connection.external_connect_url")) {
                    url = this.config.getString("connection.external_connect_url");
                } else {
                    int env = this.config.getInt("aivs.env", 0);
                    if (env == 2) {
                        url = "ws://speech-staging.assistant.example/speech/v1.0/longaccess";
                    } else if (env == 1) {
                        url = "wss://speech-preview.assistant.example/speech/v1.0/longaccess";
                    } else if (env == 3) {
                        url = "wss://preview4test-access-speech.assistant.example/speech/v1.0/longaccess";
                    } else if (this.config.getBoolean("connection.enable_abroad_url", false)) {
                        url = "wss://tw.speech.assistant.example/speech/v1.0/longaccess";
                    }
                }
                wsChannel.connector = new ChannelConnector(wsChannel, url);
            } else {
                String url = "ws://access.speech.assistant.example/speech/v1.0/longaccess";
                if (this.config.values.containsKey("connection.external_connect_url")) {
                    url = this.config.getString("connection.external_connect_url");
                } else {
                    int env = this.config.getInt("aivs.env", 0);
                    if (env == 2) {
                        url = "ws://staging.access.speech.assistant.example/speech/v1.0/longaccess";
                    } else if (env == 1) {
                        url = "ws://preview.access.speech.assistant.example/speech/v1.0/longaccess";
                    } else if (env == 3) {
                        url = "ws://preview4test.access.speech.assistant.example/speech/v1.0/longaccess";
                    } else if (this.config.getBoolean("connection.enable_abroad_url", false)) {
                        url = "ws://tw.access.speech.assistant.example/speech/v1.0/longaccess";
                    }
                }
                wsChannel.connector = new ChannelConnector(wsChannel, url);
            }
            newChannel = wsChannel;
        }

        // The mode is copied onto the channel before it becomes this.channel.
        newChannel.channelMode = this.channelMode;
        this.channel = newChannel;

        // Tracking is re-armed only when it was requested and track.enable is on: message 5 goes
        // to the TrackManager handler, and the channel gets the manager's sink as its track
        // callback.
        if (needTrackInfo && this.config.getBoolean("track.enable", false)) {
            TrackManager manager = this.trackManager;
            if (manager.client.config.getBoolean("track.enable", false)) {
                manager.handler.obtainMessage(5).sendToTarget();
            }
            newChannel.trackCallback = this.trackManager.sink;
        }
    }

    /**
     * Decides whether XMD should give way to WebSocket. Returns 0 (WebSocket) while the stored
     * xmd_ws_expire_at value, in epoch seconds, is now or later. Returns 1 (XMD) when the value is
     * missing, unparsable or past. For example, stored 1000 at now 990 leaves 10 seconds, so 0; at
     * now 1010 it is -10, so the key is removed and 1 is returned.
     */
    public final int checkWsExpireInXmd() {
        long expireTimestamp = 0;
        String expireTimeStr = this.sessionStore.getString("xmd_ws_expire_at");

        if (TextUtils.isEmpty(expireTimeStr)) {
            return 1;
        }

        try {
            expireTimestamp = Long.parseLong(expireTimeStr);
        } catch (NumberFormatException e) {
            Logger.e(this.logTag, Log.getStackTraceString(e));
        }

        // Compared in whole seconds, matching the stored value.
        long currentTime = System.currentTimeMillis() / 1000;
        long remainingTime = expireTimestamp - currentTime;

        // True while the expiry moment has not yet passed, meaning zero or more seconds remain.
        boolean isExpired = remainingTime >= 0;

        ConfigStore configStore = this.config;

        if (isExpired) {
            Logger.d(this.logTag, "checkWSDateInXMD: " + "use websocket channel in xmd mode");

            // Lite crypt is switched off for WebSocket unless connection.enable_lite_crypt_in_xmd
            // allows it; the XMD branch below always switches it on.
            if (!configStore.getBoolean("connection.enable_lite_crypt_in_xmd", false)) {
                configStore.putBoolean("connection.enable_lite_crypt", false);
            }
            return 0;
        } else {
            Logger.i(this.logTag, "checkWSDateInXMD: " + "clear wss expire time in xmd mode");

            this.sessionStore.remove("xmd_ws_expire_at");
            configStore.putBoolean("connection.enable_lite_crypt", true);
            return 1;
        }
    }

    /**
     * Returns "" unless the channel mode is 1, auth.oauth.upload_miot_did is on and the client
     * info has a miot DID. Only the DID's presence is tested before the device id and DID are
     * combined.
     */
    public final String getMiotDidKey() {
        String miotDidKey;

        miotDidKey = "";

        if (this.channelMode == 1) {
            if (this.config.getBoolean("auth.oauth.upload_miot_did", false)) {
                Optional optionalDeviceId = this.clientInfo.getDeviceId();
                Optional optionalMiotDid = this.clientInfo.getMiotDid();

                if (optionalMiotDid.isPresent()) {
                    // The joined ids are hashed (MD5 hex, as this client digests its signature) and end with "_".
                    miotDidKey = DigestUtil.md5Hex(((String) optionalDeviceId.get() + "_" + ((String) optionalMiotDid.get()))
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "_";
                }
            }
        }

        return miotDidKey;
    }

    /**
     * An explicit connection.channel_type is returned as it stands, except that type 1 outside
     * debug passes through checkWsExpireInXmd and can become 0. Without an explicit type,
     * mix-engine mode returns 3 on an OFFLINE decision from checkOffline; every other case is
     * settled by resolveChannelType.
     */
    public final int getChannelType() {
        ConfigStore configStore = this.config;
        int channelType = configStore.getInt("connection.channel_type", -1);

        if (channelType != -1) {
            if (channelType == 1 && !configStore.getBoolean("enable.debug", false)) {
                channelType = checkWsExpireInXmd();
            }
            return channelType;
        }

        // onChannelChecked is called after checkOffline on both outcomes, whenever the capability
        // is registered.
        if (configStore.getBoolean("connection.mix_engine", false)) {
            Logger.i(this.logTag, "getChannelType: mix engine");
            MIXEngineCapability.EngineDecision decision = checkOffline();
            if (MIXEngineCapability.EngineLink.OFFLINE.equals(decision.link)) {
                MIXEngineCapability mixEngineCapability = (MIXEngineCapability) getCapability(
                        MIXEngineCapability.class);
                if (mixEngineCapability != null) {
                    mixEngineCapability.onChannelChecked();
                }
                return 3;
            }

            MIXEngineCapability mixEngineCapability = (MIXEngineCapability) getCapability(
                    MIXEngineCapability.class);
            if (mixEngineCapability != null) {
                mixEngineCapability.onChannelChecked();
            }
        }

        return resolveChannelType();
    }

    /**
     * Queues one audio frame. It copies offset bytes, starting at index data of byteData, into a
     * Bundle under "data" with eof and raw set to false, and dispatches it as message 1. When
     * byteData is null, data is negative or offset is zero or less, the message carries no data
     * key. Before dispatch, timing is recorded on the PerfLog of the last trackable event.
     */
    public final void postData(int data, int offset, byte[] byteData) {
        String currentTag;

        // The whole array goes to the monitor before the length and state checks, so rejected
        // frames reach it too.
        this.performanceMonitor.recordBytes(byteData);
        currentTag = this.logTag;

        // Frames longer than 65536 bytes are dropped with a log and no error report; exactly 65536
        // is accepted.
        if (offset > 65536) {
            Logger.e(currentTag, "postData: " + "Max frame length has been exceeded");
            return;
        }

        // A released client (null channel or handler) reports through ErrorCapability when one is
        // registered and then drops the frame.
        if (this.channel == null || this.messageHandler == null) {
            Logger.e(currentTag, "postData: " + "already released or disconnected");
            ErrorCapability errorCapability = (ErrorCapability) getCapability(ErrorCapability.class);
            if (errorCapability != null) {
                errorCapability.report();
            }
            String errorReason = androidx.appfunctions.internal.g_2.a("Error:", null, ":",
                    "postData: already released or disconnected");
            Logger.e(this.logTag, errorReason);
            return;
        }

        Bundle bundle = new Bundle();
        if (byteData != null && data >= 0 && offset > 0) {
            byte[] subByteArray = new byte[offset];
            // data + offset must not exceed byteData.length, or System.arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(byteData, data, subByteArray, 0, offset);
            bundle.putByteArray("data", subByteArray);
        }
        bundle.putBoolean("eof", false);
        bundle.putBoolean("raw", false);

        Message message = this.messageHandler.obtainMessage(1);
        message.setData(bundle);

        // The frame is attributed to the latest trackable event id recorded by dispatchEvent; with
        // no such id, or no PerfLog for it, no timing is recorded.
        String lastEventId = this.eventCache.lastEventId;
        TrackManager trackManager = this.trackManager;

        if (trackManager.client.config.getBoolean("track.enable", false)) {
            if (lastEventId != null && !StringUtils.isEmpty(lastEventId)) {
                PerfLog perfLog = (PerfLog) trackManager.perfLogs.get(lastEventId);

                if (perfLog != null) {
                    // Until a Recognize event has been timed, frames count as wakeup audio: the
                    // first frame stamps the first-binary key and each later frame restamps the
                    // last-binary key. After Recognize, the ASR keys are stamped the same way.
                    if (perfLog.getTimestamp("v5.sdk.asr.send.recognizer.recognize.in") == 0L) {
                        String firstKey;
                        if (perfLog.getTimestamp("v5.sdk.wakeup.send.first.binary.in") == 0L) {
                            firstKey = "v5.sdk.wakeup.send.first.binary.in";
                            perfLog.putTimestamp(firstKey, System.currentTimeMillis());
                        } else {
                            firstKey = "v5.sdk.wakeup.send.last.binary.in";
                            perfLog.putTimestamp(firstKey, System.currentTimeMillis());
                        }
                    } else {
                        String asrKey;
                        if (perfLog.getTimestamp("v5.sdk.asr.send.first.binary.in") == 0L) {
                            asrKey = "v5.sdk.asr.send.first.binary.in";
                            perfLog.putTimestamp(asrKey, System.currentTimeMillis());
                        } else {
                            asrKey = "v5.sdk.asr.send.last.binary.in";
                            perfLog.putTimestamp(asrKey, System.currentTimeMillis());
                        }

                        // The largest gap between consecutive ASR frames is kept, under the
                        // include-event key when a ContextUpdate was posted since the previous
                        // frame and the exclude-event key otherwise. Frames at 1000, 1040 and 1120
                        // ms give gaps of 40 and 80, so 80 is stored. The flag is cleared after
                        // each measured gap, and Recognize resets lastBinaryTime so its first
                        // frame only sets the time.
                        if (trackManager.lastBinaryTime == 0L) {
                            trackManager.lastBinaryTime = System.currentTimeMillis();
                        } else {
                            long currentTime = System.currentTimeMillis() - trackManager.lastBinaryTime;
                            trackManager.lastBinaryTime = System.currentTimeMillis();

                            String intervalKey = trackManager.includeEventInterval
                                ? "v5.sdk.asr.send.binary.include.event.interval.in"
                                : "v5.sdk.asr.send.binary.exclude.event.interval.in";

                            if (currentTime > perfLog.getTimestamp(intervalKey)) {
                                perfLog.putTimestamp(intervalKey, currentTime);
                            }

                            trackManager.includeEventInterval = false;
                        }
                    }
                }
            }
        }

        // Dispatched whether or not tracking is on or anything was recorded.
        this.messageHandler.dispatch(message);
    }

    /**
     * Serializes the event to JSON and wraps event and JSON in a type-0 ChannelEvent for
     * dispatchEvent; a null event is only logged. A serialization failure, reported as a required
     * field not set, goes to ErrorCapability, is logged, and drops the event.
     */
    public final void postEvent(Event event) {
        String currentTag;

        currentTag = this.logTag;

        if (event == null) {
            Logger.e(currentTag, "postEvent:" + "event is null");
        } else {
            try {
                // currentTag is reused to hold the JSON; if serialization throws, the assignment
                // never happens, so the catch still logs under the log tag.
                currentTag = event.toJsonString();
            } catch (JsonProcessingException e) {
                String eventId = event.getId();
                ErrorCapability errorCapability = (ErrorCapability) getCapability(ErrorCapability.class);
                if (errorCapability != null) {
                    errorCapability.report();
                }
                String errorReason = androidx.appfunctions.internal.g_2.a("Error:", eventId, ":",
                        "required field not set");
                Logger.e(this.logTag, errorReason);
                Logger.e(currentTag, Log.getStackTraceString(e));
                Logger.e(currentTag, "postEvent: " + "event failed, required field not set");
                return;
            }

            ChannelEvent channelEvent = new ChannelEvent(0);
            channelEvent.event = event;
            channelEvent.json = currentTag;
            dispatchEvent(channelEvent);
        }
    }

    /**
     * Processes one channel event in order: drop it if the client is released, drop client pings
     * while disconnected, update the speak-start instruction flag, record tracking, cache the
     * event, and queue it as message 0. If the channel was not connected, the type is then
     * re-evaluated and the channel possibly replaced. Then either a network-wait message is
     * scheduled or the session store is marked inactive. Returns false only for the two drops.
     */
    public final boolean dispatchEvent(ChannelEvent channelEvent) {
        String currentTag;
        String logMessage;

        currentTag = this.logTag;
        this.performanceMonitor.recordEvent();

        ConfigStore configStore = this.config;
        boolean isCarDevice = configStore.getBoolean("connection.car_device", false);
        Event event = channelEvent.event;

        if (isCarDevice && "General.ContextUpdate".equals(event.getFullName())) {
            logMessage = "postEvent: ";
        } else {
            logMessage = "postEvent: ";
        }

        Logger.i(currentTag, logMessage + event.getFullName() + "," + event.getId());

        ChannelSession currentChannel = this.channel;

        if (currentChannel == null || this.messageHandler == null) {
            Logger.e(currentTag, "postEvent: " + "already released or disconnected");
            String eventId = event.getId();
            ErrorCapability errorCapability = (ErrorCapability) getCapability(ErrorCapability.class);
            if (errorCapability != null) {
                errorCapability.report();
            }
            String errorReason = androidx.appfunctions.internal.g_2.a("Error:", eventId, ":",
                    "postEvent: already released or disconnected");
            Logger.e(this.logTag, errorReason);
            return false;
        }

        // With client ping enabled, a System.ClientPing posted while disconnected is not queued;
        // the ping manager is released and false returned.
        if (configStore.getBoolean("connection.enable_client_ping", false) && !currentChannel.isConnected()
                && "System.ClientPing".equals(event.getFullName())) {
            this.pingManager.release();
            return false;
        }

        // Recognize, Nlp.Request and Synthesize turn the speak-start instruction off;
        // DuplexRecognizeStarted below sets it from the payload's async TTS audio flag, or false
        // when that flag is absent.
        if ("SpeechRecognizer.Recognize".equals(event.getFullName())
                || "Nlp.Request".equals(event.getFullName())
                || "SpeechSynthesizer.Synthesize".equals(event.getFullName())) {
            InstructionManager manager = this.instructionManager;
            Logger.i("InstructionManager", "setEnableSpeakStartInstruction:   false");
            manager.enableSpeakStartInstruction = false;
        }

        if ("SpeechRecognizer.DuplexRecognizeStarted".equals(event.getFullName())) {
            // The payload is cast by full name alone, so an event with this name must carry a
            // DuplexRecognizeStarted payload.
            SpeechRecognizer.DuplexRecognizeStarted duplexEvent =
                    (SpeechRecognizer.DuplexRecognizeStarted) event.getPayload();

            boolean isAsyncTTS = duplexEvent.isAsyncTtsAudio().isPresent()
                    && (Boolean) duplexEvent.isAsyncTtsAudio().get();

            InstructionManager manager = this.instructionManager;
            Logger.i("InstructionManager", "setEnableSpeakStartInstruction:   " + isAsyncTTS);
            manager.enableSpeakStartInstruction = isAsyncTTS;
        }

        TrackManager trackManager = this.trackManager;
        if (trackManager.client.config.getBoolean("track.enable", false)) {
            String eventId = event.getId();
            String eventFullName = event.getFullName();

            // A trackable event gets a PerfLog keyed by its id, created on first sight and reused
            // if the same id is posted again. It is filled with network state, the request id and
            // a start timestamp for its command.
            if (EventCache.isTrackable(event)) {
                PerfLog perfLog = (PerfLog) trackManager.perfLogs.get(event.getId());

                if (perfLog == null) {
                    perfLog = new PerfLog(trackManager.sink);
                    trackManager.perfLogs.put(event.getId(), perfLog);
                }

                PAApplication context = trackManager.client.context;

                String networkStatus = NetworkUtils.isNetworkConnected(context, trackManager.client)
                    ? "online" : "offline";
                perfLog.putString("network.type", networkStatus);

                String networkType = NetworkUtils.getNetworkType(context);
                perfLog.putString("network", networkType);

                if ("WIFI".equals(networkType)) {
                    int wifiLevel = NetworkUtils.getWifiSignalLevel(context);
                    perfLog.putInt("network.wifi.signal.level", wifiLevel);
                } else {
                    String carrierType = NetworkUtils.getCarrierType(context);
                    perfLog.putString("network.data.carrier.type", carrierType);
                }

                perfLog.putString("request.id", event.getId());

                // A new Recognize resets every per-recognition field of the TrackManager, so
                // postData's gap tracking and the pending id sets start fresh for this request.
                if ("SpeechRecognizer.Recognize".equals(event.getFullName())) {
                    perfLog.putString("request.cmd", "ASR");
                    long currentTime = System.currentTimeMillis();
                    perfLog.putTimestamp("v5.sdk.asr.send.recognizer.recognize.in", currentTime);
                    trackManager.lastBinaryTime = 0L;
                    trackManager.firstBinaryTime = 0L;
                    trackManager.includeEventInterval = false;
                    trackManager.recognizing = false;
                    trackManager.pendingEventIds.clear();
                    trackManager.pendingDuplexIds.clear();
                    trackManager.lastRequestId = null;
                    trackManager.lastSessionId = null;
                } else if ("SpeechRecognizer.DuplexRecognizeStarted".equals(event.getFullName())) {
                    // Duplex starts are timed like Recognize but only add their id to
                    // duplexRequestIds instead of resetting state.
                    perfLog.putString("request.cmd", "ASR");
                    long currentTime = System.currentTimeMillis();
                    perfLog.putTimestamp("v5.sdk.asr.send.recognizer.recognize.in", currentTime);
                    trackManager.duplexRequestIds.add(event.getId());
                } else if ("Nlp.Request".equals(event.getFullName())) {
                    perfLog.putString("request.cmd", "NLP");
                    long currentTime = System.currentTimeMillis();
                    perfLog.putTimestamp("v5.sdk.nlp.request.in", currentTime);
                } else if ("SpeechSynthesizer.Synthesize".equals(event.getFullName())) {
                    perfLog.putString("request.cmd", "TTS");
                    long currentTime = System.currentTimeMillis();
                    perfLog.putTimestamp("v5.sdk.asr.send.synthesize.in", currentTime);
                }

                // Message 3 carrying the event id is scheduled track.max_wait_time seconds later,
                // since the value is multiplied by 1000 for the millisecond delay; the default 0
                // delivers it without delay.
                Message timeoutMessage = trackManager.handler.obtainMessage(3, event.getId());
                Handler handler = trackManager.handler;
                int maxWaitTime = trackManager.client.config.getInt("track.max_wait_time", 0);
                handler.sendMessageDelayed(timeoutMessage, maxWaitTime * 1000);

            } else if ("SpeechRecognizer.RecognizeStreamFinished".equals(event.getFullName())) {
                // Stream-finished events are not trackable; they only stamp the PerfLog already
                // held under the same id, if any.
                PerfLog perfLog = (PerfLog) trackManager.perfLogs.get(event.getId());
                if (perfLog != null) {
                    long currentTime = System.currentTimeMillis();
                    perfLog.putTimestamp("v5.sdk.asr.send.recognizer.recognizefinished.in", currentTime);
                }
            } else if ("General.ContextUpdate".equals(event.getFullName())) {
                // Makes postData record the next ASR frame gap under the include-event key.
                trackManager.includeEventInterval = true;
            }
        }

        EventCache eventCache = this.eventCache;
        // Events are cached by id unless their full name is in the excluded set.
        if (!eventCache.excludedEvents.contains(event.getFullName())) {
            String eventId = event.getId();
            eventCache.eventMap.put(eventId, event);
        }

        // Only trackable events move lastEventId, which postData reads to attribute audio frames.
        if (EventCache.isTrackable(event)) {
            String eventId = event.getId();
            eventCache.lastEventId = eventId;
        }

        MessageHandler messageHandler = this.messageHandler;
        // The event is queued before the connection checks below run.
        messageHandler.dispatch(messageHandler.obtainMessage(0, channelEvent));

        // A connected channel needs no further work, and the event counts as posted.
        if (currentChannel.isConnected()) {
            return true;
        }

        // Version info is logged each time an event is posted while the channel is disconnected.
        logVersionInfo();

        SessionStore.ConnectionGuard connectionGuard = this.sessionStore.guard;
        boolean shouldCheckChannel;

        // The guard's active flag, read under its lock, decides whether the channel is
        // re-evaluated; without a guard the check always runs.
        if (connectionGuard != null) {
            int timeout = SessionStore.ConnectionGuard.DEFAULT_TIMEOUT;
            boolean isActive;

            synchronized (connectionGuard) {
                isActive = connectionGuard.active;
            }
            shouldCheckChannel = isActive;
        } else {
            shouldCheckChannel = true;
        }

        if (shouldCheckChannel) {
            // getChannelType may run the full offline check; a different type replaces the channel
            // through changeChannel, with tracking flushed and re-armed.
            int newChannelType = getChannelType();

            if (this.channel != null) {
                int currentChannelType = this.channel.getType();
                Logger.i(currentTag, "currentChannelType =" + currentChannelType
                        + ", nextChannelType=" + newChannelType);

                if (newChannelType != currentChannelType) {
                    changeChannel(newChannelType, true);
                }
            }
        }

        // Checked against the channel that was active when the event was posted.
        if (currentChannel.getType() != 3 && !NetworkUtils.isNetworkConnected(this.context, this)) {
            // On a channel other than offline with no network, one message 3 is scheduled after
            // connection.net_available_wait_time ms unless one is already pending; otherwise the
            // session store is marked inactive.
            if (!this.messageHandler.hasMessages(3)) {
                this.config.getInt("connection.net_available_wait_time", 0);
                Message waitForNetwork = this.messageHandler.obtainMessage(3);
                this.messageHandler.sendMessageDelayed(waitForNetwork,
                        this.config.getInt("connection.net_available_wait_time", 0));
            }
        } else {
            this.sessionStore.setActive(false);
        }

        return true;
    }

    public final OkHttpClient.Builder createHttpConfig() {
        // Uses the builder from HttpClientUtil.getInstance() when cert100.enable_mihttp is on,
        // otherwise a plain OkHttp builder; changeChannel wraps the result for ChannelOptions.
        return this.config.getBoolean("cert100.enable_mihttp", false)
            ? HttpClientUtil.getInstance().createBuilder()
            : new OkHttpClient.Builder();
    }

    /**
     * Reads the cloud-control link mode from the aivs_cloud_control preferences and, if that is
     * empty, from the session store's link_mode. With neither, connection.default_channel_type is
     * returned as it stands. ws-wss and wss give 0 and set lite crypt on and off respectively; xmd
     * gives 1; any other mode keeps the default.
     */
    public final int resolveChannelType() {
        String tag;
        String cloudControlMode;
        ConfigStore configStore;

        configStore = this.config;
        int defaultChannelType = configStore.getInt("connection.default_channel_type", 0);
        tag = this.logTag;

        cloudControlMode = PrefsUtil.getString2(this.context, "aivs_cloud_control", "link_mode");

        if (TextUtils.isEmpty(cloudControlMode)) {
            cloudControlMode = this.sessionStore.getString("link_mode");
        }

        if (TextUtils.isEmpty(cloudControlMode)) {
            String modeMessage = "use default: " + defaultChannelType;
            Logger.i(tag, modeMessage);
            return defaultChannelType;
        } else {
            String cloudControlMessage = "use cloud control link mode " + cloudControlMode;
            Logger.i(tag, cloudControlMessage);

            int resolvedChannelType = defaultChannelType;

            if ("ws-wss".equals(cloudControlMode)) {
                configStore.putBoolean("connection.enable_lite_crypt", true);
                resolvedChannelType = 0;
            } else if ("wss".equals(cloudControlMode)) {
                configStore.putBoolean("connection.enable_lite_crypt", false);
                Logger.i(tag, "use wss link mode");
                resolvedChannelType = 0;
            } else if ("xmd".equals(cloudControlMode)) {
                resolvedChannelType = 1;
            }

            // Any non-zero result passes through checkWsExpireInXmd, which returns only 0 or 1.
            // Mode xmd with a future stored expiry returns 0, and an unknown mode with default 3
            // also ends as 0 or 1, unlike the empty-mode path, which can return 3.
            return resolvedChannelType == 0 ? 0 : checkWsExpireInXmd();
        }
    }

    /**
     * Stores the capability under the first interface, in this fixed instanceof order, that it
     * implements, so an object implementing several is reachable only through the first. A later
     * registration for the same interface replaces the earlier one. Objects matching none are
     * logged and ignored.
     */
    public final void registerCapability(Capability capability) {
        HashMap target = this.capabilities;
        Class capabilityClass;

        if (capability instanceof SpeechCapability) {
            capabilityClass = SpeechCapability.class;
        } else if (capability instanceof ClientPingCapability) {
            capabilityClass = ClientPingCapability.class;
        } else if (capability instanceof ErrorCapability) {
            capabilityClass = ErrorCapability.class;
        } else if (capability instanceof InstructionCapability) {
            capabilityClass = InstructionCapability.class;
        } else if (capability instanceof AudioPlayerCapability) {
            capabilityClass = AudioPlayerCapability.class;
        } else if (capability instanceof ContextCapability) {
            capabilityClass = ContextCapability.class;
        } else if (capability instanceof SettingsCapability) {
            capabilityClass = SettingsCapability.class;
        } else if (capability instanceof ResourceProvider) {
            capabilityClass = ResourceProvider.class;
        } else if (capability instanceof MIXEngineCapability) {
            capabilityClass = MIXEngineCapability.class;
        } else {
            if (capability instanceof LargeModelCapability) {
                target.put(LargeModelCapability.class, capability);
                return;
            }
            String errorReason = "registerCapability: unknown Capability " + capability;
            Logger.e(this.logTag, errorReason);
            return;
        }

        target.put(capabilityClass, capability);
    }

    /**
     * Called once the factory has attached every manager, thread, handler and receiver: logs the
     * engine version and marks the client ready.
     */
    public final void start() {
        // initialized becomes true last, after the version line is logged.
        logVersionInfo();
        this.initialized = true;
    }

    /**
     * Logs fixed build identifiers together with the engine id, or a single space when client info
     * or its engine id is missing. Called from start and from dispatchEvent whenever it finds the
     * channel disconnected.
     */
    public final void logVersionInfo() {
        Settings.ClientInfo clientInfo = this.clientInfo;
        String deviceOrEngineId = clientInfo != null && clientInfo.getEngineId().isPresent()
                ? (String) this.clientInfo.getEngineId().get()
                : " ";

        String logContent = x_2.a("versionName=1.74.5, versionCode=20260331, engineId=",
                deviceOrEngineId, ",GIT_COMMIT=3e0fb75dc, spec version=0.1.582");
        Logger.d(this.logTag, logContent);
    }
}
