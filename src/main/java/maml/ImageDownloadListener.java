/*
 * Bundles the repository, the parsed cloud info and the caller's callback; prepareImages creates
 * one for each image download and hands it to MaMlImgDownload.start.
 */
package maml;

import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;

/**
 * 图片下载时传递的仓库、云端数据和回调
 */
public final class ImageDownloadListener {
    public final MaMlDataRepository repository;

    public final TorveVoInfo cloudInfo;

    public final torvevo.MaMlQueryCallback queryCallback;

    public ImageDownloadListener(MaMlDataRepository repository, TorveVoInfo cloudInfo, torvevo.MaMlQueryCallback queryCallback) {
        this.repository = repository;
        this.cloudInfo = cloudInfo;
        this.queryCallback = queryCallback;
    }
}
