/*
 * Casts the reply to a Bundle and hands it, with the held drag object, to the static
 * LauncherDropTarget.handleDrop.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.os.Bundle;

public final class DropResultCallback implements androidx.core.util.Consumer {
    public final LauncherDropTarget dropTarget;
    public final DragObject dragObject;

    public DropResultCallback(LauncherDropTarget dropTarget, DragObject dragObject) {
        this.dropTarget = dropTarget;
        this.dragObject = dragObject;
    }

    @Override
    public final void accept(Object obj) {
        Bundle bundle = (Bundle) obj;
        LauncherDropTarget.handleDrop(dragObject, bundle);
    }
}
