/*
 * Gives binder type codes above 10000 for extra rows: paging footer, limit header and search
 * header.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface ExtraBinderType {

    public static final int LIMIT_HEADER = 10002;
    public static final int PAGING_FOOTER = 10001;
    public static final int SEARCH_HEADER = 10003;
}
