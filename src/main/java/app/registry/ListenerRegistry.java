/*
 * Stores SettingRequestHandler instances by key in a ConcurrentHashMap, so register can be called
 * from several threads. Registering an existing key replaces its handler, and a null key or
 * handler throws NullPointerException.
 */
package app.registry;

import androidx.annotation.NonNull;

import ai.assistant.SettingRequestHandler;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe registry of handlers keyed by name.
 */
public final class ListenerRegistry {
    public final ConcurrentHashMap<String, SettingRequestHandler> listeners =
            new ConcurrentHashMap<>();

    public final void register(@NonNull String key, @NonNull SettingRequestHandler listener) {
        listeners.put(key, listener);
    }
}
