/*
 * Receives the outcome of a cloud query: an error code with its exception, or parsed content.
 */
package maml.cloud;

import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;

import org.jetbrains.annotations.NotNull;

public interface CloudQueryCallback {
   void onError(int errorCode, Exception error);

   void onSuccess(@NotNull TorveVoInfo cloudInfo);
}
