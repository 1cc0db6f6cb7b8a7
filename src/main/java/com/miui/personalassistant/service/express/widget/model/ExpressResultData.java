/*
 * Turns a raw Retrofit string response into a success flag and error text for
 * ExpressRequestManager.
 */
package com.miui.personalassistant.service.express.widget.model;

import android.text.TextUtils;

import retrofit2.Response;

public class ExpressResultData {
    public static final int STATUS_OK = 0;

    public boolean success;
    public String errorMsg;
    public DebugEntity debug;

    public ExpressResultData() {
    }

    public ExpressResultData(Response<String> response) {
        parseResponse(response);
    }

    /**
     * A null response leaves the fields as they were, so a new instance stays unsuccessful.
     * Success needs an HTTP success code and a body that is empty or the literal text null; any
     * other body is kept as the error message.
     */
    public void parseResponse(Response<String> response) {
        if (response == null) {
            return;
        }

        errorMsg = response.body();
        success = response.isSuccessful() && ("null".equals(errorMsg) || TextUtils.isEmpty(errorMsg));
    }

    @Override
    public String toString() {
        return "ExpressResultData{" +
                "success=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", debug=" + debug +
                '}';
    }

    public static class DebugEntity {
        public String ip;
        public String time;

        @Override
        public String toString() {
            return "DebugEntity{" +
                    "ip='" + ip + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }
    }
}
