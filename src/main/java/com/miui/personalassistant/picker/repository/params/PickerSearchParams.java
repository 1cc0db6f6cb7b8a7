/*
 * Search request body. The constructor stores the query text in info.searchInfo, and installed-app
 * data can be attached either as a compressed string or as a list.
 */
package com.miui.personalassistant.picker.repository.params;

import com.miui.personalassistant.utils.UploadAppInfo;

import java.util.List;

public class PickerSearchParams extends BasicParams {
    public SearchParamsInfo info;

    /**
     * The constructor always creates info, so a new instance never starts with a null info.
     */
    public PickerSearchParams(String queryStr) {
        info = new SearchParamsInfo(queryStr);
    }

    public static class SearchParamsInfo {
        public SearchParamsInfo(String queryStr) {
            searchInfo = queryStr;
        }

        public String searchInfo;
        public boolean isCompressed;
        public String appInfosCompressedStr;
        public List<UploadAppInfo> appInfos;
    }
}
