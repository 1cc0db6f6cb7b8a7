/*
 * Builds the express backend endpoint URLs by appending fixed, versioned paths to one base host.
 */
package com.miui.personalassistant.express;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.debug.env.HostManager;

public class UrlManager {

    /**
     * Read from HostManager once, when the class initializes; because the field is neither final
     * nor private, code in this package or a subclass can replace it, and every getter reads it on
     * each call.
     */
    protected static String sBaseUrl = HostManager.getApiHost(Application.getAppContext());

    /**
     * Each path begins with a slash and the getters add no separator, so the base host is expected
     * to end without one.
     */
    public static final String DIRECTORY_EXPRESS_QUERY = "/express/v8/query";
    public static final String DIRECTORY_EXPRESS_PHONE_REGISTER = "/express/v2/phone/register";
    public static final String DIRECTORY_EXPRESS_PHONE_VERIFY = "/express/v9/phones/verify";
    public static final String DIRECTORY_EXPRESS_PHONE_SUBSCRIBE = "/express/v9/phones/subscribeAction";
    public static final String DIRECTORY_EXPRESS_GET_ALL = "/express/v8/getAllExpress";
    public static final String DIRECTORY_EXPRESS_AUTO_MATCHING = "/express/v8/automaticMatching";

    // 上传空绑定信息接口
    public static final String DIRECTORY_EXPRESS_EMPTY_PHONE_SYNC = "/express/v9/phones/empty";
    // 主动上传绑定信息接口
    public static final String DIRECTORY_EXPRESS_BOUNDS_PHONE_SYNC = "/express/v9/phones/boundsInDevice";

    public static String getExpressQueryUrl() {
        return sBaseUrl + DIRECTORY_EXPRESS_QUERY;
    }

    public static String getExpressPhoneRegisterUrl() {
        return sBaseUrl + DIRECTORY_EXPRESS_PHONE_REGISTER;
    }

    public static String getExpressPhoneVerifyUrl() {
        return sBaseUrl + DIRECTORY_EXPRESS_PHONE_VERIFY;
    }

    public static String getExpressPhoneSubscribeUrl() {
        return sBaseUrl + DIRECTORY_EXPRESS_PHONE_SUBSCRIBE;
    }

    /**
     * Called once by ExpressRepository to set its static URL_EXPRESS_ALL, so a later change to
     * sBaseUrl does not affect that constant.
     */
    public static String getExpressAllUrl() {
        return sBaseUrl + DIRECTORY_EXPRESS_GET_ALL;
    }

    public static String getExpressAutoMatchingUrl() {
        return sBaseUrl + DIRECTORY_EXPRESS_AUTO_MATCHING;
    }

    public static String getExpressSyncEmptyPhoneUrl() {
        return sBaseUrl + DIRECTORY_EXPRESS_EMPTY_PHONE_SYNC;
    }

    public static String getExpressSyncBoundsInDeviceUrl() {
        return sBaseUrl + DIRECTORY_EXPRESS_BOUNDS_PHONE_SYNC;
    }

}
