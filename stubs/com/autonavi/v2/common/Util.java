// Stand-in for the map SDK's com.autonavi.v2.common.Util (the protocol models' string check).
package com.autonavi.v2.common;

public final class Util {
    private Util() {
    }

    /** True for null, "" and text of spaces only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
