/*
 * Fetches travel order details from a remote open-platform API on whatever thread runs it and
 * reports the outcome to the callback it was given. The request carries the auth code, the event
 * id and device info built by DeviceInfoHelper, and NetUtils posts it as JSON together with
 * signKey.
 */
package app.travel;

import android.app.Application;

import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.TravelDetailCallback;

import java.util.HashMap;

import app.datastore.response.ResponseBean;
import app.phone.MiuiSystemUtils;
import net.NetUtils;

public final class TravelDetailRequest implements Runnable {
    public final String accessToken;
    public final Application application;
    public final TravelDetailCallback callback;
    public final String deviceInfoJson;
    public final String eventId;
    public final String authCode;
    public final String signKey;

    public TravelDetailRequest(Application application, String accessToken, String authCode, String eventId,
            String deviceInfoJson, String signKey, TravelDetailCallback travelDetailCallback) {
        this.application = application;
        this.accessToken = accessToken;
        this.authCode = authCode;
        this.eventId = eventId;
        this.deviceInfoJson = deviceInfoJson;
        this.signKey = signKey;
        this.callback = travelDetailCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Application application = this.application;
        String accessToken = this.accessToken;
        String authCode = this.authCode;
        String eventId = this.eventId;
        String deviceInfoJson = this.deviceInfoJson;
        String signKey = this.signKey;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.12306.cn/openplatform/v1/");
            // The channel path segment comes from a lookup under a fixed key.
            String channel = MiuiSystemUtils.getChannel(application, "12306MakeChannel");
            sb.append(channel);
            // The access token goes in the query string: with channel "abc" and token "t", the URL
            // ends in "v1/abc/order/detail?access_token=t".
            sb.append("/order/detail?access_token");
            String baseUrl = sb.toString();
            StringBuilder urlBuilder = new StringBuilder(baseUrl);
            urlBuilder.append("=");
            urlBuilder.append(accessToken);
            String url = urlBuilder.toString();
            HashMap hashMap = new HashMap();
            hashMap.put("auth_code", authCode);
            hashMap.put("eventId", eventId);
            hashMap.put("deviceInfo", DeviceInfoHelper.buildDeviceInfo(application, deviceInfoJson).toString());
            ResponseBean postJson = NetUtils.postJson(url, hashMap, signKey, application);
            // Only a flag of exactly "success" counts as success; any other flag, null included,
            // goes to onError along with the response data.
            if ("success".equals(postJson.flag)) {
                this.callback.onSuccess(postJson.data);
            } else {
                this.callback.onError(postJson.flag, postJson.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception, including a null response, the callback gets the exception text as
            // its flag and null data.
            this.callback.onError(e.toString(), null);
        }
    }
}
