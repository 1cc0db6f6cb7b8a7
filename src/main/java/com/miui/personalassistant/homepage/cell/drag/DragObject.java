package com.miui.personalassistant.homepage.cell.drag;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.personalassistant.widget.entity.ItemInfo;

/**
 * The drag state as the home page's drag controller, drop targets and switch triggers read it: a
 * {@link DragSession} with the target it is over, the current touch event and where it would drop.
 */
public class DragObject extends DragSession {
    /** The target the drag is over (registry of {@link DragTarget#getById}). */
    public DragTarget target;
    public MotionEvent event;
    public MotionEvent motionEvent;
    /** Cell position the drag would drop on: x, y. */
    public int[] dropLocation = new int[2];
    public int[] position = new int[2];
    public int[] shadowLocation;
    /** Set by a card that removes itself its own way; else the menu removes the cell. */
    @Nullable
    public RemoveAction removeAction;
    public boolean dragToHome;
    public boolean canDropToHome;
    public boolean skipShortcut;
    public boolean skipShadowAnim;
    public boolean exitAssistantWithoutDrop;
    public boolean isDragging;
    public boolean dropEnabled = true;
    public boolean success;

    public interface RemoveAction {
        void onRemove();
    }

    public DragObject(View view) {
        super(view);
    }

    public DragObject(ItemInfo itemInfo) {
        super(itemInfo);
    }
}
