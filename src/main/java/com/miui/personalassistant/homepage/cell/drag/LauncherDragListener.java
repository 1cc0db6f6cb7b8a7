/*
 * Reports the outcome of a finished drag through a ResultCallback as a Bundle whose drop_result is
 * 1 on success and -1 otherwise; a null drag object sends nothing.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.os.Bundle;
import android.util.Log;

import com.miui.personalassistant.utils.ResultCallback;

public final class LauncherDragListener implements DragCallbacks {
    public final ResultCallback callback;

    public LauncherDragListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDragEndWithResult(DragObject dragObject) {
        if (dragObject == null) return;

        Log.i("LauncherDragSource", "METHOD_DRAG_END_WITH_RESULT " + dragObject);

        Bundle result = new Bundle();
        result.putInt("drop_result", dragObject.success ? 1 : -1);
        this.callback.onResult(result);
    }
}
