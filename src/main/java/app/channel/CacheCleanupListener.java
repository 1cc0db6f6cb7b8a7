/*
 * After a request succeeds, removes from the shared TrackManager's keepAliveMap every key listed
 * in its pendingSet, then empties pendingSet; an error leaves both untouched.
 */
package app.channel;

import error.ErrorInfo;
import request.Request.ErrorAwareListener;

import engine.TrackManager;

import java.util.Iterator;
import java.util.Set;

public final class CacheCleanupListener implements ErrorAwareListener {
    public final TrackManager pendingStore;

    public CacheCleanupListener(TrackManager pendingStore) {
        this.pendingStore = pendingStore;
    }

    @Override // request.Request.ErrorAwareListener
    public final void onSuccess() {
        TrackManager dragController = this.pendingStore;
        Set<Object> copyOnWriteArraySet = dragController.pendingSet;
        // A null or empty pendingSet means there is nothing to release; for keys {a, b}, both
        // keepAliveMap entries are dropped and the set is left empty.
        if (copyOnWriteArraySet != null && copyOnWriteArraySet.size() > 0) {
            Iterator<Object> it = dragController.pendingSet.iterator();
            while (it.hasNext()) {
                dragController.keepAliveMap.remove(it.next());
            }
            dragController.pendingSet.clear();
        }
    }

    @Override // request.Request.ErrorAwareListener
    public final void onError(ErrorInfo error) {
    }
}
