/*
 * Consumer that passes the Bundle answering a drag end, with the captured drag, to the static
 * LauncherDropTarget.handleDrop; the target instance is only checked for null.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.os.Bundle;

import androidx.core.util.Consumer;

public final class DropCallback implements Consumer {
    public final LauncherDropTarget dropTarget;
    public final DragInfo dragObject;

    public DropCallback(LauncherDropTarget dropTarget, DragInfo dragObject) {
        this.dropTarget = dropTarget;
        this.dragObject = dragObject;
    }

    @Override
    public final void accept(Object object) {
        Bundle bundle = (Bundle) object;
        this.dropTarget.getClass();
        LauncherDropTarget.handleDrop(this.dragObject, bundle);
    }
}
