/*
 * Adapts a cloud query result to the repository's image step. A successful TorveVoInfo is checked
 * for missing local images and then passed to prepareImages with the caller's callback. A failure
 * is logged and its code forwarded unchanged to that callback.
 */
package maml;

import android.util.Log;

import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;

import org.jetbrains.annotations.NotNull;

public final class CloudQueryCallback implements MaMlQueryCallback {

    public final MaMlDataRepository repository;

    public final torvevo.MaMlQueryCallback queryCallback;

    public CloudQueryCallback(MaMlDataRepository repository, torvevo.MaMlQueryCallback queryCallback) {
        this.repository = repository;
        this.queryCallback = queryCallback;
    }

    @Override
    public void onSuccess(@NotNull TorveVoInfo torveVoInfo) {
        MaMlDataRepository repository = this.repository;
        // This must run first, because prepareImages branches on the needDownload flag it sets.
        MaMlDataRepository.checkNeedDownload(repository, torveVoInfo);
        repository.prepareImages(torveVoInfo, queryCallback);
    }

    @Override
    public void onFailure(int code, Exception exception) {
        Log.e("MaMlExpand:MaMlDataRepository", "queryCloud", exception);
        MaMlCallbackDispatcher.notifyFailure(code, exception, CloudQueryCallback.this.queryCallback);
    }
}
