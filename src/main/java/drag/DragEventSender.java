/*
 * Wraps a raw touch event in a DragEvent stamped with the picker's current open source, and posts
 * it on the event bus to the receiver given by source under message flag 103.
 */
package drag;

import android.view.MotionEvent;

import event.EventBus;
import app.message.Message2;

import track.state.PickerSession;

public final class DragEventSender {
    /**
     * The receiver id that each posted message is addressed to.
     */
    public int source;

    public void dispatchTouchEvent(MotionEvent dragEvent) {
        DragEvent data = new DragEvent();
        data.motionEvent = dragEvent;
        data.pickerOpenSource = PickerSession.tipSource;
        Message2 eventMessage = new Message2();
        eventMessage.messengerTo = source;
        eventMessage.data = data;
        eventMessage.messengerFlag = 103;
        EventBus.postMessage(eventMessage);
    }
}
