/*
 * CloudCallbacks subtype carrying one arbitrary error object, set once in the constructor.
 */
package app.event;

import maml.cloud.CloudCallbacks;

public final class ErrorEvent extends CloudCallbacks {
    public final Object error;

    public ErrorEvent(Object error) {
        this.error = error;
    }
}
