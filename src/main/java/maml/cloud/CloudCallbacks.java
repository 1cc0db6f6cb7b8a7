/*
 * Static helpers that pass an error or a success to a CloudQueryCallback, doing nothing when the
 * callback is null; subclasses in this package inherit them.
 */
package maml.cloud;

import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;

public abstract class CloudCallbacks {
   public static void notifyError(int errorCode, Exception error, CloudQueryCallback callback) {
      if (callback != null) {
         callback.onError(errorCode, error);
      }
   }

   public static void notifySuccess(TorveVoInfo cloudInfo, CloudQueryCallback callback) {
      if (callback != null) {
         callback.onSuccess(cloudInfo);
      }
   }
}
