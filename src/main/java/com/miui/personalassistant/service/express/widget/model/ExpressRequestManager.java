/*
 * Builds the express card's sync requests and sends them to the server. Each request wraps a
 * parameter object in an ExpressCardParam stamped with CARD_ID_EXPRESS and
 * CARD_SERVICE_KEY_EXPRESS. It is sent through the repository's HTTP service with a blocking
 * execute, and the reply is judged by ExpressResultData and parseResultData. The public try
 * methods are the entry points: one runs the bound-phones sync until it first succeeds, guarded by
 * a preference flag, and the other reports an empty phone list.
 */
package com.miui.personalassistant.service.express.widget.model;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.widget.model.params.BindPhoneParamInfo;
import com.miui.personalassistant.service.express.widget.model.params.ExpressCardParam;
import com.miui.personalassistant.service.express.widget.model.params.SyncBoundsInDeviceParamInfo;
import com.miui.personalassistant.service.express.widget.model.params.SyncEmptyPhoneParamInfo;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.PreferenceUtils;

import prefs.DataStoreWriter;

import java.util.List;

import retrofit2.Response;

public class ExpressRequestManager {
    private static final String TAG = "Express.ExpressRequest";
    private ExpressRequestManager() {}

    /**
     * Only builds the parameters and sends nothing. They carry bindType, the phone number and the
     * bound phones currently stored in ExpressPreferences.
     */
    public static ExpressCardParam<BindPhoneParamInfo> createBindOrUnbindParams(Context context, int bindType,
                                                                                String phoneNum) {
        Log.i(TAG, "createBindOrUnbindParams, bindType: " + bindType);
        List<String> bindPhones = ExpressPreferences.getBindedPhones(context);
        return createExpressParams(new BindPhoneParamInfo(bindType, phoneNum, bindPhones));
    }

    /**
     * Generic wrapper shared by the request builders, so each request carries the same card id and
     * service key.
     */
    private static <T> ExpressCardParam<T> createExpressParams(T paramInfo) {
        Log.i(TAG, "createExpressParams");
        DebugLog.d(TAG, "info: " + paramInfo);

        ExpressCardParam<T> cardParam = new ExpressCardParam<>();
        cardParam.cardId = CARD_ID_EXPRESS;
        cardParam.serviceKey = CARD_SERVICE_KEY_EXPRESS;
        cardParam.info = paramInfo;
        return cardParam;
    }

    private static ExpressCardParam<SyncBoundsInDeviceParamInfo> createSyncBoundsParams(Context context) {
        Log.i(TAG, "createSyncBoundsParams");
        List<String> bindPhones = ExpressPreferences.getBindedPhones(context);
        return createExpressParams(new SyncBoundsInDeviceParamInfo(bindPhones));
    }

    private static ExpressCardParam<SyncEmptyPhoneParamInfo> createSyncEmptyPhoneParams(int emptyCause) {
        Log.i(TAG, "createSyncEmptyPhoneParams");
        return createExpressParams(new SyncEmptyPhoneParamInfo(emptyCause));
    }

    /**
     * execute() runs the call on the calling thread and waits for the response, so callers must be
     * on a thread that may block. Any exception, from the network or from parsing, is logged and
     * reported as false.
     */
    private static boolean executeSyncBoundsInDevice(Context context) {
        Log.i(TAG, "executeSyncBoundsInDevice");
        try {
            Response<String> response = ExpressRepository.getInstance(context).getHttpService()
                    .executeSyncBoundsInDevice(createSyncBoundsParams(context)).execute();
            ExpressResultData error = new ExpressResultData(response);
            // The status is derived from success, so parseResultData sees 0 on success and 5
            // otherwise; the 5 shows up only in the failure log.
            int status = error.success ? 0 : 5;
            boolean succeed = parseResultData(status, error, "sync bounds in device");
            Log.i(TAG, "executeSyncBoundsInDevice, result: " + succeed);
            return succeed;
        } catch (Exception e) {
            Log.e(TAG, "executeSyncEmptyPhone", e);
        }
        return false;
    }

    private static boolean executeSyncEmptyPhone(Context context, int emptyCause) {
        Log.i(TAG, "executeSyncEmptyPhone, emptyCause: " + emptyCause);
        try {
            Response<String> result = ExpressRepository.getInstance(context).getHttpService()
                    .executeSyncEmptyPhone(createSyncEmptyPhoneParams(emptyCause)).execute();
            ExpressResultData resultData = new ExpressResultData(result);
            int status = resultData.success ? 0 : 5;
            boolean succeed = parseResultData(status, resultData,
                    "sync empty phone with emptyCause: " + emptyCause);
            Log.i(TAG, "executeSyncEmptyPhone, result: " + succeed);
            return succeed;
        } catch (Exception e) {
            Log.e(TAG, "executeSyncEmptyPhone", e);
        }
        return false;
    }

    /**
     * True only when what is 0, data is non-null and data.success holds; every other combination
     * logs the operation, the status and the data's text, then returns false.
     */
    public static boolean parseResultData(int what, ExpressResultData data, String operation) {
        if (what == 0 && data != null && data.success) {
            Log.i(TAG, operation + " request succeed！");
            return true;
        } else {
            String errorInfo;
            if (data == null) {
                errorInfo = "data is null";
            } else {
                errorInfo = data.toString();
            }
            Log.e(TAG, operation + " request failed！ status: " + what + ", error: " + errorInfo);
            return false;
        }
    }

    /**
     * Runs the bound-phones sync until it first succeeds. The flag key_migrate_4_to_5 is read from
     * PreferenceUtils.preferences and set through DataStoreWriter only after success, so a failed
     * attempt is retried on the next call. Once the flag is set, it returns false without sending
     * anything, the same value a failure gives.
     */
    public static boolean tryExecuteBoundsInDeviceSync(Context context) {
        boolean migrated = PreferenceUtils.preferences.getBoolean("key_migrate_4_to_5", false);
        Log.i(TAG, "tryExecuteBoundsInDeviceSync, migrated: " + migrated);
        if (!migrated) {
            boolean succeed = ExpressRequestManager.executeSyncBoundsInDevice(context);
            if (succeed) {
                DataStoreWriter.putBoolean("key_migrate_4_to_5", true);
            }
            return succeed;
        }
        return false;
    }

    public static boolean tryExecuteCleanBoundPhones(Context context) {
        Log.i(TAG, "tryExecuteCleanBoundPhones");
        // Sends the empty-phone sync with an emptyCause of 0.
        return ExpressRequestManager.executeSyncEmptyPhone(context, 0);
    }

    public static final String CARD_SERVICE_KEY_EXPRESS = "express";
    public static final int CARD_ID_EXPRESS = 3;
}
