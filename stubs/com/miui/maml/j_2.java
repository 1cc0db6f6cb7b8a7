// Stand-in for com.miui.maml.j_2: the MAML library's log helper; logs prefix + value under tag.
package com.miui.maml;

import android.util.Log;

public final class j_2 {
    private j_2() {
    }

    public static void a(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }
}
