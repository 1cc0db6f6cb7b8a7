/*
 * Asks the remote open-platform API to unbind the account behind an auth code and reports the
 * result to a DeviceInfoCallback. run builds the channel-specific unbind URL and sends the auth
 * code, a fresh nonce and a device-info JSON string with the session token through HttpUtils. It
 * then routes a "success" status to onSuccess and anything else to onError.
 */
package travel3;

import android.content.Context;

import com.miui.personalassistant.utils.HttpUtils;

import java.util.HashMap;

import app.floating.ChannelUtils;
import network.HttpResult;
import nonce.NonceUtils;

public final class UnbindAccountTask implements Runnable {
    public final Context context;
    public final String mAuthCode;
    public final String deviceInfoSource;
    public final String mSessionToken;
    public final DeviceInfoUtil.DeviceInfoCallback callback;

    public UnbindAccountTask(Context context, String authCode, String deviceInfoSource, String sessionToken, DeviceInfoUtil.DeviceInfoCallback deviceInfoCallback) {
        this.context = context;
        this.mAuthCode = authCode;
        this.deviceInfoSource = deviceInfoSource;
        this.mSessionToken = sessionToken;
        this.callback = deviceInfoCallback;
    }

    @Override
    public final void run() {
        Context appContext = this.context;
        String authCode = this.mAuthCode;
        String infoSource = this.deviceInfoSource;
        String sessionToken = this.mSessionToken;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.12306.cn/openplatform/v1/");
            sb.append(ChannelUtils.getMetaValue(appContext, "12306MakeChannel"));
            sb.append("/account/unbind");
            String url = sb.toString();
            HashMap hashMap = new HashMap();
            hashMap.put("auth_code", authCode);
            // A new nonce is generated on each run, so running the same task twice sends two
            // different randdom values.
            hashMap.put("randdom", NonceUtils.generate());
            hashMap.put("deviceInfo", DeviceInfoUtil.buildDeviceInfo(appContext, infoSource).toString());
            HttpResult result = HttpUtils.request(url, hashMap, sessionToken, appContext);
            boolean equals = "success".equals((String) result.status);
            DeviceInfoUtil.DeviceInfoCallback deviceInfoCallback = this.callback;
            // Callback failures are caught here, so they do not fall into the outer catch and
            // trigger a second onError.
            try {
                if (equals) {
                    deviceInfoCallback.onSuccess((String) result.data);
                } else {
                    deviceInfoCallback.onError((String) result.status, (String) result.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A failure before the callback runs is printed and then reported through onError.
            e.printStackTrace();
            try {
                // String.valueOf turns a null message into the text "null", so this path always
                // passes status "error" with non-null data.
                this.callback.onError("error", String.valueOf(e.getMessage()));
            } catch (Exception callbackError) {
                callbackError.printStackTrace();
            }
        }
    }
}
