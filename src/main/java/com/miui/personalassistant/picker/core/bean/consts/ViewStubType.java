/*
 * Numbers the view stubs of a page; each value is one more than the PageState of the same name,
 * e.g. ERROR is 3 there and 4 here.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface ViewStubType {

    public static final int CONTENT = 3;
    public static final int EMPTY = 5;
    public static final int ERROR = 4;
    public static final int HEAD = 1;
    public static final int LOADING = 2;
    public static final int PERMISSION_NOT_GRANT = 6;
}
