/*
 * Sends the same request again while the response is not 2xx, up to maxRetry extra times. After a
 * 401 it first invalidates the account auth token. The number of retries made is stored on the
 * shared NetworkTrackEvent. An IOException from proceed propagates at once, with no further
 * retries and no retry count recorded.
 */
package com.miui.personalassistant.http.interceptor;

import androidx.annotation.NonNull;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.http.NetworkTrackEvent;
import com.miui.personalassistant.util.XiaomiAccount;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private static final String TAG = "RetryInterceptor";

    private int maxRetry;
    private NetworkTrackEvent mTrackEvent;

    public RetryInterceptor(int maxRetry, @NonNull NetworkTrackEvent trackEvent) {
        this.maxRetry = maxRetry;
        this.mTrackEvent = trackEvent;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int count = 0;
        // For example, with maxRetry 2 and three 500 responses, count ends at 2 and the last 500
        // is returned. A maxRetry of zero or less never retries.
        while (!response.isSuccessful() && count < maxRetry) {
            count++;
            PALog.d(TAG, "intercept: retry %d times", count);

            // Invalidate token if response is auth-failed
            if (response.code() == 401) {
                XiaomiAccount.invalidateAuthToken(Application.getAppContext());
            }
            // Each failed response is closed before resending so its body does not hold a
            // connection open.
            response.close();
            response = chain.proceed(request);
        }

        // Track retry count
        mTrackEvent.setRetryCount(count);

        return response;
    }
}
