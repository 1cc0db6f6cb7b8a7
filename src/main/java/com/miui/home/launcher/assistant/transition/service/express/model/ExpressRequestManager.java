/*
 * Sends two one-time express sync requests in the background and builds the request bodies for the
 * express card. trySyncExpressDeviceBounds runs the empty-phone sync first and then the
 * bound-phones sync. Each sync is guarded by a preference flag that changes only when its request
 * succeeds, so a skipped or failed sync is tried again on a later call. Every body is an
 * ExpressCardParam wrapping one param-info object, and every response goes through parseResultData
 * to decide success.
 */
package com.miui.home.launcher.assistant.transition.service.express.model;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.service.express.model.params.BindPhoneParamInfo;
import com.miui.home.launcher.assistant.transition.service.express.model.params.ExpressCardParam;
import com.miui.home.launcher.assistant.transition.service.express.model.params.SyncBoundsInDeviceParamInfo;
import com.miui.home.launcher.assistant.transition.service.express.model.params.SyncEmptyPhoneParamInfo;
import com.miui.home.launcher.assistant.transition.service.express.model.params.VerifyPhoneParamInfo;
import com.miui.home.launcher.assistant.transition.service.express.model.response.ExpressResultData;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.UrlManager;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.List;

@SuppressWarnings("unused")
public class ExpressRequestManager {

    private static final String TAG = "Express.ExpressRequest";

    public static final int CARD_ID_EXPRESS = 3;
    public static final String CARD_SERVICE_KEY_EXPRESS = "express";

    private ExpressRequestManager() {
    }

    /**
     * Runs both syncs one after the other on a single background task and returns at once. Their
     * boolean results are dropped, because each sync records its own success in preferences.
     */
    public static void trySyncExpressDeviceBounds(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                tryExecuteEmptyPhoneSync(context);
                tryExecuteBoundsInDeviceSync(context);
            }
        });
    }

    private static boolean tryExecuteEmptyPhoneSync(Context context) {
        // The flag defaults to true, so a device with no stored value counts as clean. It is
        // cleared only after a successful sync, which stops the request from being sent again.
        if (!PrefUtil.getBoolean(context, "express_clean_device", true)) {
            PALog.i(TAG, "The device is not clean, sync empty phone ignored!");
            return false;
        }

        // A null list and an empty list both mean no bound phones. If any phone is bound, the sync
        // is skipped but the clean flag is kept, so the check runs again on the next call.
        List<String> phones = ExpressPreferences.getBindedPhones(context);
        if (phones != null && !phones.isEmpty()) {
            PALog.i(TAG, "bind phones exists, sync empty phone ignored!");
            return false;
        }

        boolean result = executeSyncEmptyPhone(context, SyncEmptyPhoneParamInfo.CAUSE_CLEAR_DEVICE);
        if (result) {
            PrefUtil.setBoolean(context, "express_clean_device", false);
        }
        return result;
    }

    private static boolean tryExecuteBoundsInDeviceSync(Context context) {
        // The flag defaults to false and becomes true only after a successful request, so a failed
        // sync is retried next time.
        boolean synced = PrefUtil.getBoolean(context, "express_sync_device_bounds", false);
        if (synced) {
            PALog.i(TAG, "The device bounds has been synced, ignore.");
            return false;
        }

        boolean result = executeSyncBoundsInDevice(context);
        if (result) {
            PrefUtil.setBoolean(context, "express_sync_device_bounds", true);
        }
        return result;
    }

    private static boolean executeSyncEmptyPhone(Context context, int cause) {
        // The status code is read after request returns. The cause goes into the log prefix so the
        // failure log shows which cause was sent.
        HttpPostRequest request = new HttpPostRequest(context, UrlManager.getExpressSyncEmptyPhoneUrl());
        request.setCustomParams(createSyncEmptyPhoneParams(cause));

        ExpressResultData data = request.request(ExpressResultData.class);
        return parseResultData(request.getStatusCode(), data, "sync empty phone with emptyCause: " + cause);
    }

    private static boolean executeSyncBoundsInDevice(Context context) {
        HttpPostRequest request = new HttpPostRequest(context, UrlManager.getExpressSyncBoundsInDeviceUrl());
        // The body carries the bound phones as read from ExpressPreferences at this moment.
        request.setCustomParams(createSyncBoundsParams(context));

        ExpressResultData data = request.request(ExpressResultData.class);
        return parseResultData(request.getStatusCode(), data, "sync bounds in device");
    }

    private static ExpressCardParam<SyncEmptyPhoneParamInfo> createSyncEmptyPhoneParams(int emptyCause) {
        SyncEmptyPhoneParamInfo syncParamInfo = new SyncEmptyPhoneParamInfo(emptyCause);
        return createExpressParams(syncParamInfo);
    }

    private static ExpressCardParam<SyncBoundsInDeviceParamInfo> createSyncBoundsParams(Context context) {
        List<String> phones = ExpressPreferences.getBindedPhones(context);
        SyncBoundsInDeviceParamInfo syncParamInfo = new SyncBoundsInDeviceParamInfo(phones);
        return createExpressParams(syncParamInfo);
    }

    /**
     * Builds a bind or unbind body: subType is passed through as given, together with the target
     * phone and the phones currently bound.
     */
    public static ExpressCardParam<BindPhoneParamInfo> createBindOrUnbindParams(Context context, int subType, String phone) {
        List<String> phones = ExpressPreferences.getBindedPhones(context);
        BindPhoneParamInfo bindPhoneParamInfo = new BindPhoneParamInfo(subType, phone, phones);
        return createExpressParams(bindPhoneParamInfo);
    }

    public static ExpressCardParam<VerifyPhoneParamInfo> createVerifyPhoneParams(Context context, String phone, String verifyCode) {
        List<String> phones = ExpressPreferences.getBindedPhones(context);
        VerifyPhoneParamInfo verifyPhoneParamInfo = new VerifyPhoneParamInfo(phone, verifyCode, phones);
        return createExpressParams(verifyPhoneParamInfo);
    }

    /**
     * Wraps any info object with card id 3 and the express service key, so every express body
     * shares one envelope.
     */
    private static <T> ExpressCardParam<T> createExpressParams(T requestInfo) {
        ExpressCardParam<T> expressCardParam = new ExpressCardParam<>();
        expressCardParam.cardId = CARD_ID_EXPRESS;
        expressCardParam.serviceKey = CARD_SERVICE_KEY_EXPRESS;
        expressCardParam.info = requestInfo;
        return expressCardParam;
    }

    /**
     * Success needs all three: status 0, a parsed body, and its success field true. For example,
     * status 0 with null data logs "data is null" and returns false.
     */
    public static boolean parseResultData(int status, ExpressResultData data, String msgPrefix) {
        if (status == 0 && data != null && data.success) {
            PALog.i(TAG, msgPrefix + " request succeed！");
            return true;
        } else {
            PALog.e(TAG, msgPrefix + " request failed！ status: " + status + ", error: "
                    + (data == null ? "data is null" : data.toString()));
            return false;
        }
    }
}
