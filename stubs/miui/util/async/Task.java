// Stand-in for miui.util.async.Task: background work whose result goes to its listeners on the main thread.
package miui.util.async;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<T> {
    public interface Listener {
        Object onResult(TaskManager manager, Task<?> task, Object result);
    }

    final List<Listener> mListeners = new ArrayList<>();

    public abstract T doLoad() throws Exception;

    public Task<T> addListener(Listener listener) {
        mListeners.add(listener);
        return this;
    }
}
