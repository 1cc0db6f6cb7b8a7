/*
 * Reports a delete click on a widget in the stack edit page to StackTracker, with the item,
 * position and source captured when the runnable was built.
 */
package stack.listener;

import com.miui.personalassistant.widget.entity.ItemInfo;

import app.stack.StackTracker;

/**
 * 上报删除卡片的点击埋点
 */
public final class DeleteWidgetRunnable implements Runnable {

    public final ItemInfo itemInfo;
    public final int position;
    public final String source;

    public DeleteWidgetRunnable(ItemInfo itemInfo, int position, String source) {

        this.itemInfo = itemInfo;
        this.position = position;
        this.source = source;
    }

    @Override
    public void run() {
        StackTracker.trackEditPageClickWithWidget(itemInfo, position, "删除", source);
    }
}
