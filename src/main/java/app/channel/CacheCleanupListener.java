package app.channel;

import errors.ErrorInfo;
import request.Request.ErrorAwareListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * On success, removes every pending key from the cache and empties the pending set. onError leaves
 * both untouched.
 */
public final class CacheCleanupListener implements ErrorAwareListener {
    public final DragController pendingStore;

    public CacheCleanupListener(DragController pendingStore) {
        this.pendingStore = pendingStore;
    }

    @Override // request.Request.ErrorAwareListener
    public final void onSuccess() {
        DragController dragController = this.pendingStore;
        CopyOnWriteArraySet<String> copyOnWriteArraySet = dragController.pendingKeys;
        if (copyOnWriteArraySet != null && copyOnWriteArraySet.size() > 0) {
            // The copy-on-write iterator walks a snapshot, so keys added during the loop are
            // cleared from the set without being removed from the cache.
            Iterator<String> it = dragController.pendingKeys.iterator();
            while (it.hasNext()) {
                dragController.cache.remove(it.next());
            }
            dragController.pendingKeys.clear();
        }
    }

    @Override // request.Request.ErrorAwareListener
    public final void onError(ErrorInfo error) {
    }
}
