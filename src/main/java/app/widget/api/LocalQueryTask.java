/*
 * Serves a MaMl query from locally stored content when that content is fresh. It reports the
 * outcome through a NetworkAwareCloudCallback that wraps a ControllerCallback and a new
 * MaMlDataRepository with a CloudDataSource. It reads the store time and JSON content under the
 * same key prefixes TorveVoStoreHelper writes. Each kind of miss is signalled with its own error
 * code, not with a return value. TorveVoController.queryMaMl submits it, and it carries that
 * call's queue and flags through to ControllerCallback.
 */
package app.widget.api;

import android.text.TextUtils;
import android.util.Log;

import app.privacy.PreferenceStore;

import com.google.gson.Gson;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import maml.cloud.CloudDataSource;
import maml.cloud.MaMlDataRepository;
import maml.cloud.NetworkAwareCloudCallback;

public final class LocalQueryTask implements Runnable {
    public final TorveVoController controller;
    public final MaMlRequestInfo requestInfo;
    public final ArrayBlockingQueue queue;
    public final AtomicBoolean timedOut;
    public final AtomicBoolean done;
    public final NotifyChangeTask callback;

    public LocalQueryTask(TorveVoController torveVoController, MaMlRequestInfo maMlRequestInfo, ArrayBlockingQueue arrayBlockingQueue, AtomicBoolean timedOut, AtomicBoolean done, NotifyChangeTask notifyChangeTask) {
        this.controller = torveVoController;
        this.requestInfo = maMlRequestInfo;
        this.queue = arrayBlockingQueue;
        this.timedOut = timedOut;
        this.done = done;
        this.callback = notifyChangeTask;
    }

    @Override
    public final void run() {
        TorveVoController torveVoController = this.controller;
        MaMlRequestInfo maMlRequestInfo = this.requestInfo;
        ArrayBlockingQueue arrayBlockingQueue = this.queue;
        AtomicBoolean timedOut = this.timedOut;
        AtomicBoolean done = this.done;
        NotifyChangeTask notifyChangeTask = this.callback;
        torveVoController.getClass();
        MaMlDataRepository cloudRepository = new MaMlDataRepository();
        cloudRepository.cloudDataSource = new CloudDataSource();
        ControllerCallback controllerCallback = new ControllerCallback(torveVoController, maMlRequestInfo, arrayBlockingQueue, timedOut, done, notifyChangeTask);
        // Every outcome of run, including the exceptions caught below, goes to this wrapper rather
        // than straight to controllerCallback.
        NetworkAwareCloudCallback networkAwareCloudCallback = new NetworkAwareCloudCallback(maMlRequestInfo, controllerCallback, cloudRepository);
        try {
            String key = maMlRequestInfo.key;
            long storeTime = PreferenceStore.prefs.getLong("ma_ml_cloud_content_time_" + key);
            // Age is measured in wall-clock milliseconds. Content stored at T and read at T plus 7
            // hours gives 25,200,000, which exceeds 21,600,000 and reports -103.
            long currentTimeMillis = System.currentTimeMillis() - storeTime;
            Log.i("MaMlExpand:MaMlLocalDataSource", "getMaMlInfo duration:" + currentTimeMillis);
            // Local content is valid for 6 hours unless an update is forced
            if (currentTimeMillis > 21600000L || maMlRequestInfo.forceUpdate) {
                Log.i("MaMlExpand:MaMlLocalDataSource", "invalid store");
                networkAwareCloudCallback.onError(-103, new Exception("invalid store"));
                return;
            }
            String string = PreferenceStore.prefs.getString("ma_ml_cloud_content_" + key);
            if (TextUtils.isEmpty(string)) {
                Log.i("MaMlExpand:MaMlLocalDataSource", "key:" + key + " no local store");
                // -100 separates a fresh timestamp with no stored content from a stale or forced
                // store, which is reported as -103.
                networkAwareCloudCallback.onError(-100, new Exception("no maml content in local "));
                return;
            }
            Log.i("MaMlExpand:MaMlLocalDataSource", "key:" + key + " use local store");
            networkAwareCloudCallback.onSuccess(new Gson().fromJson(string, TorveVoInfo.class));
        } catch (Exception e) {
            // Any failure here, such as stored JSON that Gson cannot parse, is reported as -1000
            // together with the exception.
            networkAwareCloudCallback.onError(-1000, e);
        }
    }
}
