/*
 * Abstract, memberless CloudCallbacks subtype; ClearCommand and ValuesEvent extend it.
 */
package app.event;

import maml.cloud.CloudCallbacks;

public abstract class ActionEvent extends CloudCallbacks {
}
