/*
 * Runs one query once posted by TorveVoController: it wires a repository with a cloud data source
 * and a RepositoryQueryCallback around a MaMlQueryCallback, then checks the stored copy for the
 * request key. A stored copy older than six hours or a forced update yields error -103, a missing
 * or empty copy yields -100, and any exception yields -1000. Otherwise the parsed content is
 * passed to onSuccess.
 */
package app.torvevo;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import maml.TorveVoDataSource;
import maml.MaMlDataRepository;
import maml.RepositoryQueryCallback;

/**
 * 读取本地缓存的 MaMl 内容，并通过回调返回查询结果。
 */
public final class MaMlQueryTask implements Runnable {
    public final TorveVoController controller;
    public final MaMlRequestInfo requestInfo;
    public final ArrayBlockingQueue resultQueue;
    public final AtomicBoolean timedOut;
    public final AtomicBoolean completed;
    public final TorveVoNotifyTask callback;

    public MaMlQueryTask(TorveVoController controller, MaMlRequestInfo requestInfo, ArrayBlockingQueue resultQueue, AtomicBoolean timedOut, AtomicBoolean completed, TorveVoNotifyTask callback) {
        this.controller = controller;
        this.requestInfo = requestInfo;
        this.resultQueue = resultQueue;
        this.timedOut = timedOut;
        this.completed = completed;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TorveVoController controller = this.controller;
        MaMlRequestInfo requestInfo = this.requestInfo;
        ArrayBlockingQueue resultQueue = this.resultQueue;
        AtomicBoolean timedOut = this.timedOut;
        AtomicBoolean completed = this.completed;
        TorveVoNotifyTask callback = this.callback;

        // A new repository and callback chain is built on every run; nothing is reused between
        // queries.
        MaMlDataRepository maMlDataRepository = new MaMlDataRepository();
        maMlDataRepository.cloudDataSource = new TorveVoDataSource();
        MaMlQueryCallback maMlQueryCallback = new MaMlQueryCallback(controller, requestInfo, resultQueue, timedOut, completed, callback);
        RepositoryQueryCallback repositoryQueryCallback = new RepositoryQueryCallback(requestInfo, maMlQueryCallback, maMlDataRepository);
        try {
            String key = requestInfo.key;
            // The timestamp and the content are stored under separate preference keys, each
            // suffixed with the request key.
            long cacheTime = PreferenceUtils.preferences.getLong("ma_ml_cloud_content_time_" + key);
            long duration = System.currentTimeMillis() - cacheTime;
            Log.i("MaMlExpand:MaMlLocalDataSource", "getMaMlInfo duration:" + duration);
            // 21600000 ms is six hours: a copy saved 7 hours ago gives a duration of 25200000 and
            // is rejected, while one saved 5 hours ago is used unless forceUpdate is set.
            if (duration > 21600000 || requestInfo.forceUpdate) {
                Log.i("MaMlExpand:MaMlLocalDataSource", "invalid store");
                repositoryQueryCallback.onError(-103, new Exception("invalid store"));
                return;
            }
            String maMlContent = PreferenceUtils.preferences.getString("ma_ml_cloud_content_" + key);
            if (TextUtils.isEmpty(maMlContent)) {
                Log.i("MaMlExpand:MaMlLocalDataSource", "key:" + key + " no local store");
                repositoryQueryCallback.onError(-100, new Exception("no maml content in local "));
            } else {
                Log.i("MaMlExpand:MaMlLocalDataSource", "key:" + key + " use local store");
                // Gson parses the stored JSON straight into TorveVoInfo; malformed JSON throws and
                // lands in the catch as -1000.
                TorveVoInfo torveVoInfo = new Gson().fromJson(maMlContent, TorveVoInfo.class);
                repositoryQueryCallback.onSuccess(torveVoInfo);
            }
        } catch (Exception e) {
            repositoryQueryCallback.onError(-1000, e);
        }
    }
}
