package travel3;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtTravelDataManager$Companion$getVerifyCode$2$Callback;
import com.miui.personalassistant.utils.HttpUtils;

import java.util.HashMap;

import app.floating.ChannelUtils;
import network.HttpResult;
import nonce.NonceUtils;

/**
 * Requests a verification code from the 12306 open platform and reports the outcome to the
 * callback.
 */
public final class VerifyCodeTask implements Runnable {
    public final Context context;
    public final String type;
    public final String sessionToken;
    public final CrgtTravelDataManager$Companion$getVerifyCode$2$Callback callback;

    public VerifyCodeTask(Context context2, String str, String str2, CrgtTravelDataManager$Companion$getVerifyCode$2$Callback crgtTravelDataManager$Companion$getVerifyCode$2$Callback) {
        this.context = context2;
        this.type = str;
        this.sessionToken = str2;
        this.callback = crgtTravelDataManager$Companion$getVerifyCode$2$Callback;
    }

    @Override
    public final void run() {
        Context context2 = this.context;
        String str = this.type;
        String str2 = this.sessionToken;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.12306.cn/openplatform/v1/");
            // The channel path segment is the value read for the key "12306MakeChannel".
            sb.append(ChannelUtils.getMetaValue(context2, "12306MakeChannel"));
            sb.append("/account/verifyCode");
            String sb2 = sb.toString();
            HashMap hashMap = new HashMap();
            // A fresh nonce is generated for every request.
            hashMap.put("randdom", NonceUtils.generate());
            // A null or empty type is sent as an empty string, so the "type" entry is always
            // present.
            String str3 = "";
            if (!TextUtils.isEmpty(str)) {
                str3 = str;
            }
            hashMap.put("type", str3);
            HttpResult result = HttpUtils.request(sb2, hashMap, str2, context2);
            // Only a status of exactly "success" counts as success; a null or any other status
            // goes to onError with the raw data.
            boolean equals = "success".equals((String) result.status);
            CrgtTravelDataManager$Companion$getVerifyCode$2$Callback crgtTravelDataManager$Companion$getVerifyCode$2$Callback = this.callback;
            // Callback exceptions are caught here, so they are only printed and never reach the
            // outer handler.
            try {
                if (equals) {
                    crgtTravelDataManager$Companion$getVerifyCode$2$Callback.onSuccess((String) result.data);
                } else {
                    crgtTravelDataManager$Companion$getVerifyCode$2$Callback.onError((String) result.status, (String) result.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            // A failure before the callback runs is printed and reported to the callback's onError.
            e2.printStackTrace();
            try {
                this.callback.onError(null, e2.getMessage());
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
}
