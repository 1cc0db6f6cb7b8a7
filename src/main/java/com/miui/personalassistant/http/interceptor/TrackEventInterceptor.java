/*
 * Fills the NetworkTrackEvent with the start time, URL path, and either the HTTP code or the
 * failure's exception type. It then reports the event through MiStatUtil when mTrackEventOpen is
 * set. The report fires in finally, after proceed returns or throws. Any later interceptor that
 * shares this event object has therefore written its fields, such as retry count or server code,
 * before the report is made.
 */
package com.miui.personalassistant.http.interceptor;

import androidx.annotation.NonNull;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.http.NetworkTrackEvent;
import com.miui.personalassistant.request.core.ResultType;
import com.miui.personalassistant.util.MiStatUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Track every request as MiStat event.
 */
public class TrackEventInterceptor implements Interceptor {

    private NetworkTrackEvent mTrackEvent;
    private boolean mTrackEventOpen;

    public TrackEventInterceptor(@NonNull NetworkTrackEvent trackEvent, boolean trackEventOpen) {
        mTrackEventOpen = trackEventOpen;
        mTrackEvent = trackEvent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        mTrackEvent.setStartTime(System.currentTimeMillis());

        if (request != null) {
            HttpUrl httpUrl = request.url();
            if (httpUrl != null) {
                mTrackEvent.setUrlPath(httpUrl.encodedPath());
            }
        }

        Response response = null;
        try {
            response = chain.proceed(request);

            if (response != null) {
                // Non-2xx responses raise no exception here; only their code is recorded.
                mTrackEvent.setHttpCode(response.code());
            }
        } catch (IOException e) {
            // Check if timeout
            if (e instanceof SocketTimeoutException) {
                // Only a SocketTimeoutException sets the timeout result. Other IOExceptions, such
                // as UnknownHostException, record just their class name.
                mTrackEvent.setResultType(ResultType.RESULT_TIMEOUT);
            }

            // Analyse exception and set it to track event
            mTrackEvent.setException(e.getClass().getSimpleName());

            // The exception is rethrown so callers still see the failure, and finally still
            // reports it.
            throw e;

        } finally {
            // do statistic!
            if (mTrackEventOpen) {
                // Runs on success, on IOException and on any runtime exception from the chain, so
                // every attempt through this interceptor is reported once.
                MiStatUtil.recordNetAvailableEvent(Application.getAppContext(), mTrackEvent);
            }
        }

        return response;
    }
}
