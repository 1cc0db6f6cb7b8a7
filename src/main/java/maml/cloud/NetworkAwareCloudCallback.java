/*
 * A query callback that serves a result first and then refreshes it from the cloud. On success,
 * the content's images are checked and prepared for the controller. Then, if the network is up and
 * the last query for this key was at least 2 seconds ago, the time is recorded and requestCloud
 * runs again with no controller callback. On error, it falls back to requestCloud with the same
 * controller callback when online, or reports -101 otherwise.
 */
package maml.cloud;

import android.content.Context;
import android.util.Log;

import app.widget.api.ControllerCallback;
import app.privacy.PreferenceStore;
import torrolix.DataStoreWriter;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.NetworkUtils2;

import org.jetbrains.annotations.NotNull;

public final class NetworkAwareCloudCallback implements CloudQueryCallback {
   public final ControllerCallback callback;
   public final MaMlRequestInfo request;
   public final MaMlDataRepository repository;

   public NetworkAwareCloudCallback(MaMlRequestInfo request, ControllerCallback callback, MaMlDataRepository repository) {
      this.repository = repository;
      this.callback = callback;
      this.request = request;
   }

   @Override
   public void onError(int errorCode, Exception error) {
      Context context = PAApplication.instance;
      ControllerCallback controllerCallback = this.callback;
      MaMlDataRepository repository = this.repository;
      // requestCloud blocks, so this retry runs on whichever thread delivered the error.
      if (NetworkUtils2.isNetworkAvailable(context)) {
         MaMlDataRepository.requestCloud(this.request, controllerCallback, repository);
      } else {
         CloudCallbacks.notifyError(-101, new Exception("no network"), controllerCallback);
      }
   }

   @Override
   public void onSuccess(@NotNull TorveVoInfo cloudInfo) {
      MaMlDataRepository.checkImgDownload(this.repository, cloudInfo);
      this.repository.prepareImages(cloudInfo, this.callback);

      if (NetworkUtils2.isNetworkAvailable(PAApplication.instance)) {
         MaMlRequestInfo request = this.request;
         String timeKey = "maml_query_time_" + request.key;
         long lastQueryTime = PreferenceStore.prefs.getLong(timeKey);
         // For example, a last query at 10000 ms and now 11500 ms gives a gap of 1500, so there is
         // no refresh; a clock set back gives a negative gap, which also skips.
         long currentTimeMillis = System.currentTimeMillis();
         // Skip the background refresh when the last query was less than 2 seconds ago
         if (currentTimeMillis - lastQueryTime < 2000L) {
            boolean debug = AppLog2.DEBUG;
            Log.i("MaMlExpand:MaMlDataRepository", "query too fast");
            return;
         }
         // The time is written under the same key read above, before the request, so a second
         // success within 2 seconds is throttled even while this request runs.
         DataStoreWriter.putLong("maml_query_time_" + request.key, currentTimeMillis);
         MaMlDataRepository repository = this.repository;
         MaMlDataRepository.requestCloud(this.request, null, repository);
      }
   }
}
