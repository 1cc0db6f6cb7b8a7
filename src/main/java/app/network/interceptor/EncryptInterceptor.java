package app.network.interceptor;

import com.miui.personalassistant.http.NetworkTrackEvent;

/**
 * The encrypting interceptor the retrofit client factories add: the http layer's
 * EncryptInterceptor (encryption on), with its own track event per client.
 */
public class EncryptInterceptor extends com.miui.personalassistant.http.interceptor.EncryptInterceptor {
    public EncryptInterceptor() {
        super(new NetworkTrackEvent());
    }
}
