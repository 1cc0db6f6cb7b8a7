/*
 * Data carrier for one picker drag: the item, its drawable and view, the touch position, the
 * top-left position, the raw motion event and the picker open source. toString shows only the
 * item, left, top and open source.
 */
package picker.drag;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.miui.personalassistant.widget.entity.ItemInfo;

public final class PickerDragEvent {
    public int pickerOpenSource;
    public Drawable drawable;
    public ItemInfo itemInfo;
    public float x;
    public float y;
    public int left;
    public int top;
    public View view;
    public MotionEvent motionEvent;

    @Override
    public final String toString() {
        return "PickerDragEvent{, itemInfo=" + this.itemInfo + ", left=" + this.left + ", top=" + this.top + ", pickerOpenSource=" + this.pickerOpenSource + '}';
    }
}
