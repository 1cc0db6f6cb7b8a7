/*
 * A one-method hook for restarting a load. BaseLoader skips it while loading.
 */
package com.miui.personalassistant.loader;

public interface Reloadable {
    void reload();
}
