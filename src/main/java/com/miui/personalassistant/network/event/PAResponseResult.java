/*
 * Describes the outcome of a failed, slow or skipped network request as an immutable record for
 * logging or reporting. Factory methods fill fields a case lacks with sentinels: Integer.MIN_VALUE
 * for an unknown HTTP or API code and -1 for an unmeasured cost. The constructor turns a null path
 * into "unknown" and cleans the message, and toString leaves out any field that holds a sentinel.
 */
package com.miui.personalassistant.network.event;

import androidx.annotation.NonNull;

import com.miui.personalassistant.network.response.exception.ApiException;

import java.io.IOException;

public final class PAResponseResult {
    public final Type type;
    public final String path;
    public final int httpCode;
    public final int apiCode;
    public final String message;
    public final Exception exception;
    public final long costMillis;

    public PAResponseResult(Type type, String path, int httpCode, int apiCode, String message, Exception exception, long costMillis) {
        this.type = type;
        if (path == null) {
            path = "unknown";
        }
        this.path = path;
        this.httpCode = httpCode;
        this.apiCode = apiCode;
        this.message = truncateMessage(message);
        this.exception = exception;
        this.costMillis = costMillis;
    }

    /**
     * Replaces line breaks with spaces so the message stays on one log line, then caps it at 256
     * characters; a 300-character text keeps its first 256, and null stays null.
     */
    public static String truncateMessage(String message) {
        if (message == null) {
            return null;
        }
        String result = message.replace('\n', ' ').replace('\r', ' ');
        if (result.length() <= 256) {
            return result;
        }
        return result.substring(0, 256);
    }

    public static PAResponseResult apiError(String path, int httpCode, int apiCode, String message, ApiException exception) {
        return new PAResponseResult(Type.API_ERROR, path, httpCode, apiCode, message, exception, -1L);
    }

    /**
     * A non-positive HTTP code, such as 0 when no response arrived, becomes the MIN_VALUE
     * sentinel, and the API code is always unknown here.
     */
    public static PAResponseResult networkError(String path, int httpCode, IOException exception) {
        return new PAResponseResult(Type.NETWORK_ERROR,
                path,
                httpCode > 0 ? httpCode : Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                exception == null ? "unknown network error" : exception.getMessage(),
                exception,
                -1L);
    }

    @NonNull
    @Override
    public final String toString() {
        // Produces text such as "API_ERROR path=/x http=500 api=7 message=bad", with cost, codes
        // and an empty message omitted when absent.
        StringBuilder sb = new StringBuilder(type.name());
        sb.append(" path=").append(path);
        if (costMillis != -1L) {
            sb.append(" cost=").append(costMillis).append("ms");
        }
        if (httpCode != Integer.MIN_VALUE) {
            sb.append(" http=").append(httpCode);
        }
        if (apiCode != Integer.MIN_VALUE) {
            sb.append(" api=").append(apiCode);
        }
        if (message != null && !message.isEmpty()) {
            sb.append(" message=").append(message);
        }
        return sb.toString();
    }

    public enum Type {
        HTTP_ERROR,
        API_ERROR,
        PARSE_ERROR,
        NETWORK_ERROR,
        NOT_REQUESTED,
        SLOW
    }
}
