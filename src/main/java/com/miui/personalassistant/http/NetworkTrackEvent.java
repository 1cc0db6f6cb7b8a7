/*
 * Mutable record of one request's tracking data: path, HTTP and server codes, start time, result,
 * retry count and exception text. OkHttpClientBuilder hands one instance to its tracking,
 * encryption and retry interceptors, so all three share it.
 */
package com.miui.personalassistant.http;

import com.miui.personalassistant.request.core.ResultType;

public class NetworkTrackEvent {
    private String mUrlPath;
    /**
     * -1 means no code has been recorded.
     */
    private int mHttpCode = -1; // http状态码
    private int mServerCode = -1; // 服务器错误码
    private long mStartTime;
    /**
     * Starts as failed, so a request that never records a result is reported as a failure.
     */
    private ResultType mResultType = ResultType.RESULT_FAILED;
    private int mRetryCount;
    private String mException;

    public String getUrlPath() {
        return mUrlPath;
    }

    public void setUrlPath(String urlPath) {
        mUrlPath = urlPath;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public void setHttpCode(int code) {
        mHttpCode = code;
    }

    public int getServerCode() {
        return mServerCode;
    }

    public void setServerCode(int code) {
        mServerCode = code;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long time) {
        mStartTime = time;
    }

    /**
     * Returns the enum ordinal, so reordering the ResultType constants changes the number
     * reported.
     */
    public int getResultType() {
        return mResultType.ordinal();
    }

    public void setResultType(ResultType type) {
        mResultType = type;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
    }

    public String getException() {
        return mException;
    }

    public void setException(String exception) {
        this.mException = exception;
    }
}
