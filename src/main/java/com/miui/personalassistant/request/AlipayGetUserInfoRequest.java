/*
 * Builds a signed request for the alipay.user.info.share gateway method. It sends the auth token
 * and code along with the same app, charset, RSA2 and version fields as the token request. "sign"
 * is computed from mParamMap only after every other field is in place, so it must stay the final
 * addParam call.
 */
package com.miui.personalassistant.request;

import android.content.Context;

import com.miui.personalassistant.request.core.HttpBizRequest;
import com.miui.personalassistant.util.AlipayOrderInfoUtil2_0;
import com.miui.personalassistant.util.TimeUtils;

public class AlipayGetUserInfoRequest extends HttpBizRequest {

    private String authToken;

    public AlipayGetUserInfoRequest(Context context, String authToken, String code) {
        super(context);
        this.authToken = authToken;
        setSignUrlAndParams(false);
        setUrl(getUrl());
        addParam("app_id", "YOUR_ALIPAY_APP_ID");
        addParam("method", "alipay.user.info.share");
        addParam("charset", "utf-8");
        addParam("sign_type", "RSA2");
        addParam("timestamp", TimeUtils.getFormatTimeString(System.currentTimeMillis()));
        addParam("version", "1.0");
        addParam("grant_type", "authorization_code");
        addParam("auth_token", authToken);
        addParam("code", code);
        addParam("sign", AlipayOrderInfoUtil2_0.getSign(mParamMap,
                "YOUR_ALIPAY_RSA2_PRIVATE_KEY", true, false));
    }

    @Override
    public String getUrl() {
        return "https://openapi.alipay.com/gateway.do";
    }
}
