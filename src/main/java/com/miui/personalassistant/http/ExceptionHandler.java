/*
 * Turns a request failure into user feedback. getStatusCode sorts the throwable into a StatusCode
 * by its type, HTTP status or API code. handleException then shows a toast for server and network
 * failures, stays silent for 401, and logs everything else.
 */
package com.miui.personalassistant.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.network.response.exception.ApiException;
import com.miui.personalassistant.util.ToastUtil;

import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ExceptionHandler {
    private static final String TAG = "ExceptionHandler";

    public ExceptionHandler() {}

    @NonNull
    private StatusCode getStatusCode(Throwable e) {
        // UnknownHostException, raised when the host name cannot be resolved, is treated as no
        // network.
        if (e instanceof UnknownHostException) {
            return StatusCode.STATUS_NETWORK_UNAVAILABLE;
        } else if (e instanceof HttpException) {
            return transferHttpCode((HttpException) e);
        } else if (e instanceof ApiException) {
            return transferApiCode((ApiException) e);
        } else {
            return StatusCode.STATUS_OTHER_ERROR;
        }
    }

    /**
     * Only 401 and 404 get their own status. For example, a 500 becomes STATUS_OTHER_ERROR and is
     * only logged.
     */
    private StatusCode transferHttpCode(HttpException e) {
        switch (e.code()) {
            case 401:
                return StatusCode.STATUS_UNAUTHORIZED;
            case 404:
                return StatusCode.STATUS_SERVICE_UNAVAILABLE;
            default:
                return StatusCode.STATUS_OTHER_ERROR;
        }
    }

    /**
     * Codes 1001, 1004 and 1006 count as server errors, and 1002, 1003 and 1005 as client errors.
     * 1999 and any unknown code count as other. For example, an ApiException with 1006 gives
     * STATUS_SERVER_ERROR and the service-unavailable toast.
     */
    private StatusCode transferApiCode(ApiException e) {
        StatusCode statusCode;
        switch (e.getCode()) {
            case ApiCode.ERROR:
                statusCode = StatusCode.STATUS_SERVER_ERROR;
                break;
            case ApiCode.PARAM_ERROR:
                statusCode = StatusCode.STATUS_CLIENT_ERROR;
                break;
            case ApiCode.PARAM_BLANK:
                statusCode = StatusCode.STATUS_CLIENT_ERROR;
                break;
            case ApiCode.DECODE_FAIL:
                statusCode = StatusCode.STATUS_SERVER_ERROR;
                break;
            case ApiCode.PARAM_TOO_LONG:
                statusCode = StatusCode.STATUS_CLIENT_ERROR;
                break;
            case ApiCode.QPS_OVER_LIMITING:
                statusCode = StatusCode.STATUS_SERVER_ERROR;
                break;
            case ApiCode.INTERNAL_ERROR:
                statusCode = StatusCode.STATUS_OTHER_ERROR;
                break;
            default:
                // unknown server codes are treated as other errors
                statusCode = StatusCode.STATUS_OTHER_ERROR;
                break;
        }
        return statusCode;
    }

    public void handleException(Throwable e) {
        StatusCode statusCode = getStatusCode(e);
        Context context = Application.getAppContext();
        // Without an application context nothing happens, not even logging.
        if (context == null) {
            return;
        }
        switch (statusCode) {
            // A 401 is dropped without a toast or a log entry.
            case STATUS_UNAUTHORIZED:
                break;
            case STATUS_SERVER_ERROR:
                ToastUtil.show(context, R.string.express_setting_service_unavailable);
                break;
            case STATUS_NETWORK_UNAVAILABLE:
                ToastUtil.show(context, R.string.express_setting_network_unavailable);
                break;
            // Client errors, STATUS_SERVICE_UNAVAILABLE from a 404, and other errors end up here
            // and are only logged.
            default:
                PALog.e(TAG, "catch exception", e);
        }
    }
}
