/*
 * Base for background tasks. run calls the subclass's doWork and prints any Exception instead of
 * rethrowing it, and the returned result is ignored.
 */
package task;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseTask implements Runnable {
    public Bundle extras;
    public final Context context;

    public static final class TaskResult {
    }

    public abstract TaskResult doWork();

    public BaseTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
