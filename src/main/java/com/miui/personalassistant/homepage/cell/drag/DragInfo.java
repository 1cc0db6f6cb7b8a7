package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.miui.personalassistant.widget.entity.ItemInfo;

/**
 * A drag handed over by the launcher or started from a card on the page: the {@link DragObject}
 * with the launcher's listener, the drop result and the preview it drags. Its source and target
 * are the DragObject's own (source, target), which the drag controller reads.
 */
public class DragInfo extends DragObject {
    public LauncherDragListener dragListener;
    public MotionEvent touchEvent;
    public View dragView;
    public Bitmap dragOutline;
    public Object dropCallback;
    public Object dragCallbacks;
    public boolean droppedSuccess;
    public boolean dropSuccess;
    public boolean cancelled;

    public DragInfo(View view) {
        super(view);
        this.dragView = view;
    }

    public DragInfo(ItemInfo itemInfo) {
        super(itemInfo);
    }

    /** A target takes the drag over: the outcome of any earlier target is cleared. */
    public void prepareForTarget() {
        droppedSuccess = false;
        dropSuccess = false;
        cancelled = false;
    }
}
