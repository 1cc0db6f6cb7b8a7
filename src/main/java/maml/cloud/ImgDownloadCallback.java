/*
 * Holds the repository, the cloud content and the controller callback that prepareImages hands to
 * MaMlImgDownload.startDownload for an image download.
 */
package maml.cloud;

import app.widget.api.ControllerCallback;

import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;

public final class ImgDownloadCallback {
    public final ControllerCallback callback;
    public final TorveVoInfo cloudInfo;
    public final MaMlDataRepository repository;

   public ImgDownloadCallback(MaMlDataRepository repository, TorveVoInfo information, ControllerCallback callback) {
      this.repository = repository;
      this.cloudInfo = information;
      this.callback = callback;
   }
}
