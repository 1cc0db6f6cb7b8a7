/*
 * Wraps a raw MotionEvent in a PickerDragEvent tagged with the session's current tip source, then
 * posts it on the EventBus as message 103 from module source.
 */
package picker.drag;

import android.view.MotionEvent;

import app.picker.session.PickerSession;
import event.EventBus;
import event.EventMessage;

public final class DragEventSender {
    /**
     * Module id stamped on every posted message; set it before dispatching.
     */
    public int source;

    public final void dispatchDragEvent(MotionEvent event) {
        PickerDragEvent dragEvent = new PickerDragEvent();
        dragEvent.motionEvent = event;
        dragEvent.pickerOpenSource = PickerSession.INSTANCE.getTipSource();
        EventMessage eventMessage = new EventMessage();
        eventMessage.module = this.source;
        eventMessage.data = dragEvent;
        eventMessage.what = 103;
        EventBus.post(eventMessage);
    }
}
