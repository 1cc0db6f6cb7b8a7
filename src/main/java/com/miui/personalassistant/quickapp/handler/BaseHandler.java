/*
 * Routes quick-app messages by their type string and writes each answer into a caller-supplied
 * JSONObject. handleMsg first checks the type against a fixed public set and the subclass's
 * private set; public types are served here (identifiers, device and app info, service status,
 * deeplink checks, tracking), everything else accepted goes to the subclass's handlePrivateMsg,
 * and unknown types get the type-invalid code. Every handler receives the application context
 * stored at construction. A reference count, kept through incRefCount and decRefCount and clamped
 * at zero, is exposed for whoever owns the handler.
 */
package com.miui.personalassistant.quickapp.handler;

import static com.miui.personalassistant.quickapp.QuickAppConstants.*;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.quickapp.QuickAppConstants;
import com.miui.personalassistant.quickapp.TrackEventValue;
import com.miui.personalassistant.quickapp.util.MsgUtil;
import com.miui.personalassistant.shopping.util.ShoppingPrefs;
import com.miui.personalassistant.util.AnalyticUtil;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class BaseHandler implements IMsgHandler{

    /**
     * Starts at 0 and is clamped in decRefCount so it never reads below 0.
     */
    private int mRefCount = 0;

    /**
     * Taken from getApplicationContext, so the stored reference is the application-wide context
     * rather than the one passed in.
     */
    private Context mAppCtx;

    BaseHandler (Context context) {
        mAppCtx = context.getApplicationContext();
    }

    /**
     * Public types win: a type matched by both isPublicType and the subclass's isPrivateType
     * reaches only handlePublicMsg. The public check runs first and switches on the string, so a
     * null type throws NullPointerException before the subclass is asked.
     */
    @Override
    public void handleMsg(String type, String param, JSONObject result) {
        PALog.d(getLogTag(), "handleMsg");
        if (isPublicType(type) || isPrivateType(type)) {
            // handlePublicMsg returns false only for a type outside its six cases, which here
            // means the subclass accepted it.
            if (!handlePublicMsg(type, param, result)) {
                handlePrivateMsg(mAppCtx, type, param, result);
            }
        } else {
            // No handler runs; result gets code 3 and "type invalid".
            PALog.w(getLogTag(), "type invalid");
            result.put(QuickAppConstants.PARAM_CODE, QuickAppConstants.CODE_TYPE_INVALID);
            result.put(QuickAppConstants.PARAM_MSG, QuickAppConstants.MSG_TYPE_INVALID);
        }
    }

    /**
     * Same predicate as the gate in handleMsg, so true means handleMsg will not answer with
     * type-invalid.
     */
    public boolean isSupport(String type) {
        return isPublicType(type) || isPrivateType(type);
    }

    /**
     * These six cases must match handlePublicMsg; a type listed here but not there would fall
     * through to handlePrivateMsg.
     */
    private boolean isPublicType(String type) {
        boolean isPublic = false;
        switch (type) {
            case TYPE_CALL_GET_IMEI:
            case TYPE_CALL_GET_PUBLIC_INFO:
            case TYPE_TRACK_AD_ACTION:
            case TYPE_TRACK_EVENT:
            case TYPE_CALL_GET_SVC_STATUS:
            case TYPE_CALL_IS_DEEPLINK_VALID:
                isPublic = true;
                break;
            default:
                break;
        }
        return isPublic;
    }

    private boolean handlePublicMsg(String type, String param, JSONObject result) {
        boolean isHandle = true;
        switch (type) {
            case TYPE_CALL_GET_IMEI: {
                getIMEI(mAppCtx, param, result);
                break;
            }
            case TYPE_TRACK_AD_ACTION: {
                handleTrackAd(mAppCtx, param, result);
                break;
            }
            case TYPE_TRACK_EVENT: {
                handleTrackEvent(mAppCtx, param, result);
                break;
            }
            case TYPE_CALL_GET_SVC_STATUS: {
                handleGetSvcStatus(mAppCtx, param, result);
                break;
            }
            case TYPE_CALL_GET_PUBLIC_INFO: {
                getPublicInfo(mAppCtx, param, result);
                break;
            }
            case TYPE_CALL_IS_DEEPLINK_VALID: {
                handleIsDeeplinkValid(mAppCtx, param, result);
                break;
            }
            default: {
                isHandle = false;
            }
        }
        return isHandle;
    }

    /**
     * param is a JSON array of service names, e.g. ["shopping", 5, "stock"]: 5 is skipped as not a
     * string, "stock" is dropped as unknown, and the value becomes a one-element array holding
     * svcType, auth and status for shopping. Empty param or an empty array yields param-invalid; a
     * parse error yields failure with the exception message.
     */
    private void handleGetSvcStatus(Context ctx, String param, JSONObject result) {
        if (ctx == null || TextUtils.isEmpty(param)) {
            MsgUtil.putParamInvalid(result);
            PALog.w(getLogTag(), "handleGetSvcStatus: ctx null or param empty");
            return;
        }
        try {
            JSONArray reqArr = JSON.parseArray(param);
            if (reqArr == null || reqArr.isEmpty()) {
                MsgUtil.putParamInvalid(result);
                PALog.w(getLogTag(), "handleGetSvcStatus: param array empty");
                return;
            }
            JSONArray array = new JSONArray();
            for (int i = 0; i < reqArr.size(); i++) {
                Object object = reqArr.get(i);
                if (!(object instanceof String)) {
                    PALog.w(getLogTag(), "handleGetSvcStatus: svcType not string");
                    continue;
                }
                String key = null;
                JSONObject ele = new JSONObject();
                ele.put(PARAM_SVC_TYPE, object);
                // Only the shopping card sets key, which becomes the status lookup key
                // "key_shopping"; any other string leaves key null and the element is discarded
                // below.
                switch ((String)object) {
                    case CardMsg.Shopping.CARD:
                        key = "key_shopping";
                        ele.put(KEY_AUTH, ShoppingPrefs.isShoppingCardAuth(ctx));
                        break;
                    default:
                        break;
                }
                if (key == null) {
                    PALog.w(getLogTag(), "handleGetSvcStatus: svcType invalid");
                    continue;
                }
                ele.put(KEY_STATUS, CardStatusUtil.getCardStatus(ctx, key));
                array.add(ele);
            }
            // Reported as success even when every entry was discarded, in which case the value is
            // an empty array.
            MsgUtil.putValueWithSuccess(result, array);
        } catch (Exception e) {
            MsgUtil.putFailure(result, e.getMessage());
            PALog.e(getLogTag(), "handleGetSvcStatus: " + e.getMessage());
        }
    }

    /**
     * param is a JSON object whose deeplink field is turned into an Intent and checked with
     * IntentUtil.canResolveIntent; the boolean answer is the value. Protected, so subclasses may
     * override it.
     */
    protected void handleIsDeeplinkValid(Context ctx, String param, JSONObject result) {
        if (ctx == null || TextUtils.isEmpty(param)) {
            MsgUtil.putParamInvalid(result);
            PALog.w(getLogTag(), "handleIsDeeplinkValid: ctx null or param empty");
            return;
        }
        try {
            JSONObject object = JSON.parseObject(param);
            String link = object.getString(KEY_DEEPLINK);
            if (TextUtils.isEmpty(link)) {
                MsgUtil.putParamInvalid(result);
                PALog.w(getLogTag(), "handleIsDeeplinkValid: link empty");
                return;
            }
            // URI_INTENT_SCHEME parses the intent: URI form; a malformed link throws
            // URISyntaxException, which the catch below reports as failure.
            Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
            boolean valid = IntentUtil.canResolveIntent(ctx, intent);
            MsgUtil.putValueWithSuccess(result, valid);
        } catch (Exception e) {
            MsgUtil.putFailure(result, e.getMessage());
            PALog.e(getLogTag(), "handleIsDeeplinkValid: " + e.getMessage());
        }
    }

    /**
     * Acts only when the context's package equals the hard-coded assistant package name, and on
     * every path it writes nothing to result; parse and recording errors are only logged.
     */
    private void handleTrackEvent(Context ctx, String param, JSONObject result) {
        if (!ctx.getPackageName().equalsIgnoreCase("com.miui.personalassistant")) {
            PALog.w(getLogTag(), "handleTrackEvent: proc not pa");
            return;
        }
        try {
            MiStatUtil.recordQuickAppCardEvent(JSON.parseObject(param, TrackEventValue.class));
        } catch (Exception e) {
            PALog.e(getLogTag(), "handleTrackEvent " + e.getMessage());
        }
    }

    /**
     * Same package check as handleTrackEvent, plus null context or empty param checks; result is
     * never written, and a bad payload is only logged.
     */
    private void handleTrackAd(Context ctx, String param, JSONObject result) {
        if (ctx == null || TextUtils.isEmpty(param)
                || !ctx.getPackageName().equalsIgnoreCase("com.miui.personalassistant")) {
            PALog.w(getLogTag(), "handleTrackAd: ctx null or param empty or proc not pa");
            return;
        }
        try {
            AnalyticUtil.TrackParam par = JSON.parseObject(param, AnalyticUtil.TrackParam.class);
            AnalyticUtil.track(ctx, par.getActionType(), par.getMonitorUrls(), par.getParam());
        } catch (Exception e) {
            PALog.e(getLogTag(), "trackAdAction " + e.getMessage());
        }
    }

    /**
     * param is an optional JSON array of IMEI_* selectors; an unparsable array yields
     * param-invalid. For "[1,5,99]" the map holds imeiMd5 and oaid, 99 is ignored, null entries
     * are skipped and a repeated selector just overwrites its own key.
     */
    private void getIMEI(Context ctx, String param, JSONObject result) {
        List<Integer> imeiArr = null;
        if (!TextUtils.isEmpty(param)) {
            try {
                imeiArr = JSON.parseArray(param, Integer.class);
            } catch (Exception e) {
                PALog.e(getLogTag(), "getIMEI failed, " + e.getMessage());
                MsgUtil.putParamInvalid(result);
                return;
            }
        }
        if (imeiArr == null || imeiArr.isEmpty()) {
            if (imeiArr == null) {
                imeiArr = new ArrayList<>();
            }
            // Absent or empty input requests every selector from 1 to 6.
            for (int i = QuickAppConstants.IMEI_MD5; i <= QuickAppConstants.IMEI_VAID; i++) {
                imeiArr.add(i);
            }
        }
        Map<String, String> map = new HashMap<>();
        for (Integer integer : imeiArr) {
            if (integer == null) {
                continue;
            }
            switch (integer) {
                case QuickAppConstants.IMEI_MD5:
                    map.put(QuickAppConstants.KEY_IMEI_MD5, Util.getMD5Imei(ctx));
                    break;
                case QuickAppConstants.IMEI_SHA256:
                    map.put(QuickAppConstants.KEY_IMEI_SHA256, Util.getSHA256Imei(ctx));
                    break;
                case QuickAppConstants.IMEI_OAID:
                    map.put(QuickAppConstants.KEY_IMEI_OAID, IdentifierManager.getOAID(ctx));
                    break;
                case QuickAppConstants.IMEI_SHA1:
                    map.put(QuickAppConstants.KEY_IMEI_SHA1, Util.getSHAImei(ctx));
                    break;
                case QuickAppConstants.IMEI_SHA1_16:
                    map.put(QuickAppConstants.KEY_IMEI_SHA16, Util.getSHAImei16(ctx));
                    break;
                case QuickAppConstants.IMEI_VAID:
                    map.put(QuickAppConstants.KEY_IMEI_VAID, IdentifierManager.getVAID(ctx));
                    break;
                default:
                    break;
            }
        }
        MsgUtil.putValueWithSuccess(result, map);
    }

    /**
     * Same parsing rules as getIMEI, but the map values have mixed types (strings, numbers, a
     * boolean). For "[4,6]" the map holds androidVersion and country.
     */
    private void getPublicInfo(Context ctx, String param, JSONObject result) {
        List<Integer> imeiArr = null;
        if (!TextUtils.isEmpty(param)) {
            try {
                imeiArr = JSON.parseArray(param, Integer.class);
            } catch (Exception e) {
                PALog.e(getLogTag(), "getPublicInfo, " + e.getMessage());
                MsgUtil.putParamInvalid(result);
                return;
            }
        }
        if (imeiArr == null || imeiArr.isEmpty()) {
            if (imeiArr == null) {
                imeiArr = new ArrayList<>();
            }
            // Absent or empty input requests every selector from 1 to 10.
            for (int i = QuickAppConstants.VERSION_CODE; i <= QuickAppConstants.RESTRICT_IMEI; i++) {
                imeiArr.add(i);
            }
        }
        Map<String, Object> map = new HashMap<>();
        for (Integer integer : imeiArr) {
            if (integer == null) {
                continue;
            }
            switch (integer) {
                case QuickAppConstants.VERSION_CODE:
                    map.put(QuickAppConstants.KEY_VERSION_CODE, Util.getVersionCode(ctx, "com.miui.personalassistant"));
                    break;
                case QuickAppConstants.MODEL:
                    map.put(QuickAppConstants.KEY_MODEL, Build.MODEL);
                    break;
                case QuickAppConstants.SYSTEM_VERSION:
                    map.put(QuickAppConstants.KEY_SYSTEM_VERSION, Util.getSystemVersion());
                    break;
                case QuickAppConstants.ANDROID_VERSION:
                    map.put(QuickAppConstants.KEY_ANDROID_VERSION, Build.VERSION.RELEASE);
                    break;
                case QuickAppConstants.DEVICE:
                    map.put(QuickAppConstants.KEY_DEVICE, Build.DEVICE);
                    break;
                case QuickAppConstants.MIUI_VERSION:
                    map.put(QuickAppConstants.KEY_MIUI_VERSION, Build.VERSION.INCREMENTAL);
                    break;
                case QuickAppConstants.COUNTRY:
                    map.put(QuickAppConstants.KEY_COUNTRY, ctx.getResources().getConfiguration().locale.getCountry());
                    break;
                case QuickAppConstants.NET_STAT:
                    // Uses mAppCtx rather than ctx; handlePublicMsg passes mAppCtx in, so both are
                    // the same object here.
                    map.put(QuickAppConstants.KEY_NET_STAT, Util.getNetworkClass(mAppCtx));
                    break;
                case QuickAppConstants.MIUI_VERSION_NAME:
                    map.put(QuickAppConstants.KEY_MIUI_VERSION_NAME, Util.MIUI_VERSION_NAME);
                    break;
                case QuickAppConstants.RESTRICT_IMEI:
                    map.put(QuickAppConstants.KEY_RESTRICT_IMEI, Device.isRestrictImei());
                    break;
                default:
                    break;
            }
        }
        MsgUtil.putValueWithSuccess(result, map);
    }

    @Override
    public void incRefCount() {
        mRefCount += 1;
    }

    /**
     * An unbalanced call, e.g. decrementing from 0, reaches -1, logs a warning and resets to 0, so
     * later increment/decrement pairs start from zero again.
     */
    @Override
    public void decRefCount() {
        mRefCount -= 1;
        if (mRefCount < 0) {
            PALog.w(getLogTag(), "decRefCount < 0");
            mRefCount = 0;
        }
    }

    @Override
    public int getRefCount() {
        return mRefCount;
    }

    /**
     * isPrivateType is consulted by handleMsg and isSupport, handlePrivateMsg receives the
     * application context, and getLogTag tags every log line in this class.
     */
    abstract boolean isPrivateType(String type);
    abstract void handlePrivateMsg(Context ctx, String type, String param, JSONObject result);
    abstract protected String getLogTag();
}
