/*
 * Wraps a Retrofit instance to create API service interfaces and to run their Observables, passing
 * results to a ResponseListener through BaseObserver. The default Retrofit uses the tracking
 * client from OkHttpClientBuilder, with a Gson converter and an RxJava2 call adapter.
 */
package com.miui.personalassistant.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.debug.env.HostManager;
import com.miui.personalassistant.payment.rx.RxUtil;

import io.reactivex.Observable;
import network.gson.GsonResponseConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * Resolved once when the class loads, so a host changed later affects neither existing nor new
     * instances.
     */
    public static final String BASE_URL = HostManager.getApiHost(Application.getAppContext());
    private Retrofit mRetrofit;

    public HttpManager(Retrofit retrofit) {
        mRetrofit = retrofit;
    }

    public HttpManager(boolean needEncrypt) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(new OkHttpClientBuilder().buildCustomClient(true, needEncrypt))
                .addConverterFactory(new GsonResponseConverterFactory(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T createService(@NonNull Class<T> clz) {
        // Returns null only when the instance was built with a null Retrofit.
        return mRetrofit == null ? null : mRetrofit.create(clz);
    }

    public <T> void requestRemote(@NonNull Observable<T> observable) {
        requestRemote(observable, null);
    }

    /**
     * Threading comes from RxUtil's transformer. The observer keeps no Disposable, so the caller
     * has no handle here to cancel the request.
     */
    public <T> void requestRemote(@NonNull Observable<T> observable, @Nullable ResponseListener<T> listener) {
            observable
                .compose(RxUtil.<T>subscribeOnIoObserveOnMain())
                .subscribe(new BaseObserver<>(listener));
    }
}
