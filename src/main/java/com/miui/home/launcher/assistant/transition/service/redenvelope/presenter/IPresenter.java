/*
 * Declares a presenter that is given a context and view, then released.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.presenter;

import android.content.Context;

public interface IPresenter<T> {

    void attachView(Context context, T view);

    void releaseResource();

}
