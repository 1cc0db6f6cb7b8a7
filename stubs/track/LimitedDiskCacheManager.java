// Stand-in for the AI voice engine SDK (outside code no registry serves): the shared limit on how often
// tracking data is saved to disk; the limit can be set until the manager is initialised.
package track;

public final class LimitedDiskCacheManager {
    private static final LimitedDiskCacheManager INSTANCE = new LimitedDiskCacheManager();

    public volatile boolean initialized;
    public int maxDiskSaveTimes;

    public static LimitedDiskCacheManager getInstance() {
        return INSTANCE;
    }
}
