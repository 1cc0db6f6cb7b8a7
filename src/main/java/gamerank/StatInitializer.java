/*
 * Creates a new StatCollector on each call and returns it, after wrapping a new StatObserver in a
 * Kotlin lazy value that is dropped without being read.
 */
package gamerank;

import functions.NoArgSupplier;
import kotlin.LazyKt;
import app.location.StatCollector;
import app.location.StatObserver;

public final class StatInitializer implements NoArgSupplier {
    @Override
    public final Object invoke() {
        StatCollector statCollector = new StatCollector();
        LazyKt.lazy(new StatObserver());
        return statCollector;
    }
}
