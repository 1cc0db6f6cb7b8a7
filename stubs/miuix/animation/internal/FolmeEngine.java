// Stand-in for miuix.animation.internal.FolmeEngine: keeps the listeners registered on the engine.
package miuix.animation.internal;

import java.util.concurrent.CopyOnWriteArrayList;

import miuix.animation.listener.EngineListener;

public class FolmeEngine {
    public final CopyOnWriteArrayList<EngineListener> listeners = new CopyOnWriteArrayList<>();

    public static void applyEngineListener(FolmeEngine engine, EngineListener listener) {
        if (!engine.listeners.contains(listener)) {
            engine.listeners.add(listener);
        }
    }

    public static void b(FolmeEngine engine, EngineListener listener) {
        applyEngineListener(engine, listener);
    }
}
