/*
 * Mutable state of one drag: where it came from, where it is aimed, the touch event and the
 * dragged view, plus flags that the drag code reads and writes. A session is built from either a
 * view or an item. getItemInfo fills in the item lazily from the view's tag, so a session built
 * from a view only has an item if that tag holds an ItemInfo.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import home.card.action.CardRemoveAction;

public class DragSession {
    public DropTarget target;
    public DragSource source;
    public MotionEvent dragEvent;
    public boolean enabled = true;
    public boolean overlayShown = false;

    public boolean locked = false;
    public int initialDropTarget = -1;
    public WidgetContainer container;
    public boolean pending = false;

    @Nullable
    public ItemInfo itemInfo;
    @Nullable
    public CardRemoveAction animationState;
    public boolean dropped;
    public boolean animating;
    @Nullable
    public Bitmap preview;
    @Size()
    public int[] dragOffset;
    @Nullable
    public View view;
    @Nullable
    public DragSessionListener listener;
    @Nullable
    public int[] lastPosition; // 上一次拖拽的位置

    // 拖拽操作是否完成
    public boolean finished;

    @Nullable
    public final ItemInfo getItemInfo() {
        // The tag is cached on the first success; while no ItemInfo is found, later calls look at
        // the tag again.
        if (this.itemInfo == null && this.view != null) {
            Object tag = this.view.getTag();
            if (tag instanceof ItemInfo) {
                this.itemInfo = (ItemInfo) tag;
            }
        }
        return this.itemInfo;
    }

    public interface Callback {
        void onComplete();
    }

    /** A step on a stack (join, detach, reorder, drain) that runs on the main thread. */
    public interface StackCallback {
        void run();
    }

    public DragSession(View view) {
        this.view = view;
    }

    public DragSession(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
}
