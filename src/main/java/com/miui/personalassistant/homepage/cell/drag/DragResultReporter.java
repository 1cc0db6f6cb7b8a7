/*
 * Turns a drag session update into a result bundle and offers it to a blocking task, so the caller
 * waiting on that task receives the drop outcome.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.os.Bundle;
import android.util.Log;

import com.miui.personalassistant.utils.BlockingCallableTask;

public final class DragResultReporter implements DragSessionListener {
    public final BlockingCallableTask resultCallback;

    public DragResultReporter(BlockingCallableTask resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onSessionUpdate(DragSession dragObject) {
        // A null session offers nothing.
        if (dragObject != null) {
            Log.i("LauncherDragSource", "METHOD_DRAG_END_WITH_RESULT " + dragObject);
            Bundle bundle = new Bundle();
            // drop_result is 1 when the session reports dropped, and -1 otherwise.
            bundle.putInt("drop_result", dragObject.dropped ? 1 : -1);
            this.resultCallback.offer(bundle);
        }
    }
}
