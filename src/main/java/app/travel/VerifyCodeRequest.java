/*
 * Requests a verification code of a given type from the remote open-platform API and passes the
 * outcome to a VerifyCodeCallback. It sends only a nonce and the type, with no auth code or device
 * info.
 */
package app.travel;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.VerifyCodeCallback;
import com.miui.personalassistant.utils.NonceUtils;

import java.util.HashMap;

import app.datastore.response.ResponseBean;
import app.phone.MiuiSystemUtils;
import net.NetUtils;

public final class VerifyCodeRequest implements Runnable {
    public final VerifyCodeCallback callback;
    public final Context context;
    public final String signKey;
    public final String type;

    public VerifyCodeRequest(Context context, String type, String signKey, VerifyCodeCallback verifyCodeCallback) {
        this.context = context;
        this.type = type;
        this.signKey = signKey;
        this.callback = verifyCodeCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        String type = this.type;
        String signKey = this.signKey;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.12306.cn/openplatform/v1/");
            String channel = MiuiSystemUtils.getChannel(context, "12306MakeChannel");
            sb.append(channel);
            sb.append("/account/verifyCode");
            String url = sb.toString();
            HashMap hashMap = new HashMap();
            hashMap.put("randdom", NonceUtils.generateNonce());
            // A null or empty type is sent as an empty string, so the key is always present.
            hashMap.put("type", TextUtils.isEmpty(type) ? "" : type);
            ResponseBean postJson = NetUtils.postJson(url, hashMap, signKey, context);
            // A flag of "success" routes the data to onSuccess; every other flag goes to onError.
            if ("success".equals(postJson.flag)) {
                this.callback.onSuccess(postJson.data);
            } else {
                this.callback.onError(postJson.flag, postJson.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, such as one from a null response, are reported with their text as the
            // flag and null data.
            this.callback.onError(e.toString(), null);
        }
    }
}
