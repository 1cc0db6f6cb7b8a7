/*
 * Codes page load outcomes: 1 and 2 for a full load, 3 and 4 for paging.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface PageAction {

    public static final int LOAD_COMPLETE = 1;
    public static final int LOAD_FAILED = 2;
    public static final int PAGING_COMPLETE = 3;
    public static final int PAGING_FAILED = 4;
}
