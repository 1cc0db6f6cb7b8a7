package app.widgettask;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a prepared widget update broadcast (the intent names the provider and the widget ids).
 * kind is the caller's task kind; 1 is a refresh after the user changed what the widget shows.
 */
public final class WidgetUpdateTask implements Runnable {
    public final Context context;
    public final Intent intent;
    public final int kind;

    public WidgetUpdateTask(Context context, Intent intent, int kind) {
        this.context = context;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public void run() {
        context.sendBroadcast(intent);
    }
}
