/*
 * Records an ordered event stream: each addValue appends a ValueEvent that wraps the data, and
 * each addEnd appends a PauseEvent, both into values.
 */
package app.bundle;

import app.event.PauseEvent;
import app.event.ValueEvent;
import java.util.ArrayList;

public final class ValueCollector {

    public final ArrayList values = new ArrayList();

    public ArrayList extra = null;

    public final void addValue(Object data) {
        ValueEvent event = new ValueEvent(data);
        values.add(event);
    }

    public final void addEnd() {
        PauseEvent event = new PauseEvent();
        values.add(event);
    }
}
