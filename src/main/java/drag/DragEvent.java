/*
 * Carries the data of one drag between senders and receivers. toString reports only the item,
 * position and open source, and leaves out the motion event, view, drawable and origin point.
 */
package drag;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.miui.personalassistant.widget.entity.ItemInfo;

public final class DragEvent {
    public MotionEvent motionEvent;

    public int left;
    public int top;
    public ItemInfo itemInfo;
    public View dragView;
    public Drawable dragDrawable;
    public float originX;
    public float originY;
    public int pickerOpenSource;

    @Override
    public String toString() {
        return "PickerDragEvent{" +
                ", itemInfo=" + itemInfo +
                ", left=" + left +
                ", top=" + top +
                ", pickerOpenSource=" + pickerOpenSource +
                '}';
    }
}
