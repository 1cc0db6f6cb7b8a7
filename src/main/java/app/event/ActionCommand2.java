/*
 * Abstract CloudCallbacks subtype with no members; ShowCommand and HideCommand extend it.
 */
package app.event;

import maml.cloud.CloudCallbacks;

public abstract class ActionCommand2 extends CloudCallbacks {
}
