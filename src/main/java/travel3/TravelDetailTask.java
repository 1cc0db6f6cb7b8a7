/*
 * Fetches order details for one event from the remote open-platform API on whatever thread runs
 * the task, then reports the outcome to a callback. The URL combines a channel meta value with the
 * access token as a query parameter. The auth code, event id and a device-info JSON string go into
 * the request map, which HttpUtils sends with the session token. A "success" status goes to
 * onSuccess with the data; any other status goes to onError with status and data.
 */
package travel3;

import android.app.Application;

import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtTravelDataManager$getTravelDetail$2$Callback;
import com.miui.personalassistant.utils.HttpUtils;

import java.util.HashMap;

import app.floating.ChannelUtils;
import network.HttpResult;

public final class TravelDetailTask implements Runnable {
    public final Application context;
    public final String accessToken;
    public final String mAuthCode;
    public final String eventId;
    public final String deviceInfoSource;
    public final String mSessionToken;
    public final CrgtTravelDataManager$getTravelDetail$2$Callback callback;

    @Override // java.lang.Runnable
    public final void run() {
        Application application = this.context;
        String token = this.accessToken;
        String authCode = this.mAuthCode;
        String detailEventId = this.eventId;
        String infoSource = this.deviceInfoSource;
        String sessionToken = this.mSessionToken;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.12306.cn/openplatform/v1/");
            sb.append(ChannelUtils.getMetaValue(application, "12306MakeChannel"));
            sb.append("/order/detail?");
            sb.append("access_token");
            // For example, a token abc makes the URL end in /order/detail?access_token=abc, and a
            // null token gives access_token=null because %s prints null.
            String format = String.format("%s=%s", sb.toString(), token);
            HashMap hashMap = new HashMap();
            hashMap.put("auth_code", authCode);
            hashMap.put("eventId", detailEventId);
            // buildDeviceInfo returns an empty object instead of throwing on an exception, so the
            // request still carries a deviceInfo field.
            hashMap.put("deviceInfo", DeviceInfoUtil.buildDeviceInfo(application, infoSource).toString());
            HttpResult result = HttpUtils.request(format, hashMap, sessionToken, application);
            // The comparison is case-sensitive and null-safe, so a null status counts as a
            // failure.
            boolean equals = "success".equals((String) result.status);
            CrgtTravelDataManager$getTravelDetail$2$Callback crgtTravelDataManager$getTravelDetail$2$Callback = this.callback;
            // This inner try catches exceptions thrown by the callback and prints them, so they
            // never reach the outer catch and cause a second report through onError.
            try {
                if (equals) {
                    crgtTravelDataManager$getTravelDetail$2$Callback.onSuccess((String) result.data);
                } else {
                    crgtTravelDataManager$getTravelDetail$2$Callback.onError((String) result.status, (String) result.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A failure before the callback runs is printed and reported through onError.
            e.printStackTrace();
            try {
                // The status passed here is the exception's simple class name, such as
                // NullPointerException, and the data is its message, which may be null.
                this.callback.onError(e.getClass().getSimpleName(), e.getMessage());
            } catch (Exception callbackError) {
                callbackError.printStackTrace();
            }
        }
    }

    public TravelDetailTask(Application application, String accessToken, String authCode, String eventId, String deviceInfoSource, String sessionToken, CrgtTravelDataManager$getTravelDetail$2$Callback crgtTravelDataManager$getTravelDetail$2$Callback) {
        this.context = application;
        this.accessToken = accessToken;
        this.mAuthCode = authCode;
        this.eventId = eventId;
        this.deviceInfoSource = deviceInfoSource;
        this.mSessionToken = sessionToken;
        this.callback = crgtTravelDataManager$getTravelDetail$2$Callback;
    }
}
