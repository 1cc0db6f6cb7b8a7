/*
 * Adapts a one-argument consumer to a (result, error) callback: a null error passes the result on.
 * Otherwise the error is logged under "Task.SingleTask" and the consumer is not called.
 */
package app.task2;

import android.util.Log;

import com.miui.personalassistant.utils.AppLog2;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class LoggingBiConsumer implements BiConsumer {

    public final Consumer consumer;

    public LoggingBiConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object result, Object error) {
        // error must be null or a Throwable; any other type fails this cast with a
        // ClassCastException.
        Throwable throwable = (Throwable) error;
        if (throwable == null) {
            consumer.accept(result);
            return;
        }
        boolean debug = AppLog2.DEBUG;
        Log.e("Task.SingleTask", "post", throwable);
    }
}
