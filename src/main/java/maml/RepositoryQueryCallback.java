/*
 * Handles the result of a first lookup for a request. On success the info goes through
 * checkNeedDownload and prepareImages to the caller. Then, when online and at least 2000 ms after
 * the last cloud query for the same key, the time is recorded and the cloud is queried again with
 * no caller callback. On failure the cloud is queried with the caller's callback when online, or
 * -101 is reported when not.
 */
package maml;

import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.utils.NetworkUtils;
import com.miui.personalassistant.utils.PreferenceUtils;

import org.jetbrains.annotations.NotNull;

import prefs.DataStoreWriter;

public final class RepositoryQueryCallback implements MaMlQueryCallback {

    public final MaMlDataRepository repository;

    public final torvevo.MaMlQueryCallback queryCallback;

    public final MaMlRequestInfo requestInfo;

    public RepositoryQueryCallback(MaMlRequestInfo requestInfo, torvevo.MaMlQueryCallback queryCallback, MaMlDataRepository repository) {
        this.repository = repository;
        this.queryCallback = queryCallback;
        this.requestInfo = requestInfo;
    }

    @Override
    public void onSuccess(@NotNull TorveVoInfo cloudInfo) {
        MaMlDataRepository.checkNeedDownload(repository, cloudInfo);
        repository.prepareImages(cloudInfo, queryCallback);
        if (NetworkUtils.isNetworkAvailable(PAApplication.instance)) {
            MaMlDataRepository repository = this.repository;
            MaMlRequestInfo requestInfo = this.requestInfo;

            String key = requestInfo.key;
            String quickCloudQueenTime = "maml_query_time_" + key;
            long cloudQueueTime = PreferenceUtils.prefs.getLong(quickCloudQueenTime);
            long currentTimeMillis = System.currentTimeMillis();
            // The throttle is per key: a last query at 10000 ms and a current time of 11500 ms
            // gives 1500 < 2000, so no refresh happens.
            if (currentTimeMillis - cloudQueueTime < 2000) {
                Log.i("MaMlExpand:MaMlDataRepository", "query too fast");
                return;
            }
            // The time is saved before querying, so a second success within 2000 ms is throttled.
            DataStoreWriter.putLong("maml_query_time_" + requestInfo.key, currentTimeMillis);

            MaMlDataRepository.queryCloud(requestInfo, null, repository);
        }
    }

    @Override
    public void onFailure(int errorCode, Exception exception) {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(PAApplication.instance);
        torvevo.MaMlQueryCallback callback = this.queryCallback;
        MaMlDataRepository repository = this.repository;
        if (isNetworkAvailable) {
            MaMlDataRepository.queryCloud(requestInfo, callback, repository);
        } else {
            MaMlCallbackDispatcher.notifyFailure(-101, new Exception("no network"), callback);
        }
    }
}
