/*
 * Stand-in for com.xiaomi.ai.api.intent.GeneralType of the AI engine's API library (not served by
 * any registry): base of the general slot value types (Miai.Datetime, Miai.Number, ...). A value
 * travels in JSON as its text: IntentUtils writes toString() and reads it back through the type's
 * static read(String).
 */
package com.xiaomi.ai.api.intent;

import java.util.Objects;

public abstract class GeneralType<V> {
    protected final V value;

    protected GeneralType(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(value, ((GeneralType<?>) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
