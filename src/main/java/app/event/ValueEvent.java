/*
 * CloudCallbacks subtype carrying one arbitrary value object, set once in the constructor.
 */
package app.event;

import maml.cloud.CloudCallbacks;

public final class ValueEvent extends CloudCallbacks {
    public final Object value;

    public ValueEvent(Object value) {
        this.value = value;
    }
}
