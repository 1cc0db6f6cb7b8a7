// Stand-in for the MAML library's com.miui.maml.util.Utils: only the empty-text check its files call.
package com.miui.maml.util;

public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
