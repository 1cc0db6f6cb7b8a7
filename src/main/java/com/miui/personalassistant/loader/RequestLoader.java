package com.miui.personalassistant.loader;

import android.os.Handler;
import android.os.Looper;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.exception.NetworkAccessDeniedException;
import com.miui.personalassistant.exception.NetworkUnavailableException;
import com.miui.personalassistant.request.BaseResult;
import com.miui.personalassistant.request.BaseResult.State;
import com.miui.personalassistant.request.core.BaseRequest;
import com.miui.personalassistant.request.core.HttpRequest;
import com.miui.personalassistant.util.ThreadPool;

/**
 * One-shot runner of a single request, without the LoaderManager: the callback hears of the start on
 * the calling thread, parses the raw answer on a background thread, and gets the parsed result on the
 * main thread. A server request is read from the server; any other request through its request().
 * When the request or its parse fails, the result handed in comes back with the error's state.
 */
public class RequestLoader {
    private static final String TAG = "RequestLoader";

    public interface RequestLoaderCallBack {
        void onPreRequest(int requestCode);

        void onRequestFinished(int requestCode, BaseResult finalResult);

        BaseResult onParseRequest(int requestCode, Object rawResult, BaseResult previousResult);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RequestLoaderCallBack mLoaderCallBack;

    public void setLoaderCallBack(RequestLoaderCallBack callBack) {
        mLoaderCallBack = callBack;
    }

    public void request(final BaseRequest request, final BaseResult result) {
        final RequestLoaderCallBack callBack = mLoaderCallBack;
        final int requestCode = request.getRequestCode();
        if (callBack != null) {
            callBack.onPreRequest(requestCode);
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BaseResult finalResult = result;
                try {
                    Object raw = request instanceof HttpRequest
                            ? ((HttpRequest) request).requestServer() : request.request();
                    if (callBack != null) {
                        finalResult = callBack.onParseRequest(requestCode, raw, result);
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "request " + requestCode, e);
                    if (result != null) {
                        result.setState(e instanceof NetworkUnavailableException ? State.NETWORK_ERROR
                                : e instanceof NetworkAccessDeniedException ? State.NETWORK_ACCESS_ERROR
                                : State.SERVICE_ERROR);
                    }
                }
                final BaseResult delivered = finalResult;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onRequestFinished(requestCode, delivered);
                        }
                    }
                });
            }
        });
    }
}
