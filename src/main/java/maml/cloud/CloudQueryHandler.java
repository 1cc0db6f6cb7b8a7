/*
 * Bridges a finished cloud query to the controller. Errors are logged and forwarded to the
 * controller callback. On success the content is marked for whether its images need downloading,
 * then prepared, which either reports success right away or downloads images first.
 */
package maml.cloud;

import android.util.Log;

import app.widget.api.ControllerCallback;

import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.utils.AppLog2;

import org.jetbrains.annotations.NotNull;

public final class CloudQueryHandler implements CloudQueryCallback {
   public final ControllerCallback callback;
   public final MaMlDataRepository repository;

   public CloudQueryHandler(MaMlDataRepository repository, ControllerCallback callback) {
      this.repository = repository;
      this.callback = callback;
   }

   @Override
   public void onError(int errorCode, Exception error) {
      boolean debug = AppLog2.DEBUG;
      Log.e("MaMlExpand:MaMlDataRepository", "queryCloud", error);
      CloudCallbacks.notifyError(errorCode, error, this.callback);
   }

   @Override
   public void onSuccess(@NotNull TorveVoInfo cloudInfo) {
      MaMlDataRepository repository = this.repository;
      // Must run before prepareImages, which decides what to do only from the needDownload flag
      // set here.
      MaMlDataRepository.checkImgDownload(repository, cloudInfo);
      repository.prepareImages(cloudInfo, this.callback);
   }
}
