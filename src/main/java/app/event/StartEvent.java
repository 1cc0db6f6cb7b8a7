/*
 * Memberless final CloudCallbacks subtype, told apart from the others only by its class.
 */
package app.event;

import maml.cloud.CloudCallbacks;

public final class StartEvent extends CloudCallbacks {
}
