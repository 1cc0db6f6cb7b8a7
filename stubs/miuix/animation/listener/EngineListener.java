// Stand-in for miuix.animation.listener.EngineListener: an observer registered on the Folme engine.
package miuix.animation.listener;

public interface EngineListener {
}
