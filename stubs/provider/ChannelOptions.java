// Stand-in for the AI voice engine SDK (outside code no registry serves): how a channel with anonymous auth is set up (mode,
// token type, HTTP client, device and app identity, the owning client and the channel it builds).
package provider;

import com.xiaomi.ai.core.ChannelSession;

import okhttp3.OkHttpClient;

public final class ChannelOptions {
    public int mode;
    /** The speech client that owns the channel. */
    public Object client;
    public String tokenType;
    public OkHttpClient httpClient;
    public String deviceId;
    public String clientId;
    public String apiKey;
    public String signSecret;
    public String md5Signature;
    public String sha256Signature;
    public String deviceName;
    public ChannelSession channel;
}
