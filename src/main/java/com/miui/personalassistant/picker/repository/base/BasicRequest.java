/*
 * Base for network requests built in three steps: onCreateParams builds the parameters,
 * onCreateRequest turns them into a Retrofit call, and execute runs that call synchronously and
 * wraps the outcome in a ResponseWrapper. A disconnected network, a null call, an HTTP error and
 * exceptions during the call each come back as a failed wrapper rather than being thrown. The
 * enqueue variants post work to TaskScheduler and differ in where the callback runs.
 * executeAndPostCallback moves only the callback to the main thread, through DispatchRunnable.
 * getService creates the Retrofit service lazily from the subclass's generic Service argument.
 */
package com.miui.personalassistant.picker.repository.base;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.network.event.RequestTimeListener;
import com.miui.personalassistant.network.event.PAResponseMonitor;
import com.miui.personalassistant.network.response.exception.ApiException;
import com.miui.personalassistant.utils.MainThreadHandler;
import com.miui.personalassistant.utils.NetworkUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;

import callbacks.CallbackRunnable;
import network.ServiceLocator;
import app.task2.TaskScheduler;

public abstract class BasicRequest<Params, Service, Response> {
    private Context mContext;
    private Service mService;

    public BasicRequest(Context context) {
        mContext = context;
    }

    /**
     * sync execute a request (p, s, r)
     */
    public ResponseWrapper<Response> execute() {
        final String className = this.getClass().getSimpleName();

        // Checked before any parameters are built; the failure carries
        // Error.Code.NETWORK_DISCONNECTED, which is -100.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            PAResponseMonitor.reportNotRequested(className, Error.Message.NETWORK_DISCONNECTED);
            return new ResponseWrapper<>(Error.Code.NETWORK_DISCONNECTED, Error.Message.NETWORK_DISCONNECTED);
        }
        // execute a request (from p, s, r)
        try {
            long startTime = System.nanoTime();
            /// p ///
            Params params = onCreateParams();
            long paramsEndTime = System.nanoTime();

            retrofit2.Call<Response> call = onCreateRequest(params);
            // BasicPagingRequest's default onCreateRequest returns null, so a paging subclass that
            // does not override it ends here with code -1.
            if (call == null) {
                PAResponseMonitor.reportNotRequested(className, "onCreateRequest returned null");
                return new ResponseWrapper<>(-1, "Call is null");
            }
            // Called before call.execute, so the logged span covers only parameter building and
            // not the network round trip.
            analysisParamsBuilderTime(startTime, paramsEndTime, call);
            /// s ///
            retrofit2.Response<Response> response = call.execute();

            /// r ///
            if (response.isSuccessful()) {
                // Retrofit can return a null body on success, for example for a 204. That gives a
                // successful wrapper with null data, which PagingSource treats as the end of the
                // list.
                return new ResponseWrapper<>(response.body());
            } else {
                okhttp3.Response raw = response.raw();

                // The HTTP status code and reason phrase become errorCode and errorMsg, e.g. 404
                // with its message.
                return new ResponseWrapper<>(raw.code(), raw.message());
            }
        } catch (ApiException e) {
            // ApiException keeps its own code and message; any other exception becomes -1 with the
            // exception's message, which may be null.
            return new ResponseWrapper<>(e.getCode(), e.getMsg());
        } catch (Exception e) {
            return new ResponseWrapper<>(-1, e.getMessage());
        }
    }

    private void analysisParamsBuilderTime(long startTimeInNS, long paramsEndTimeInNS, retrofit2.Call<Response> call) {
        try {
            HttpUrl secretUrl = call.request().url();
            String url = secretUrl != null ? secretUrl.toString() : "";
            // Dividing nanoseconds by 1,000,000 gives milliseconds, e.g. 5,000,000,000 ns becomes
            // 5000 ms.
            RequestTimeListener.logBuildParamsTime(startTimeInNS / 1000000, url, paramsEndTimeInNS / 1000000);
        } catch (Exception e) { // 为了防止上面的代码出现异常，导致请求没有发出
            Log.e(String.valueOf(this), "analysisParamsBuilderTime.secretUrl failed", e);
        }
    }

    /**
     * sync execute a request on the calling thread
     */
    public static void executeInBackground(BasicRequest request) {
        // Blocks the calling thread and discards the result.
        request.execute();
    }

    /**
     * sync execute a request, then deliver the response on the main thread
     */
    public static void executeAndPostCallback(BasicRequest request, RequestCallback requestCallback) {
        // The request blocks the calling thread; only the callback is moved to the main thread,
        // through DispatchRunnable kind 0.
        ResponseWrapper response = request.execute();

        MainThreadHandler.post(new DispatchRunnable(
                0,
                requestCallback,
                response
        ));
    }

    public static void deliverResponse(RequestCallback requestCallback, ResponseWrapper responseWrapper) {
        // Calls back on the current thread with no null check on the callback.
        requestCallback.onResponse(responseWrapper);
    }

    /**
     * enqueue a request (p, s, r) on a background thread
     */
    public void enqueue() {
        // TaskRunnable kind 0 just calls execute, so the result is dropped.
        TaskScheduler.post(new TaskRunnable(this, 0));
    }

    public void enqueueWithCallback(RequestCallback<Response> callback) {
        // With no callback this falls back to a fire-and-forget enqueue.
        if (callback == null) {
            enqueue();
            return;
        }

        // The callback runs inside the posted task, not on the main thread, so
        // PagingSource.onResponse also runs there.
        Runnable runnable = () -> callback.onResponse(execute());
        TaskScheduler.post(runnable);
    }

    public void enqueueWithMainThreadCallback(RequestCallback<Response> callback) {
        if (callback == null) {
            enqueue();
            return;
        }

        TaskScheduler.post(new CallbackRunnable(
                1,
                this,
                callback
        ));
    }

    /**
     * @return create params
     */
    public abstract Params onCreateParams();

    /**
     * @return create a call, a null call is reported as a failure
     */
    public abstract retrofit2.Call<Response> onCreateRequest(Params params);

    /**
     * @return get api-service class, must be into the generic
     */
    public Class<Service> getServiceClass() {
        try {
            // Reads the type arguments of the runtime class's direct superclass; index 1 is
            // Service. For class X extends BasicRequest<P, S, R> this yields S. If the direct
            // superclass is not parameterized, as with a non-generic subclass of X, the cast fails
            // and IllegalStateException is thrown.
            Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
            return (Class<Service>) types[1];
        } catch (Exception e) {
            throw new IllegalStateException("please add <Params, Service, Response> correctly.");
        }
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * @return the lazily created service instance
     */
    public Service getService() {
        // Created on first use and reused for later calls on the same request object.
        if (mService == null) {
            mService = ServiceLocator.get(mContext).create(getServiceClass());
        }
        return mService;
    }
}
