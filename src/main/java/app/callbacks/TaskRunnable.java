/*
 * Runnable whose meaning depends on kind and two untyped slots: 0 scrolls a paging list to the
 * top, 1 executes a request and posts its callback, and any other kind records a widget deletion
 * from a stack.
 */
package app.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;
import com.miui.personalassistant.picker.repository.base.BasicRequest;
import com.miui.personalassistant.picker.repository.base.RequestCallback;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.stack.StackTracker;

public final class TaskRunnable implements Runnable {

    public final int kind;

    public final Object first;

    public final Object second;

    public TaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BasicPagingListFragment.scrollListToTop((BasicPagingListFragment) first, (RecyclerView) second);
                break;
            case 1:
                BasicRequest.executeAndPostCallback((BasicRequest) first, (RequestCallback) second);
                break;
            default:
                ItemInfo itemInfo = (ItemInfo) first;
                // Both deletion-way fields are set on the deleted item before tracking so the
                // tracker sees them; second is cast to StackItemInfo, so it must be a stack item.
                itemInfo.stackDeleteWay = "shortcut编辑";
                itemInfo.deleteWay = "shortcut编辑";
                StackTracker.trackWidgetDeleteFromStack((StackItemInfo) (ItemInfo) second, itemInfo);
                break;
        }
    }
}
