/*
 * Static helpers for the phone registration, binding and verification requests, which use the HTTP
 * service from the ExpressRepository singleton, plus a thumbnail URL builder. Each request method
 * blocks on execute and returns an ExpressResultData that is never null.
 */
package com.miui.personalassistant.service.express;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.miui.personalassistant.network.response.exception.ApiException;
import com.miui.personalassistant.service.express.widget.model.ExpressRequestManager;
import com.miui.personalassistant.service.express.widget.model.ExpressResultData;

import java.util.Map;

import retrofit2.Response;

public final class RemoteRequestManager {
    private static final String TAG = "RemoteRequestManager";

    private RemoteRequestManager() {
    }

    /**
     * Returns null unless width is positive and object is non-empty. For example, width 120 and
     * object "a.png" give the fixed host followed by "/thumbnail/png/w120/a.png".
     */
    public static String getImageIconUrl(int width, String object) {
        String imageIconUrl = null;
        if (!TextUtils.isEmpty(object) && width > 0) {
            imageIconUrl = "http://file.market.example" + String.format("/thumbnail/png/w%d/", width) + object;
        }
        return imageIconUrl;
    }

    /**
     * 发起注册手机号码请求
     */
    public static ExpressResultData getPhoneRegisterRequest(Context context, String phoneNumber) {
        // The body nests the phone map under the info key. Only an ApiException copies its message
        // into errorMsg; any other failure returns the default result.
        Log.i(TAG, "get phone register request");
        ExpressResultData result = new ExpressResultData();
        try {
            Map<String, String> params = new ArrayMap<>();
            params.put("phone", phoneNumber);
            Map<String, Object> info = new ArrayMap<>();
            info.put("info", params);
            Response response = ExpressRepository.getInstance(context).getHttpService().getPhoneRegisterRequest(info).execute();
            Log.i(TAG, "getPhoneRegisterRequest, response: " + response);
            result.parseResponse(response);
        } catch (Exception e) {
            if (e instanceof ApiException) {
                result.errorMsg = e.getMessage();
            }
            Log.e(TAG, "getPhoneRegisterRequest", e);
        }
        return result;
    }

    /**
     * 绑定或解绑手机号码请求
     */
    public static ExpressResultData getPhoneSubscribeRequest(Context context, String phoneNumber, int subscribeType) {
        Log.i(TAG, "getPhoneSubscribeRequest, subType: " + subscribeType);
        // Unlike the other two methods, this body comes from ExpressRequestManager, and any
        // failure returns a fresh default result with no errorMsg.
        try {
            Response response = ExpressRepository.getInstance(context).getHttpService()
                    .getPhoneSubscribeRequest(ExpressRequestManager.createBindOrUnbindParams(context, subscribeType, phoneNumber)).execute();
            Log.i(TAG, "getPhoneSubscribeRequest, response: " + response);
            return new ExpressResultData(response);
        } catch (Exception e) {
            Log.e(TAG, "getPhoneSubscribeRequest", e);
        }
        return new ExpressResultData();
    }

    /**
     * 提交手机验证码校验请求
     */
    public static ExpressResultData getPhoneVerifyRequest(Context context, String phoneExpression, String verifyCode) {
        // Sends phone and verificationCode under info; failures are handled the same way as in
        // getPhoneRegisterRequest.
        Log.i(TAG, "getPhoneVerifyRequest");
        ExpressResultData result = new ExpressResultData();
        try {
            Map<String, String> params = new ArrayMap<>();
            params.put("phone", phoneExpression);
            params.put("verificationCode", verifyCode);
            Map<String, Object> info = new ArrayMap<>();
            info.put("info", params);
            Response response = ExpressRepository.getInstance(context).getHttpService().getPhoneVerifyRequest(info).execute();
            Log.i(TAG, "getPhoneVerifyRequest, response: " + response);
            result.parseResponse(response);
        } catch (Exception e) {
            if (e instanceof ApiException) {
                result.errorMsg = e.getMessage();
            }
            Log.e(TAG, "getPhoneVerifyRequest", e);
        }
        return result;
    }

}
