/*
 * Integer constants for a page's display states, spaced by tens, with ERROR_NO_NETWORK at 41 just
 * after ERROR at 40.
 */
package com.miui.personalassistant.picker.bean;

public final class PageState {
    public static final int CONTENT = 20;
    public static final int EMPTY = 30;
    public static final int ERROR = 40;
    public static final int ERROR_NO_NETWORK = 41;
    public static final int INITIALIZED = 60;
    public static final int LOADING = 10;
    public static final int PERMISSION_NOT_GRANT = 50;
}
