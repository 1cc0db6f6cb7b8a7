/*
 * Runs the card's server calls off the main thread through one shared repository. getInstance
 * keeps the instance only weakly, so once nothing else holds it a later call builds a fresh one
 * with its own data source. Fetch results come back on the main thread as a success or error
 * callback; reports are fire-and-forget.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.data.repository;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.service.redenvelope.callback.GetRedEnvelopeCallback;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.RedEnvelopeBean;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;

public class RedEnvelopeRepository {
    private RedEnvelopeCloudDataSource mRedEnvelopeCloudDataSource = new RedEnvelopeCloudDataSource();

    private static WeakReference<RedEnvelopeRepository> sWeakReferenceRepository;

    public static RedEnvelopeRepository getInstance() {
        RedEnvelopeRepository repository = sWeakReferenceRepository == null ? null : sWeakReferenceRepository.get();
        if(repository == null) {
            repository = new RedEnvelopeRepository();
            sWeakReferenceRepository = new WeakReference<>(repository);
        }
        return repository;
    }

    /**
     * 异步获取红包数据
     * @param context         上下文
     */
    public void getRedEnvelopAsync(final Context context,  final GetRedEnvelopeCallback redEnvelopeCallback) {
        ThreadDispatcher.runInBackground(() -> {
            final RedEnvelopeBean redEnvelopeBean = mRedEnvelopeCloudDataSource.fetchRedEnvelope(context);
            ThreadDispatcher.postToMainThread(() -> {
                // A null callback still lets the request run; its result is simply dropped.
                if(redEnvelopeCallback == null) {
                    return;
                }
                // Any non-null bean counts as success here; checking that it has enough content is
                // left to the callback.
                if(redEnvelopeBean != null) {
                    redEnvelopeCallback.onGetSuccess(redEnvelopeBean);
                } else {
                    redEnvelopeCallback.onGetError();
                }
            });
        });
    }

    /**
     * 异步上报事件(点击、曝光)数据到服务端（上报失败不做重试）
     * @param context   上下文
     * @param eventType 上报事件类型
     */
    public void reportRedEnvelopeData(final Context context, final int eventType) {
        // The reply string from the server is ignored.
        ThreadDispatcher.runInBackground(() -> mRedEnvelopeCloudDataSource.reportRedEnvelopeData(context, eventType));
    }
}
