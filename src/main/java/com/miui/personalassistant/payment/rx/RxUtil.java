package com.miui.personalassistant.payment.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Rx helpers for the payment pages: database work runs on the io threads, results on the main thread. */
public class RxUtil {
    public static <T> ObservableTransformer<T, T> subscribeOnIoObserveOnMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
