// Stand-in for miui.util.async.TaskManager: runs tasks on a worker pool and caches results of Cacheable tasks.
package miui.util.async;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static TaskManager sDefault;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final LruCache<String, Object> mCache = new LruCache<String, Object>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Object value) {
            return Math.max(1, mSizes.sizeOf(value));
        }
    };
    private Cacheable mSizes;

    public static synchronized TaskManager getDefault() {
        if (sDefault == null) {
            sDefault = new TaskManager();
        }
        return sDefault;
    }

    public void add(final Task<?> task) {
        final String key = task instanceof Cacheable ? ((Cacheable) task).getCacheKey() : null;
        Object cached = key == null ? null : mCache.get(key);
        if (cached != null) {
            deliver(task, cached);
            return;
        }
        mExecutor.execute(() -> {
            Object result;
            try {
                result = task.doLoad();
            } catch (Exception e) {
                result = null;
            }
            if (key != null && result != null) {
                synchronized (mCache) {
                    mSizes = (Cacheable) task;
                    mCache.put(key, result);
                }
            }
            final Object r = result;
            mMain.post(() -> deliver(task, r));
        });
    }

    private void deliver(Task<?> task, Object result) {
        Object r = result;
        for (Task.Listener l : task.mListeners) {
            r = l.onResult(this, task, r);
        }
    }
}
