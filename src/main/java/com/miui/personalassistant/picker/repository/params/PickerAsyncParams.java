/*
 * Request body for reporting installed apps and MaML items to the server, with each report tagged
 * by one of the EVENT_ constants. isEmpty lets a caller skip a request that has nothing to send.
 */
package com.miui.personalassistant.picker.repository.params;

import android.text.TextUtils;

import com.miui.personalassistant.utils.UploadAppInfo;

import java.util.List;

public class PickerAsyncParams extends BasicParams {

    /**
     * Values for Info.actionType: a full report, or a single install, upgrade or uninstall event.
     */
    public static final int EVENT_FULL = 0;
    public static final int EVENT_INSTALL = 1;
    public static final int EVENT_UPGRADE = 2;
    public static final int EVENT_UNINSTALL = 3;

    public static class Info {
        public int actionType;//上报的事件类型，可能的值是EVENT_xx开头
        public boolean isCompressed;//appInfos是否已经压缩了
        public String appInfosCompressedStr;
        public List<UploadAppInfo> appInfos;
        public List<UploadMaMlInfo> mamlInfos;
    }

    public static class UploadMaMlInfo {
        public String productId;
        public String modelId;
        /**
         * Kept as a float, unlike the int version codes used elsewhere in these models.
         */
        public float versionCode;

        public UploadMaMlInfo(String productId, String modelId, float versionCode) {
            this.productId = productId;
            this.modelId = modelId;
            this.versionCode = versionCode;
        }
    }

    public Info info;

    /**
     * A null info counts as empty.
     */
    public boolean isEmpty() {
        if (info == null) {
            return true;
        }
        // Only the compressed app string and mamlInfos are checked, so an Info whose appInfos list
        // is filled but whose compressed string is empty, with no MaML items, still counts as
        // empty.
        boolean b1 = TextUtils.isEmpty(info.appInfosCompressedStr);
        boolean b2 = (info.mamlInfos == null || info.mamlInfos.isEmpty());
        return b1 && b2;
    }
}
