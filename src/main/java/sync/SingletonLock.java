package sync;

/**
 * Class whose monitor guards the lazy creation of process-wide singletons.
 */
public final class SingletonLock {
    private SingletonLock() {
    }
}
