/*
 * Runs one of two actions chosen by type: 0 triggers garbage collection through Utils.triggerGC,
 * and any other value calls TaskUtils.execute.
 */
package com.miui.maml;

import com.miui.maml.util.Utils;
import com.miui.personalassistant.utils.TaskUtils;

public final class GcRunnable implements Runnable {
    public final int type;

    public GcRunnable(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                Utils.triggerGC();
                return;
            default:
                TaskUtils instance = TaskUtils.INSTANCE;
                TaskUtils.execute();
                return;
        }
    }
}
