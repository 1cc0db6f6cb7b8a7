/*
 * Named Android API level numbers from 16 to 24, for comparing against a device's SDK level.
 */
package com.miui.personalassistant.config;

public class SystemVersion {
    private SystemVersion() {
    }

    public static final int JELLY_BEAN = 16;
    public static final int KITKAT = 19;
    public static final int LOLLIPOP = 21;
    public static final int LOLLIPOP2 = 22;
    public static final int M = 23;
    public static final int N = 24;
}
