package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

/**
 * Helpers under the names these callers use; answered by CommonUtils.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static <E> boolean isListEmpty(List<E> list) {
        return CommonUtils.isListEmpty(list);
    }

    public static void showSoftInput(View view) {
        CommonUtils.showSoftInput(view);
    }

    public static boolean startActivityNewTask(Context context, Intent intent) {
        return CommonUtils.startActivityNewTask(context, intent);
    }
}
