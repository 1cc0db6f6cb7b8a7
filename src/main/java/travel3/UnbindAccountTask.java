package travel3;

import android.content.Context;

import com.miui.personalassistant.utils.HttpUtils;

import java.util.HashMap;

import app.floating.ChannelUtils;
import network.HttpResult;
import nonce.NonceUtils;

/**
 * Unbinds the 12306 account for the given auth code and reports through the DeviceInfoCallback.
 */
public final class UnbindAccountTask implements Runnable {
    public final Context context;
    public final String mAuthCode;
    public final String deviceInfoSource;
    public final String mSessionToken;
    public final DeviceInfoUtil.DeviceInfoCallback callback;

    public UnbindAccountTask(Context context2, String str, String str2, String str3, DeviceInfoUtil.DeviceInfoCallback deviceInfoCallback) {
        this.context = context2;
        this.mAuthCode = str;
        this.deviceInfoSource = str2;
        this.mSessionToken = str3;
        this.callback = deviceInfoCallback;
    }

    @Override
    public final void run() {
        Context context2 = this.context;
        String str = this.mAuthCode;
        String str2 = this.deviceInfoSource;
        String str3 = this.mSessionToken;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.12306.cn/openplatform/v1/");
            sb.append(ChannelUtils.getMetaValue(context2, "12306MakeChannel"));
            sb.append("/account/unbind");
            String sb2 = sb.toString();
            HashMap hashMap = new HashMap();
            hashMap.put("auth_code", str);
            // A fresh nonce is generated for every request.
            hashMap.put("randdom", NonceUtils.generate());
            // Invalid JSON in deviceInfoSource makes this "{}" rather than failing the request.
            hashMap.put("deviceInfo", DeviceInfoUtil.buildDeviceInfo(context2, str2).toString());
            HttpResult result = HttpUtils.request(sb2, hashMap, str3, context2);
            // Only a status of exactly "success" counts as success; anything else goes to onError.
            boolean equals = "success".equals((String) result.status);
            DeviceInfoUtil.DeviceInfoCallback deviceInfoCallback = this.callback;
            try {
                if (equals) {
                    deviceInfoCallback.onSuccess((String) result.data);
                } else {
                    deviceInfoCallback.onError((String) result.status, (String) result.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            // A failure before the callback runs is printed and then reported through onError.
            e2.printStackTrace();
            try {
                this.callback.onError("error", String.valueOf(e2.getMessage()));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
}
