/*
 * Connects an RxJava Observer to the optional ResponseListener. Subscribing triggers onPreRequest
 * and each emitted item triggers onSuccess. An error first goes to ExceptionHandler for a toast or
 * log entry and then to onFail. Completion only logs, and every callback tolerates a null
 * listener.
 */
package com.miui.personalassistant.http;

import android.support.annotation.Nullable;

import com.miui.personalassistant.config.PALog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseObserver<T> implements Observer<T> {
    private static final String TAG = "BaseObserver";

    private ExceptionHandler mHandler;
    private ResponseListener<T> mListener;

    public BaseObserver(@Nullable ResponseListener<T> listener) {
        mListener = listener;
        mHandler = new ExceptionHandler();
    }

    @Override
    public void onSubscribe(Disposable d) {
        PALog.d(TAG, "onSubscribe: " + Thread.currentThread().getName());
        if (mListener != null) {
            mListener.onPreRequest();
        }
    }

    /**
     * Runs once per emitted item, so a source that emits several items calls onSuccess several
     * times.
     */
    @Override
    public void onNext(T data) {
        if (mListener != null) {
            mListener.onSuccess(data);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mHandler != null) {
            mHandler.handleException(e);
        }
        if (mListener != null) {
            mListener.onFail();
        }
    }

    @Override
    public void onComplete() {
        PALog.d(TAG, "onComplete: ");
    }
}
