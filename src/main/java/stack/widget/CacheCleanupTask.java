/*
 * Runnable for a deleted stack widget: it first reports the deletion for the stack's info, then
 * deletes the local record cache stored under the widget id.
 */
package stack.widget;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.repository.StackLocalCacheRepository;
import com.miui.personalassistant.homepage.stack.StackItemInfo;

/**
 * 缓存清理任务。
 */
public final class CacheCleanupTask implements Runnable {
    public final StackItemInfo stackItemInfo;
    /**
     * This id is the cache key; it is kept apart from stackItemInfo and is not read from it.
     */
    public final int widgetId;

    public CacheCleanupTask(StackItemInfo stackItemInfo, int widgetId) {
        this.stackItemInfo = stackItemInfo;
        this.widgetId = widgetId;
    }

    @Override
    public void run() {
        StackTracker.trackStackWidgetDelete(stackItemInfo);
        StackLocalCacheRepository.getInstance(PAApplication.instance).deleteLocalRecordCacheById(widgetId);
    }
}
