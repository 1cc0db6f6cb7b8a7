package dragging;

import android.os.Bundle;
import android.view.MotionEvent;
import com.miui.personalassistant.homepage.cell.drag.DragController;
import com.miui.personalassistant.homepage.cell.drag.LauncherDragSource;

/**
 * Posted on the main thread for each "dragging" call of the launcher: hands the move event in
 * extras ("drag_event") to the drag source's controller.
 */
public final class DraggingRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Bundle extras;

    public DraggingRunnable(int kind, Object owner, Bundle extras) {
        this.kind = kind;
        this.owner = owner;
        this.extras = extras;
    }

    @Override
    public void run() {
        LauncherDragSource source = (LauncherDragSource) owner;
        MotionEvent event = extras.getParcelable("drag_event");
        if (event != null) {
            ((DragController) source.dragController).onDragMove(event);
        }
    }
}
