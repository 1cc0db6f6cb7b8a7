/*
 * Keeps a presenter's view and context from attachView until releaseResource clears both, so
 * subclasses that read them must tolerate null after release.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.presenter;

import android.content.Context;

public class BaseRedEnvelopePresenter<T> implements IPresenter<T> {
    /**
     * presenter的view 界面
     */
    protected T mView;

    /**
     * presenterContext
     */
    protected Context mContext;

    @Override
    public void attachView(Context context, T view) {
        this.mView = view;
        this.mContext = context;
    }

    @Override
    public void releaseResource() {
        mView = null;
        mContext = null;
    }
}
