package com.miui.personalassistant.homepage.cell.drag;

import miuix.bottomsheet.ModalAnimListener;

public final class DragActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DragActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // kind selects how target is cast: 0 expects a WidgetDragSource and ends its drag, and any
        // other value expects a ModalAnimListener.
        switch (this.kind) {
            case 0:
                ((DragController) ((WidgetDragSource) this.target).homeScreenPager).endDrag();
                return;
            default:
                ((ModalAnimListener) this.target).modal.b();
                return;
        }
    }
}
