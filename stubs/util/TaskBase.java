// Stand-in for the AI voice engine SDK (outside code no registry serves): a named background task; run() calls runTask() and
// logs what it throws under the task's name.
package util;

import android.util.Log;

public abstract class TaskBase implements Runnable {
    public final String name;

    public TaskBase(String name) {
        this.name = name;
    }

    public abstract void runTask();

    @Override
    public final void run() {
        try {
            runTask();
        } catch (Exception e) {
            Log.e(name, "task failed", e);
        }
    }
}
