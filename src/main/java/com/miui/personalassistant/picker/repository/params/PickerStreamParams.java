/*
 * Request parameters for the picker stream, with paging and uploaded app and MaML details held in
 * the nested info object.
 */
package com.miui.personalassistant.picker.repository.params;

import java.util.List;

public class PickerStreamParams extends BasicParams {

    public StreamParamsInfo info;

    public static class StreamParamsInfo {
        public int pageNum;

        /**
         * Final, so every request asks for six items per page.
         */
        public final int pageSize = 6;

        public List<com.miui.personalassistant.utils.UploadAppInfo> appInfos;

        public List<PickerAsyncParams.UploadMaMlInfo> mamlInfos;

    }
}
