/*
 * Receives the outcome of a content query and turns it into a ResultInfo for
 * TorveVoController.publishResult. On success it first grants the requesting package read access
 * to each image file the result lists, when the requester is another package. It then removes the
 * widget for the request's gadget id if the result asks for removal, and finally publishes status
 * 1 with the content. On error it publishes the error code with empty content. The queue and both
 * flags are shared with the waiting controller call and must be the same instances it polls.
 */
package app.torvevo;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoImgBean;
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRemoveInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.ResultInfo;
import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetUtil;

import strings.StringBuilderUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import widget.WidgetController2;
import widget.host.AssistContentHolder;

public final class MaMlQueryCallback implements maml.MaMlQueryCallback {
    public final TorveVoController controller;
    public final MaMlRequestInfo requestInfo;
    /**
     * Capacity-one queue the controller waits on; only the first published result fits.
     */
    public final ArrayBlockingQueue resultQueue;
    public final AtomicBoolean timedOut;
    public final AtomicBoolean completed;
    /**
     * Passed to publishResult on success so a late result can notify observers; errors pass none.
     */
    public final TorveVoNotifyTask callback;

    public MaMlQueryCallback(TorveVoController controller, MaMlRequestInfo requestInfo, ArrayBlockingQueue resultQueue, AtomicBoolean timedOut, AtomicBoolean completed, TorveVoNotifyTask callback) {
        this.controller = controller;
        this.requestInfo = requestInfo;
        this.resultQueue = resultQueue;
        this.timedOut = timedOut;
        this.completed = completed;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@NotNull TorveVoInfo info) {
        MaMlRequestInfo requestInfo = this.requestInfo;
        String querySource = requestInfo.querySource;
        // try to authorize if not service module
        if (!"com.miui.personalassistant".equals(querySource)) {
            if (info == null) {
                Log.e("MaMlExpand:TorveVoController", "fileAuthorize torveVoInfo null");
            } else {
                List<TorveVoImgBean> imgList = info.torveVoImgList;
                if (imgList == null || imgList.size() == 0) {
                    Log.i("MaMlExpand:TorveVoController", "torveVoImgList null or size==0");
                } else {
                    int imgSize = imgList.size();
                    for (int i = 0; i < imgSize; ++i) {
                        TorveVoImgBean imgBean = imgList.get(i);
                        String filePath = imgBean.filePath;
                        // An image without a path is logged and skipped; the others in the list
                        // are still granted.
                        if (TextUtils.isEmpty(filePath)) {
                            String logInfo = StringBuilderUtil.appendToString(new StringBuilder(), imgBean.name, "file path empty");
                            Log.e("MaMlExpand:TorveVoController", logInfo);
                        } else {
                            File file = new File(filePath);
                            // Each file is exposed through the fileprovider authority named here,
                            // and read access (flag 1 is FLAG_GRANT_READ_URI_PERMISSION) is
                            // granted to the requesting package.
                            Uri uri = FileProvider.getUriForFile(PAApplication.instance, "com.miui.personalassistant.fileprovider", file);
                            PAApplication.instance.grantUriPermission(querySource, uri, 1);
                        }
                    }
                }
            }
        }
        MaMlRemoveInfo removeInfo = info.removeInfo;
        // Removal happens before the result is published, and only when the result marks it and a
        // gadget id is present.
        if (removeInfo != null && removeInfo.shouldRemove) {
            String gadgetId = requestInfo.gadgetId;
            String removeReason = removeInfo.removeReason;
            if (TextUtils.isEmpty(gadgetId)) {
                Log.w("MaMlExpand:TorveVoController", "deleteMamlByGadgetId, id is not valid");
            } else {
                AssistContentView contentView = AssistContentHolder.getInstance().getAssistContentView();
                if (contentView == null) {
                    Log.w("MaMlExpand:TorveVoController", "deleteMamlByGadgetId, contentView == null");
                } else {
                    WidgetController2 widgetController = (WidgetController2) contentView.getWidgetController();
                    if (widgetController == null) {
                        Log.w("MaMlExpand:TorveVoController", "deleteMamlByGadgetId, widgetController == null");
                    } else {
                        // Only the gadget id is filled in; it must parse as a decimal integer, as
                        // Integer.valueOf throws on anything else, for example "12a".
                        OfflineMamlInfo offlineMamlInfo = new OfflineMamlInfo(null, null, null, null, null, null, null, null, null, Integer.valueOf(gadgetId), 0, null);
                        OfflineWidgetUtil.INSTANCE.removeMamlByGadgetId(offlineMamlInfo, widgetController);
                        String logInfo = StringBuilderUtil.appendToString(new StringBuilder("try to remove maml, gadgetId : ").append(gadgetId), ", info : ", removeReason);
                        Log.i("MaMlExpand:TorveVoController", logInfo);
                    }
                }
            }
        }
        // Status 1 marks success; the content string is passed through unchanged.
        ResultInfo resultInfo = new ResultInfo(1, info.maMlContent);
        TorveVoController.publishResult(controller, resultQueue, timedOut, completed, callback, resultInfo);
    }

    @Override
    public final void onError(int code, Exception e) {
        String logInfo = "handlerMaMlQuery code:" + code;
        Log.e("MaMlExpand:TorveVoController", logInfo, e);
        int status = code;
        if (code != -101) {
            if (code == -102) {
                status = code;
            }
        } else {
            status = -101;
        }
        // The published status is the incoming code, -101 and -102 included, paired with empty
        // content.
        ResultInfo resultInfo = new ResultInfo(status, "");
        // No notify task is passed, so an error arriving after the timeout triggers no change
        // notification.
        TorveVoController.publishResult(controller, resultQueue, timedOut, completed, (TorveVoNotifyTask) null, resultInfo);
    }
}
