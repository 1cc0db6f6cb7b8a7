package com.miui.personalassistant.express;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.service.express.model.ExpressRequestManager;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.request.core.JSONRequest;
import com.miui.personalassistant.util.Util;

import java.util.List;

import miui.util.CoderUtils;

/**
 * 快递相关远程请求工具类
 */
public final class RemoteRequestManager {
    private static final String TAG = "RemoteRequestManager";

    private RemoteRequestManager() {
    }

    /**
     * 获取手机号注册请求
     *
     * @param context the context
     * @param phone   the phone
     * @return the phone register request
     */
    public static JSONRequest getPhoneRegisterRequest(Context context, String phone) {
        JSONRequest request = new JSONRequest(context, UrlManager.getExpressPhoneRegisterUrl());
        request.addParam("phone", phone);
        PALog.i(TAG, "getPhoneRegisterRequest: url = %s ", request.getRequestUrl());
        return request;
    }

    /**
     * 验证手机号
     *
     * @param context the context
     * @param phone   the phone
     * @param code    the code
     * @return the phone verify request
     */
    public static HttpPostRequest getPhoneVerifyRequest(Context context, String phone, String code) {
        HttpPostRequest request = new HttpPostRequest(context, UrlManager.getExpressPhoneVerifyUrl());
        request.setCustomParams(ExpressRequestManager.createVerifyPhoneParams(context, phone, code));
        return request;
    }

    /**
     * 绑定或解绑手机号
     *
     * @param context the context
     * @param phone   the phone
     * @param action  the action
     * @return the phone subscribe request
     */
    public static HttpPostRequest getPhoneSubscribeRequest(Context context, String phone, int action) {
        HttpPostRequest request = new HttpPostRequest(context, UrlManager.getExpressPhoneSubscribeUrl());
        request.setCustomParams(ExpressRequestManager.createBindOrUnbindParams(context, action, phone));
        return request;
    }

    /**
     * 查询快递
     *
     * @param context the context
     * @param entry   the entry
     * @return the express query request
     */
    public static JSONRequest getExpressQueryRequest(Context context, ExpressEntry entry) {
        JSONRequest request = new JSONRequest(context, UrlManager.getExpressQueryUrl());

        // cpCode, name and provider are sent only when non-null; mailNo is always sent.
        request.addParam("mailNo", entry.getOrderNumber());
        if (entry.getCompanyCode() != null) {
            request.addParam("cpCode", entry.getCompanyCode());
        }
        if (entry.getCompanyName() != null) {
            request.addParam("name", entry.getCompanyName());
        }
        if (entry.getProvider() != null) {
            request.addParam("provider", entry.getProvider());
        }
        // Only SF queries carry the bound phones.
        if (TextUtils.equals(entry.getCompanyCode(), "SF")) {
            // 绑定手机号
            List<String> mobiles = ExpressPreferences.getBindedPhones(context);
            StringBuilder mobileStrBuilder = new StringBuilder();
            for (int i = 0; i < mobiles.size(); i++) {
                // 组装成逗号分隔的字符串
                if (i != 0) {
                    mobileStrBuilder.append(",");
                }
                mobileStrBuilder.append(mobiles.get(i));
            }

            // With no bound phones the "phones" parameter is omitted rather than sent empty. Two
            // phones a and b are sent as "a,b".
            if (mobileStrBuilder.length() != 0) {
                request.addParam("phones", mobileStrBuilder.toString());
            }
        }
        PALog.i(TAG, String.format("getExpressQueryRequest: url = %s ", request.getRequestUrl()));
        return request;
    }

    /**
     * 根据宽度获得图片url.若图片名称为空或宽度非正,返回null.
     *
     * @param width    目标图片宽度
     * @param iconName 图片名称
     * @return icon url
     */
    public static String getImageIconUrl(int width, String iconName) {
        // Returns null for a null or empty name or a width of 0 or less. For example, width 120
        // and "x.png" give the path "/thumbnail/png/w120/x.png" on the file host.
        if (TextUtils.isEmpty(iconName) || width <= 0) {
            return null;
        }
        return "http://file.market.example" + String.format("/thumbnail/png/w%d/", width) + iconName;
    }

    private static String getEncodeImei() {
        return CoderUtils.encodeMD5(Util.getMiuiDeviceId());
    }
}
