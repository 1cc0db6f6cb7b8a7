/*
 * Requests a verification code of a given type from the remote open-platform API and hands the
 * outcome to a callback. run builds the channel-specific verifyCode URL and sends a fresh nonce
 * and the type with the session token through HttpUtils. It calls onSuccess with the data when the
 * status is "success", and otherwise onError with status and data. Unlike the unbind and
 * order-detail tasks, it sends no auth code or device info.
 */
package travel3;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtTravelDataManager$Companion$getVerifyCode$2$Callback;
import com.miui.personalassistant.utils.HttpUtils;

import java.util.HashMap;

import app.floating.ChannelUtils;
import network.HttpResult;
import nonce.NonceUtils;

public final class VerifyCodeTask implements Runnable {
    public final Context context;
    public final String type;
    public final String sessionToken;
    public final CrgtTravelDataManager$Companion$getVerifyCode$2$Callback callback;

    public VerifyCodeTask(Context context, String type, String sessionToken, CrgtTravelDataManager$Companion$getVerifyCode$2$Callback crgtTravelDataManager$Companion$getVerifyCode$2$Callback) {
        this.context = context;
        this.type = type;
        this.sessionToken = sessionToken;
        this.callback = crgtTravelDataManager$Companion$getVerifyCode$2$Callback;
    }

    @Override
    public final void run() {
        Context appContext = this.context;
        String codeType = this.type;
        String token = this.sessionToken;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.12306.cn/openplatform/v1/");
            sb.append(ChannelUtils.getMetaValue(appContext, "12306MakeChannel"));
            sb.append("/account/verifyCode");
            String url = sb.toString();
            HashMap hashMap = new HashMap();
            hashMap.put("randdom", NonceUtils.generate());
            // A null or empty type is sent as an empty string, so the map always holds a non-null
            // type value.
            String typeParam = "";
            if (!TextUtils.isEmpty(codeType)) {
                typeParam = codeType;
            }
            hashMap.put("type", typeParam);
            HttpResult result = HttpUtils.request(url, hashMap, token, appContext);
            // A null status does not equal "success", so it goes to onError along with whatever
            // data came back.
            boolean equals = "success".equals((String) result.status);
            CrgtTravelDataManager$Companion$getVerifyCode$2$Callback crgtTravelDataManager$Companion$getVerifyCode$2$Callback = this.callback;
            // Exceptions thrown by the callback stop here and are printed, so they are not
            // reported a second time through the outer onError.
            try {
                if (equals) {
                    crgtTravelDataManager$Companion$getVerifyCode$2$Callback.onSuccess((String) result.data);
                } else {
                    crgtTravelDataManager$Companion$getVerifyCode$2$Callback.onError((String) result.status, (String) result.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A failure before the callback runs is printed and reported to the callback's onError.
            e.printStackTrace();
            try {
                // The status here is null and the message may also be null, so onError has to
                // accept null in both arguments on this path.
                this.callback.onError(null, e.getMessage());
            } catch (Exception callbackError) {
                callbackError.printStackTrace();
            }
        }
    }
}
