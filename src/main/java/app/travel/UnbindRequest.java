/*
 * Asks the remote open-platform API to unbind the account tied to an auth code, sending a fresh
 * nonce and device info, and reports the result through a RequestCallback2. It builds the URL from
 * the fixed base and a channel lookup, posts through NetUtils with signKey and tells success from
 * error by the returned flag.
 */
package app.travel;

import android.content.Context;

import com.miui.personalassistant.utils.NonceUtils;

import java.util.HashMap;

import app.datastore.response.ResponseBean;
import app.phone.MiuiSystemUtils;
import net.NetUtils;

public final class UnbindRequest implements Runnable {
    public final DeviceInfoHelper.RequestCallback2 callback;
    public final Context context;
    public final String signKey;
    public final String authCode;
    public final String deviceInfoJson;

    public UnbindRequest(Context context, String authCode, String deviceInfoJson, String signKey,
            DeviceInfoHelper.RequestCallback2 requestCallback2) {
        this.context = context;
        this.authCode = authCode;
        this.deviceInfoJson = deviceInfoJson;
        this.signKey = signKey;
        this.callback = requestCallback2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        String authCode = this.authCode;
        String deviceInfoJson = this.deviceInfoJson;
        String signKey = this.signKey;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.12306.cn/openplatform/v1/");
            String channel = MiuiSystemUtils.getChannel(context, "12306MakeChannel");
            sb.append(channel);
            sb.append("/account/unbind");
            String url = sb.toString();
            HashMap hashMap = new HashMap();
            hashMap.put("auth_code", authCode);
            // Each run draws a new nonce, so running the same object again still sends a different
            // body.
            hashMap.put("randdom", NonceUtils.generateNonce());
            hashMap.put("deviceInfo", DeviceInfoHelper.buildDeviceInfo(context, deviceInfoJson).toString());
            ResponseBean postJson = NetUtils.postJson(url, hashMap, signKey, context);
            // Success needs the flag to equal "success"; other flags go to onError along with
            // their data.
            if ("success".equals(postJson.flag)) {
                this.callback.onSuccess(postJson.data);
            } else {
                this.callback.onError(postJson.flag, postJson.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception reaches the callback as onError(null, null), so the caller gets neither
            // a flag nor any detail.
            this.callback.onError(null, null);
        }
    }
}
