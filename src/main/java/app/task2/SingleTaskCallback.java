/*
 * Completion callback for SingleTask: a failure is logged under the tag Task.SingleTask and the
 * consumer is skipped; otherwise the consumer gets the result, which may be null.
 */
package app.task2;

import android.util.Log;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class SingleTaskCallback implements BiConsumer {

    public final Consumer consumer;

    public SingleTaskCallback(Consumer consumer) {
        this.consumer = consumer;
    }

    public void accept(Object result, Object error) {
        Throwable th = (Throwable) error;
        if (th != null) {
            Log.e("Task.SingleTask", "post", th);
            return;
        }
        consumer.accept(result);
    }

}
