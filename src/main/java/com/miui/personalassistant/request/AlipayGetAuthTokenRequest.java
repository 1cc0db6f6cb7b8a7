/*
 * Builds a signed request that exchanges an authorization code for a token through the
 * alipay.system.oauth.token gateway method. All fields are added first and "sign" is added last,
 * computed over mParamMap. A param added after it would not be covered by the signature.
 */
package com.miui.personalassistant.request;

import android.content.Context;

import com.miui.personalassistant.request.core.HttpBizRequest;
import com.miui.personalassistant.util.AlipayOrderInfoUtil2_0;
import com.miui.personalassistant.util.TimeUtils;

public class AlipayGetAuthTokenRequest extends HttpBizRequest {

    private static final String TAG = "AlipayGetAuthTokenRequest";
    private String authCode;

    public AlipayGetAuthTokenRequest(Context context, String authCode) {
        super(context);
        this.authCode = authCode;
        setSignUrlAndParams(false);
        setUrl(getUrl());
        addParam("app_id", "YOUR_ALIPAY_APP_ID");
        addParam("method", "alipay.system.oauth.token");
        addParam("charset", "utf-8");
        addParam("sign_type", "RSA2");
        // The timestamp is fixed when the object is built, and the signature covers that value.
        addParam("timestamp", TimeUtils.getFormatTimeString(System.currentTimeMillis()));
        addParam("version", "1.0");
        addParam("grant_type", "authorization_code");
        addParam("code", authCode);
        addParam("sign", AlipayOrderInfoUtil2_0.getSign(mParamMap,
                "YOUR_ALIPAY_RSA2_PRIVATE_KEY", true, false));
    }

    @Override
    public String getUrl() {
        return "https://openapi.alipay.com/gateway.do";
    }
}
