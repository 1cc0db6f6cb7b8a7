/*
 * Receives the outcome of a MaMl content query and turns it into a ResultInfo for
 * TorveVoController.publishResult. On success it first grants the requesting package read access
 * to each listed image file. Then, if the response asks for it, it removes the widget with the
 * request's gadgetId from the current assistant view, and finally it publishes status 1 with the
 * content. On error it publishes the error code with empty content. The queue, flags and notify
 * task are the ones TorveVoController.queryMaMl created, passed through unchanged.
 */
package app.widget.api;

import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.assist.AssistViewHolder;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoImgBean;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRemoveInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.ResultInfo;
import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import maml.cloud.CloudQueryCallback;

import org.jetbrains.annotations.NotNull;

import widget.WidgetController2;

public final class ControllerCallback implements CloudQueryCallback {
    public final TorveVoController controller;
    public final MaMlRequestInfo requestInfo;
    /**
     * queue, timedOut and done are the same instances the waiting queryMaMl call holds, so
     * publishResult can hand the result to that caller and tell whether it has already given up.
     */
    public final ArrayBlockingQueue queue;
    public final AtomicBoolean timedOut;
    public final AtomicBoolean done;
    public final NotifyChangeTask callback;

    public ControllerCallback(TorveVoController torveVoController, MaMlRequestInfo maMlRequestInfo, ArrayBlockingQueue arrayBlockingQueue, AtomicBoolean timedOut, AtomicBoolean done, NotifyChangeTask notifyChangeTask) {
        this.controller = torveVoController;
        this.requestInfo = maMlRequestInfo;
        this.queue = arrayBlockingQueue;
        this.timedOut = timedOut;
        this.done = done;
        this.callback = notifyChangeTask;
    }

    @Override
    public final void onSuccess(@NotNull TorveVoInfo torveVoInfo) {
        MaMlRequestInfo maMlRequestInfo = this.requestInfo;
        String querySource = maMlRequestInfo.querySource;
        this.controller.getClass();
        // Other apps need read access to the downloaded image files
        if (!"com.miui.personalassistant".equals(querySource)) {
            if (torveVoInfo == null) {
                Log.e("MaMlExpand:TorveVoController", "fileAuthorize torveVoInfo null");
            } else {
                List<TorveVoImgBean> list = torveVoInfo.torveVoImgList;
                if (list == null || list.size() == 0) {
                    Log.i("MaMlExpand:TorveVoController", "torveVoImgList null or size==0");
                } else {
                    // An entry with an empty path is logged and skipped on its own, so the
                    // remaining images are still granted.
                    for (TorveVoImgBean torveVoImgBean : list) {
                        String filePath = torveVoImgBean.filePath;
                        if (TextUtils.isEmpty(filePath)) {
                            Log.e("MaMlExpand:TorveVoController", torveVoImgBean.name + "file path empty");
                        } else {
                            // getUriForFile maps the path to a content Uri under the app's
                            // FileProvider authority, and mode 1 is
                            // Intent.FLAG_GRANT_READ_URI_PERMISSION, so querySource's package gets
                            // read-only access to that Uri.
                            PAApplication.instance.grantUriPermission(querySource, FileProvider.getUriForFile(PAApplication.instance, "com.miui.personalassistant.fileprovider", new File(filePath)), 1);
                        }
                    }
                }
            }
        }
        MaMlRemoveInfo maMlRemoveInfo = torveVoInfo.removeInfo;
        // Removal is tried only when removeInfo is present with shouldRemove set. A missing
        // gadgetId, content view or widget controller logs a warning and skips removal, but the
        // result below is still published.
        if (maMlRemoveInfo != null && maMlRemoveInfo.shouldRemove) {
            String gadgetId = maMlRequestInfo.gadgetId;
            String removeReason = maMlRemoveInfo.removeReason;
            if (TextUtils.isEmpty(gadgetId)) {
                Log.w("MaMlExpand:TorveVoController", "deleteMamlByGadgetId, id is not valid");
            } else {
                AssistContentView view = AssistViewHolder.getInstance().getView();
                if (view == null) {
                    Log.w("MaMlExpand:TorveVoController", "deleteMamlByGadgetId, contentView == null");
                } else {
                    WidgetController2 widgetController = (WidgetController2) view.getWidgetController();
                    if (widgetController == null) {
                        Log.w("MaMlExpand:TorveVoController", "deleteMamlByGadgetId, widgetController == null");
                    } else {
                        // Only the gadgetId slot of OfflineMamlInfo is filled. A gadgetId that is
                        // not a decimal integer makes Integer.valueOf throw NumberFormatException,
                        // which is not caught here, so publishResult would not run.
                        OfflineWidgetUtil.INSTANCE.removeMamlByGadgetId(new OfflineMamlInfo(null, null, null, null, null, null, null, null, null, Integer.valueOf(gadgetId), 0, null), widgetController);
                        Log.i("MaMlExpand:TorveVoController", "try to remove maml, gadgetId : " + gadgetId + ", info : " + removeReason);
                    }
                }
            }
        }
        // Success passes the notify task, so a result that arrives after queryMaMl stopped waiting
        // can still trigger a content change notification. Status 1 marks success.
        TorveVoController.publishResult(this.controller, this.queue, this.timedOut, this.done, this.callback, new ResultInfo(1, torveVoInfo.maMlContent));
    }

    @Override
    public final void onError(int i, Exception exception) {
        Log.e("MaMlExpand:TorveVoController", "handlerMaMlQuery code:" + i, exception);
        if (i == -101) {
            i = -101;
        } else if (i == -102) {
            i = -102;
        }
        // Errors pass null in place of the notify task, so a late error is offered to the queue
        // but never triggers a change notification.
        TorveVoController.publishResult(this.controller, this.queue, this.timedOut, this.done, null, new ResultInfo(i, ""));
    }
}
