// Stand-in for the sign-in SDK's ServiceTokenResult (com.xiaomi.passport.servicetoken): a service token request's outcome (token or error code and message) for one service id.
package com.xiaomi.passport.servicetoken;

import android.os.Bundle;

public final class ServiceTokenResult {
    public enum ErrorCode {
        ERROR_NONE, ERROR_UNKNOWN, ERROR_REMOTE_EXCEPTION, ERROR_CANCELLED, ERROR_TIME_OUT
    }

    /** The service id the token is for. */
    public final String context;
    public final String token;
    public final ErrorCode errorCode;
    public final String errorMessage;

    public ServiceTokenResult(Builder builder) {
        this.context = builder.context;
        this.token = builder.token;
        this.errorCode = builder.errorCode;
        this.errorMessage = builder.errorMessage;
    }

    /** Reads a result handed back by the sign-in UI; an unknown or missing error code counts as none when a token came, else as unknown. */
    public static ServiceTokenResult fromBundle(Bundle bundle, String context) {
        Builder builder = new Builder(context);
        if (bundle != null) {
            builder.token = bundle.getString("serviceToken");
            builder.errorMessage = bundle.getString("errorMessage");
            String code = bundle.getString("errorCode");
            try {
                builder.errorCode = code == null ? null : ErrorCode.valueOf(code);
            } catch (IllegalArgumentException e) {
                builder.errorCode = null;
            }
        }
        if (builder.errorCode == null) {
            builder.errorCode = builder.token != null ? ErrorCode.ERROR_NONE : ErrorCode.ERROR_UNKNOWN;
        }
        return new ServiceTokenResult(builder);
    }

    public static final class Builder {
        public final String context;
        public String token;
        public ErrorCode errorCode = ErrorCode.ERROR_NONE;
        public String errorMessage;

        public Builder(String context) {
            this.context = context;
        }
    }
}
