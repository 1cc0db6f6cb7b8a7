/*
 * Numbers the display states of a page, from INIT 0 and LOADING 1 to content, error, empty and
 * missing permission.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface PageState {

    public static final int CONTENT = 2;
    public static final int EMPTY = 4;
    public static final int ERROR = 3;
    public static final int INIT = 0;
    public static final int LOADING = 1;
    public static final int PERMISSION_NOT_GRANT = 5;
}
