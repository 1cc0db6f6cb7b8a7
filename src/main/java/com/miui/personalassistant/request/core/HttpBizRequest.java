/*
 * Runs a server request either synchronously through getData or in the background through get. The
 * background path reports an optional cached value and then the fresh response to a listener on
 * the calling thread. Both paths share the last result in mResponse.
 */
package com.miui.personalassistant.request.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Cache;
import com.miui.personalassistant.util.ThreadDispatcher;

public abstract class HttpBizRequest extends HttpRequest{

    private static final String TAG = "HttpBizRequest";

    public HttpBizRequest(Context context) {
        super(context);
        // Calls the subclass's getUrl before the subclass's fields are initialized, so getUrl must
        // not rely on them.
        setUrl(getUrl());
        setDecryptData(false);
    }

    @Override
    public abstract String getUrl();

    private String mResponse;

    public String getResponse() {
        return mResponse;
    }

    public void setResponse(String response) {
        this.mResponse = response;
    }

    public String getData() {
        try {
            mResponse = requestServer();
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
        return mResponse;
    }

    private IDataStatusChangedListener mListener;

    private static final int REQUEST_DATA_CACHEED = 0;
    private static final int REQUEST_DATA_LOADED = 1;

    public void get(IDataStatusChangedListener listener) {
        this.mListener = listener;
        new Task().execute();
    }

    /**
     * Dropping the listener makes messages still queued do nothing; the background request keeps
     * running.
     */
    public void cancelRequest() {
        if (mListener != null) {
            mListener = null;
        }
        mResponse = null;
    }

    private class Task implements Runnable {

        private Handler mHandler;

        @TargetApi(3)
        public void execute() {
            // A Handler built without a Looper binds to the current thread's Looper, so get needs
            // a thread that has one.
            mHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // mResponse is read when the message is handled, not when it was sent, so
                        // if the server call finishes first the cache callback also receives the
                        // server response.
                        case REQUEST_DATA_CACHEED:
                            if (mListener != null) {
                                mListener.onCacheGot(mResponse);
                            }
                            break;
                        case REQUEST_DATA_LOADED:
                            if (mListener != null) {
                                mListener.onDataStatusChanged(mResponse);
                            }
                            break;
                    }
                    return true;
                }
            });
            ThreadDispatcher.runInBackground(this);
        }

        @Override
        public void run() {
            if (getRequestCache()) {
                String cache = Cache.get(mContext, getCacheKey());
                PALog.i(TAG, "getCache=" + cache + "\tcacheKey=" + getCacheKey());
                mResponse = cache;
                mHandler.sendEmptyMessage(REQUEST_DATA_CACHEED);
            }
            try {
                mResponse = requestServer();
            } catch (Exception e) {
                PALog.e(TAG, "Exception", e);
            }
            // Sent even when the server call failed; the listener then gets whatever mResponse
            // held, such as the cached value.
            mHandler.sendEmptyMessage(REQUEST_DATA_LOADED);
        }
    }
}
