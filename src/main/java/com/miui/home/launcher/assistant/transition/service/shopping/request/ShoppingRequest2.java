/*
 * Posts the shopping card's current status to a fixed endpoint and reports whether the server sent
 * the same status back. Status values are bit flags built by shifting, and uploadEvent wraps one
 * of them in an EventParam whose event type is uploadStatus.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.request;

import android.content.Context;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.CommonPostJsonRequest;
import com.miui.personalassistant.util.NetworkUtils;

public class ShoppingRequest2 {
    private static final String TAG = "ShoppingRequest2";
    public static final int STATUS_EMPTY = 0;
    public static final int STATUS_FILLED = 1;
    /**
     * Each flag doubles the one before it: FILLED 1, REDUCE 2, RECENT_ADD 4, COUPON 8. A status of
     * 9 therefore has the FILLED and COUPON bits set.
     */
    public static final int STATUS_REDUCE = STATUS_FILLED << 1;
    public static final int STATUS_RECENT_ADD = STATUS_REDUCE << 1;
    public static final int STATUS_COUPON = STATUS_RECENT_ADD << 1;

    private static final String UPLOAD_STATUS = "uploadStatus";
    /**
     * Built once, when the class loads, from the sub-API host returned for the application
     * context.
     */
    private static String URL_UPLOAD_EVENT = HostManager2.getSubApiHost(Application.getAppContext()) + "/signal/content/shopping";

    /**
     * 更新状态是否成功
     */
    public boolean uploadEvent(Context context, int status) {
        // Returns true only when the network is connected, the request status is 0 and the
        // returned content status equals the one sent. Any exception during the request or parsing
        // is logged and gives false.
        if (NetworkUtils.isNetWorkConnected(context)) {
            try {
                CommonPostJsonRequest request = new CommonPostJsonRequest(context.getApplicationContext(), URL_UPLOAD_EVENT);
                request.setCustomParams(EventParam.of(UPLOAD_STATUS, status));
                if (request.getStatus() == 0) {
                    EventData data = request.getObjectData(EventData.class);
                    if (data.content != null) {
                        return data.content.status == status;
                    }
                }
            } catch (Exception e) {
                PALog.e(TAG, "uploadEvent: failed, " + e.getMessage());
            }
        }
        return false;
    }
}
